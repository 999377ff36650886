package com.snail.snailvr.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.snail.snailvr.R;
import com.snail.snailvr.SnailVrService;
import com.snail.snailvr.model.VideoInfo;
import com.snail.snailvr.network.providers.downloads.DownloadService;
import com.snail.snailvr.util.DownloadObserver;
import com.snail.snailvr.views.FeedbackActivity;
import com.snail.snailvr.views.ImagePreviewActivity;
import com.snail.snailvr.views.MainActivity;
import com.snail.snailvr.views.PlayHintActivity;
import com.snail.snailvr.views.UpdateDialogActivity;
import com.snail.snailvr.views.WebViewActivity;
import com.snail.snailvr.views.adapter.NavigationAdapter;
import com.snail.snailvr.views.fragments.DiscoverFragment;
import com.snail.snailvr.views.fragments.FeedbackOKFragment;
import com.snail.snailvr.views.fragments.WebViewFragment;
import com.snail.stub.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Discover, the update check, feedback and web pages, against the stand-in server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

    /**
     * Every controller created here; tearDown destroys them in order so that no activity outlives
     * its test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Context app;
    /**
     * The server's root and, in the download test, also the parent of the fake external storage.
     */
    private File folder;
    private AppServer server;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        folder = Files.createTempDirectory("app-server").toFile();
        com.snail.snailvr.util.AppSettings.getInstance(app).setDemoPending(false);
        // Port 0 lets the system choose a free port; the chosen address is read back through
        // getBaseUrl.
        server = AppServer.start(folder, 0);
        // Set before any activity starts, because the tests expect the app's requests to go to
        // this URL.
        System.setProperty("snailvr.api", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // DownloadObserver is a singleton obtained from getInstance, so its registration is undone
        // here rather than together with the activities.
        DownloadObserver.getInstance(app).unregisterObserver();
        server.stop();
        // Cleared after the server stops, so the next test sets its own URL.
        System.clearProperty("snailvr.api");
    }

    // ---- Discover list ----

    @Test
    public void discoverLoadsBannersOnFirstShowAndAgainOnPullToRefresh() throws IOException {
        // The live folder feeds the banner row and the videos folder feeds the video rows;
        // Clip.jpg gets no row of its own, as the count of 2 shows.
        file("live/Concert.mp4", 10);
        file("videos/Clip.mp4", 2 * 1048576);
        file("videos/Clip.jpg", 10);
        DiscoverFragment discover = showDiscover(start(MainActivity.class));
        RecyclerView list = discover.getView().findViewById(R.id.recycler_view);
        // Items appear only after the tab is shown: view type 0 is the live banner at position 0,
        // and type 1 is the video row.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertEquals(1, list.getAdapter().getItemViewType(1));
        assertEquals("Clip", text(row(list, 1), R.id.video_title));
        // 2 × 1048576 bytes is shown as "2.0M", and the title is the file name without ".mp4".
        assertEquals("2.0M", text(row(list, 1), R.id.video_size));
        assertEquals(View.GONE, discover.getView().findViewById(R.id.empty_view).getVisibility());

        file("videos/More.mp4", 10);
        // onRefresh fetches the list again, so the file added after the first load appears as a
        // third item.
        discover.onRefresh();
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void discoverErrorFromAWorkerThreadShowsTheErrorImage() throws Exception {
        // the tab next to the first is built but not loaded
        DiscoverFragment discover = (DiscoverFragment) start(MainActivity.class).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof DiscoverFragment).findFirst().get();
        View loading = discover.getView().findViewById(R.id.loading_circle);
        // showError is called from a plain thread; the views change only after idle(), so its view
        // work is posted to the main looper.
        Thread worker = new Thread(discover::showError);
        worker.start();
        worker.join();
        idle();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, discover.getView().findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void discoverWithServerDownShowsTheNetworkErrorImage() {
        // Stopping the server before the activity starts makes the very first load fail to
        // connect.
        server.stop();
        DiscoverFragment discover = showDiscover(start(MainActivity.class));
        TextView empty = discover.getView().findViewById(R.id.empty_view);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        // getCompoundDrawables returns left, top, right and bottom, so index 1 is the image above
        // the text, created from ic_network_error.
        assertEquals(R.drawable.ic_network_error, shadowOf(empty.getCompoundDrawables()[1]).getCreatedFromResId());
        assertEquals(View.GONE, discover.getView().findViewById(R.id.loading_circle).getVisibility());
    }

    // ---- banner rows ----

    @Test
    public void liveBannerOpensPlayHintOnItsUrlAfterTheNetworkCheck() throws IOException {
        file("live/Concert.mp4", 10);
        DiscoverFragment discover = showDiscover(start(MainActivity.class));
        RecyclerView list = discover.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);

        // Clicking the banner first shows a dialog, and no activity is recorded until that dialog
        // is confirmed.
        row(list, 0).findViewById(R.id.live_banner).performClick();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        confirmDialog();
        // The play hint receives the file's URL under files/ and the name without its extension.
        assertPlayHint(server.getBaseUrl() + "files/live/Concert.mp4", "Concert");
    }

    @Test
    public void videoRowDownloadsPlaysAndIsResetWhenDeletedOnHome() throws Exception {
        // Mounted storage inside the temporary folder gives the download somewhere to land.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(folder.toPath().resolve("sdcard"));
        file("videos/Clip.mp4", 300000);
        MainActivity main = start(MainActivity.class);
        // start() drained the service starts made at launch, so SnailVrService is run here by
        // hand.
        Robolectric.buildService(SnailVrService.class, new Intent(app, SnailVrService.class)).create().startCommand(0, 1);
        DiscoverFragment discover = showDiscover(main);
        RecyclerView list = discover.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        String url = server.getBaseUrl() + "files/videos/Clip.mp4";

        // Before the clip is downloaded, play goes to the server URL, after the dialog.
        row(list, 0).findViewById(R.id.play_online).performClick();
        confirmDialog();
        assertPlayHint(url, "Clip");

        // Downloading also needs the dialog; it records a DownloadService start, which is run here
        // by hand.
        row(list, 0).findViewById(R.id.download_status_icon).performClick();
        confirmDialog();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        // The row's download icon carries its VideoInfo as tag, and the test reads the state and
        // percentage from it while the download runs.
        VideoInfo video = (VideoInfo) row(list, 0).findViewById(R.id.download_status_icon).getTag();
        // Waits for state 8, at which point the percentage reads 100 and the progress ring is
        // gone.
        waitUntil(() -> video.getDownloadState() == 8);
        assertEquals(100, video.getDownloadedPercent());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.donut_download_progress).getVisibility());

        row(list, 0).findViewById(R.id.play_online).performClick();
        Intent hint = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(hint.getStringExtra("path_key").endsWith("Clip.mp4"));
        assertTrue(new File(hint.getStringExtra("path_key").replace("file://", "")).length() == 300000);

        ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(0);
        RecyclerView home = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.snail.snailvr.views.fragments.HomeFragment) {
                home = fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        RecyclerView homeList = home;
        // The Home tab at position 0 then lists two items; the item at position 1 is long-clicked
        // and deleted through the dialog's positive button.
        waitUntil(() -> homeList.getAdapter().getItemCount() == 2);
        row(homeList, 1).performLongClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting on Home brings back the Discover row's download icon and sets its state back to
        // 0.
        waitUntil(() -> row(list, 0).findViewById(R.id.download_status_icon).getVisibility() == View.VISIBLE);
        assertEquals(0, video.getDownloadState());
    }

    // ---- update check ----

    @Test
    public void updateAtStartOpensTheDialogAndShowsTheVersionForcedByHand() throws IOException {
        // The server's versions folder drives the check: snailvr_2_1.1.apk offers version 1.1, and
        // the text file beside it, with the same base name, gives its description.
        file("versions/snailvr_2_1.1.apk", 10);
        // file() with size 0 creates the empty file and its folders, and the description is then
        // written over it.
        Files.write(file("versions/snailvr_2_1.1.txt", 0).toPath(), "Faster start".getBytes("UTF-8"));
        MainActivity main = start(MainActivity.class);
        // The check at start opens UpdateDialogActivity by itself; its extras carry the
        // description and the apk's URL.
        Intent dialog = waitForActivity(UpdateDialogActivity.class);
        assertEquals("Faster start", dialog.getStringExtra("key_update_self_des"));
        assertEquals(server.getBaseUrl() + "files/versions/snailvr_2_1.1.apk", dialog.getStringExtra("key_download_url"));
        // The drawer's first item also shows the offered version.
        assertEquals(main.getString(R.string.version, "1.1"), navigation(main).getNavItem(0).getSub_title());

        UpdateDialogActivity optional = startDialog(dialog);
        assertEquals("Faster start", text(optional.getWindow().getDecorView(), R.id.update_content));
        // An optional update shows a close button and lets back finish the dialog.
        assertEquals(View.VISIBLE, optional.findViewById(R.id.btn_close).getVisibility());
        optional.onBackPressed();
        assertTrue(optional.isFinishing());

        // A newer file ending in _force offers 1.2 as forced, so the close button is invisible and
        // back does not finish the dialog.
        file("versions/snailvr_3_1.2_force.apk", 10);
        // A check by hand is a click on a fresh view of the drawer's first item.
        upgradeByHand(main);
        UpdateDialogActivity forced = startDialog(waitForActivity(UpdateDialogActivity.class));
        assertEquals(View.INVISIBLE, forced.findViewById(R.id.btn_close).getVisibility());
        forced.onBackPressed();
        assertFalse(forced.isFinishing());
        assertEquals(main.getString(R.string.version, "1.2"), navigation(main).getNavItem(0).getSub_title());
    }

    @Test
    public void noNewerVersionShowsNoUpdateSilentlyAtStartAndByHandAFailedCheckSaysSo() throws IOException {
        // A version file for 1.0, the app's own version here, offers nothing newer.
        File current = file("versions/snailvr_1_1.0.apk", 10);
        MainActivity main = start(MainActivity.class);
        String noUpdate = main.getString(R.string.no_update);
        // At start, "no update" only changes the drawer's subtitle; no snackbar appears.
        waitUntil(() -> noUpdate.equals(navigation(main).getNavItem(0).getSub_title()));
        assertEquals(null, snackbar(main));

        upgradeByHand(main);
        // A check by hand with the same result shows a snackbar.
        waitUntil(() -> noUpdate.equals(snackbar(main)));
        // Advancing the looper's clock by 5 s lets that snackbar time out; snackbar() reads the
        // first snackbar text in the window, so an old one would hide the next message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // With the only version file gone the check fails; the failure message shows and no
        // activity starts.
        current.delete();
        upgradeByHand(main);
        waitUntil(() -> main.getString(R.string.check_update_fail).equals(snackbar(main)));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ---- feedback ----

    @Test
    public void feedbackEnablesPostPicksPreviewsDeletesAndUploadsMultipart() throws Exception {
        FeedbackActivity activity = start(FeedbackActivity.class);
        TextView post = activity.findViewById(R.id.post);
        LinearLayout images = activity.findViewById(R.id.images);
        RatingBar stars = activity.findViewById(R.id.stars);
        // Post starts out unclickable; a rating enables it, and a rating of 0 disables it again.
        assertFalse(post.isClickable());
        stars.setRating(3);
        assertTrue(post.isClickable());
        stars.setRating(0);
        assertFalse(post.isClickable());
        ((TextView) activity.findViewById(R.id.text_content)).setText("Works well");
        // With the rating at 0, text alone makes post clickable, which is waited for rather than
        // checked at once.
        waitUntil(post::isClickable);
        ((TextView) activity.findViewById(R.id.email)).setText("me@example.org");
        // A rating of 4 is sent as score 8, as the stored fields show.
        stars.setRating(4);

        // Each round clicks the last tile, which is the add tile, and answers its
        // ACTION_GET_CONTENT image pick with a file of 100 + i bytes. After five picks there are
        // five tiles, so the add tile is gone.
        for (int i = 1; i <= 5; i++) {
            images.getChildAt(images.getChildCount() - 1).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            assertEquals("image/*", pick.getType());
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(file("pics/p" + i + ".png", 100 + i))));
        }
        assertEquals(5, images.getChildCount());
        View tile = images.getChildAt(0);
        tile.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // A tile measures 64 dp; at density 2 that is 128 px.
        assertEquals(Math.round(64 * activity.getResources().getDisplayMetrics().density), tile.getMeasuredWidth());

        // The fifth tile opens the preview for a result, and the preview runs here as its own
        // activity.
        images.getChildAt(4).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ActivityController<ImagePreviewActivity> previewController = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup();
        controllers.add(previewController);
        ImagePreviewActivity previewActivity = previewController.get();
        ((Toolbar) previewActivity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_clear, 0);
        // The first clear is cancelled with the negative button; the second is confirmed.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ((Toolbar) previewActivity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_clear, 0);
        confirmDialog();
        // One picture was removed, leaving four, and the title counts from the first of them.
        assertEquals("1/4", text(previewActivity.getWindow().getDecorView(), R.id.toolbar_title));
        previewActivity.onBackPressed();
        // The preview's result intent is fed back to feedback, which again shows five children:
        // four pictures and, last, the add tile with ic_feedback_add.
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, shadowOf(previewActivity).getResultIntent());
        assertEquals(5, images.getChildCount());
        assertEquals(R.drawable.ic_feedback_add, shadowOf(((android.widget.ImageView) images.getChildAt(4)
                .findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

        // Posting replaces the form with FeedbackOKFragment and records a PostService start, which
        // is run here by hand.
        post.performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FeedbackOKFragment);
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PostService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(PostService.class, upload).create().startCommand(0, 1);
        File stored = new File(folder, "feedback");
        // The server stores each post in its own folder under feedback/; waiting ends once
        // feedback.txt is in it.
        waitUntil(() -> stored.list() != null && stored.list().length == 1
                && new File(stored.listFiles()[0], "feedback.txt").exists());
        File post1 = stored.listFiles()[0];
        String fields = new String(Files.readAllBytes(new File(post1, "feedback.txt").toPath()), "UTF-8");
        // Fields are stored one per line as name=value.
        assertTrue(fields, fields.contains("score=8\n") && fields.contains("content=Works well\n")
                && fields.contains("email=me@example.org\n"));
        // Five entries: feedback.txt and the four remaining pictures, each name carrying a number
        // prefix. The sizes tell which pick each file came from: 102 bytes for p2 and 105 for p5.
        assertEquals(5, post1.list().length);
        assertEquals(102, new File(post1, "1_p2.png").length());
        assertEquals(105, new File(post1, "4_p5.png").length());
    }

    // ---- web pages ----

    @Test
    public void webPagesLoadTheirUrlAndTheProgressBarFollowsThePage() {
        String url = server.getBaseUrl() + "page.html";
        // WebViewActivity loads the URL from its intent during setup.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createIntent(app, url)).setup();
        controllers.add(controller);
        assertProgressFollows(controller.get().getWindow().getDecorView(), url);

        AppCompatActivity host = start(AppCompatActivity.class);
        WebViewFragment fragment = WebViewFragment.newInstance(url + "?tab");
        // commitNow adds the fragment synchronously; the hint is then set to true, as a shown tab
        // would have it, before its loaded URL is checked.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        assertProgressFollows(fragment.getView(), url + "?tab");
    }

    @Test
    public void linksToOtherSitesOpenInTheBrowserAndOnlyTelLinksDial() {
        String url = server.getBaseUrl() + "page.html";
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createIntent(app, url)).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        // A link on the same server is loaded in the WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "?next");
        // A link to another host opens the browser; a tel: inside its query does not count as a
        // phone link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/?q=tel:123");
        // The last loaded URL is still the same-site one, so the other host was never loaded in
        // the WebView.
        assertEquals(url + "?next", shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("other.example", browser.getData().getHost());
    }

    // ---- rules ----

    @Test
    public void requestsSortNoConnectionFromServerErrors() throws Exception {
        // A one-slot array, so the callback can store what it receives; null means no answer has
        // arrived yet.
        Object[] seen = new Object[1];
        ResponseCallback callback = new ResponseCallback() {
            @Override public void onResult(Object result) { seen[0] = result; }
            @Override public void onNetworkError() { seen[0] = "network"; }
            @Override public void onFailure() { seen[0] = "failure"; }
        };
        // Under missing/ the server answers but with no usable result, which is reported through
        // onFailure.
        System.setProperty("snailvr.api", server.getBaseUrl() + "missing/");
        ApiRequest.request("1", callback);
        waitUntil(() -> seen[0] != null);
        assertEquals("failure", seen[0]);

        // With the server stopped nothing answers the connection, which is reported through
        // onNetworkError; the base URL can still be read from the stopped server.
        server.stop();
        System.setProperty("snailvr.api", server.getBaseUrl());
        seen[0] = null;
        ApiRequest.request("1", callback);
        waitUntil(() -> seen[0] != null);
        assertEquals("network", seen[0]);
    }

    // ---- helpers ----

    private void assertProgressFollows(View root, String url) {
        WebView web = root.findViewById(R.id.web_view);
        ProgressBar bar = root.findViewById(R.id.webview_progress_bar);
        // The page must already have been asked for, before any progress is fed in.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Progress is fed to the chrome client directly: 40 shows the bar at 40, 100 hides it, 10
        // shows it again, and onPageFinished hides it whatever the last progress was.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 10);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, bar.getVisibility());
    }

    private File file(String relative, int size) throws IOException {
        File file = new File(folder, relative);
        // Parent folders are created so nested paths such as versions/ work; the content is size
        // zero bytes.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private <T extends Activity> T start(Class<T> type) {
        // setup runs the activity to resumed, and idle then runs what it posted.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        controllers.add(controller);
        idle();
        // Each call pops one recorded start, so popping until null empties the record.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // only what the test does next counts
        }
        return controller.get();
    }

    private UpdateDialogActivity startDialog(Intent intent) {
        // Update dialogs come from recorded intents, so they are built here from that intent and
        // tracked for tearDown.
        ActivityController<UpdateDialogActivity> controller = Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static DiscoverFragment showDiscover(MainActivity main) {
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Selecting page 1 shows Discover; idle lets the pager create and show it before it is
        // looked up.
        idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DiscoverFragment) {
                return (DiscoverFragment) fragment;
            }
        }
        throw new AssertionError("no Discover tab");
    }

    private static NavigationAdapter navigation(MainActivity main) {
        ListView nav = main.findViewById(R.id.nav_view);
        // The list wraps its adapter because it has headers; the NavigationAdapter is unwrapped so
        // that item 0 is the first navigation row.
        return (NavigationAdapter) ((HeaderViewListAdapter) nav.getAdapter()).getWrappedAdapter();
    }

    private static void upgradeByHand(MainActivity main) {
        NavigationAdapter adapter = navigation(main);
        // A view is built with no convert view and clicked directly, so the drawer does not need
        // to be open.
        adapter.getView(0, null, (ViewGroup) main.findViewById(R.id.nav_view)).performClick();
    }

    private static Intent waitForActivity(Class<?> type) {
        Intent[] started = new Intent[1];
        // Pops recorded activity starts until one appears, and the assignment inside the condition
        // keeps it; if another activity started first, the class check fails.
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static void confirmDialog() {
        // Idles before the click so the dialog is showing, and after it so the click's work runs.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void assertPlayHint(String path, String name) {
        // Takes the next recorded start, so the play hint must be the first activity started since
        // the last check.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PlayHintActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra("path_key"));
        assertEquals(name, intent.getStringExtra("name_key"));
    }

    private static View row(RecyclerView list, int position) {
        // Laid out at 1080×1920 so holders exist for the visible positions; a position off screen
        // gives null and fails the assertion.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        // Null when no snackbar is in the window.
        return text == null ? null : text.getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Volley and the other workers answer on the main looper: run it while waiting, for at most 10 s. */
    private static void waitUntil(BooleanSupplier condition) {
        // The deadline is 10 s away. The condition is checked first, so a condition that is
        // already true returns without running the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the wait.
                fail("timed out");
            }
            // Runs the main looper between checks, then sleeps 20 ms to give worker threads time.
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
