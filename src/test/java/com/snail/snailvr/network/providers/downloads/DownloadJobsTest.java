/*
 * Drives whole downloads through the app's download service against an in-process HTTP server on a
 * free local port, then checks the tasks, the saved files and the rows of the home list. The
 * server handler reads the shared files map and the slow, dropHalf and ignoreRange flags on its
 * own threads, and it logs every Range header it receives, so a test can remove a file or change a
 * flag in the middle of a transfer and then check what the client asked for. Robolectric does not
 * run started services by itself, so runServices starts the queued ones and waitUntil calls it in
 * every poll. reset clears the static singletons before and after each test, so no observer or
 * manager carries over from an earlier application.
 */
package com.snail.snailvr.network.providers.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.snail.snailvr.R;
import com.snail.snailvr.SnailVrService;
import com.snail.snailvr.model.TaskInfo;
import com.snail.snailvr.model.VideoInfo;
import com.snail.snailvr.util.AppSettings;
import com.snail.snailvr.util.DownloadCompletionHandler;
import com.snail.snailvr.util.DownloadObserver;
import com.snail.snailvr.views.MainActivity;
import com.snail.snailvr.views.UpdateDialogActivity;
import com.snail.snailvr.views.adapter.DownloadListAdapter;
import com.snail.snailvr.views.fragments.HomeFragment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Downloads through the service, against a file server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    /**
     * 65536 bytes per served file, sent in 16 chunks of 4096 bytes, so the slow mode takes about
     * 1.6 s for a whole body.
     */
    private static final int SIZE = 64 * 1024;
    /**
     * Path to body. It is a concurrent map because server threads read it while a test thread
     * removes or restores entries mid-transfer.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Holds each request's Range header in arrival order, with a missing header stored as the
     * string "null". Tests read the last entry to see where a resume began.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /** the body comes in 16 parts, 100 ms apart */
    private volatile boolean slow;
    /** the connection breaks after half the body, and the file is then gone */
    private volatile boolean dropHalf;
    /**
     * When set, the server ignores any Range header and always sends the whole body with status
     * 200, so the client has to start the file over.
     */
    private volatile boolean ignoreRange;
    /**
     * Holds every activity a test starts, so tearDown can pause, stop and destroy each one.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private HttpServer server;
    private String base;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The application is a fresh instance for each test, while the static singletons are not.
        // That is why reset runs on both sides of every test.
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 makes the OS pick a free port, and base is then built from the port that was
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Points the snailvr.api property at the local server. The demo test relies on the app
        // requesting its demo from this base.
        System.setProperty("snailvr.api", base);
        // Keeps startMain from queuing the demo video. Only the demo test turns this back on.
        AppSettings.getInstance(app).setDemoPending(false);
        reset();
        runServices(); // VRApp's start: SnailVrService makes the observer live
    }

    @After
    public void tearDown() throws Exception {
        // Destroys the activities before the singletons are cleared, so none of them is left
        // holding a stale observer.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.stop(0);
        System.clearProperty("snailvr.api");
        reset();
    }

    // ---- Input tab, input via URL ----

    @Test
    public void urlFromInputTabWaitsForMobileYesThenDownloadsOnHomeAndAsksBeforeAgain() throws Exception {
        // The body is slowed so the test can see a running state with a percentage above zero
        // before the download finishes.
        byte[] clip = serve("/v/clip.mp4");
        slow = true;
        MainActivity main = startMain();
        RecyclerView home = homeList(main);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Opens the third page of the pager, the input tab, which holds the "input via URL" row.
        idle();

        // A blank URL must be rejected with no new dialog, so the input dialog is still the latest
        // one.
        Dialog input = enterUrl(main, "  ");
        assertEquals(input, ShadowDialog.getLatestDialog());
        // No Wi-Fi network was set, so the app asks about mobile data first, and no task exists
        // until the positive button is pressed.
        enterUrl(main, base + "v/clip.mp4");
        assertEquals(main.getString(R.string.mobile_network_title), title(ShadowDialog.getLatestDialog()));
        assertEquals(0, tasks(0));
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, tasks(0));
        assertEquals("clip.mp4", video(home).getVideoName());

        waitUntil(() -> video(home).getDownloadState() == 2 && video(home).getDownloadedPercent() > 0);
        waitUntil(() -> video(home).getDownloadState() == 8);
        // Once the download is complete, the row's status icon is hidden.
        assertEquals(View.GONE, row(home, 1).findViewById(R.id.download_status_icon).getVisibility());
        assertArrayEquals(clip, Files.readAllBytes(new File(DownloadController.getDownloadDir(), "clip.mp4").toPath()));
        assertEquals("file://" + new File(DownloadController.getDownloadDir(), "clip.mp4"), video(home).getVideoPath());

        // The same URL a second time opens the video_added dialog. Its negative button must not
        // add a second task.
        enterUrl(main, base + "v/clip.mp4");
        assertEquals(main.getString(R.string.video_added), title(ShadowDialog.getLatestDialog()));
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, tasks(0));
    }

    // ---- a row's status icon ----

    @Test
    public void statusIconPausesResumesIntoA404ThenRetriesWithRange() throws Exception {
        byte[] clip = serve("/v/clip.mp4");
        slow = true;
        wifi();
        RecyclerView home = homeList(startMain());
        // Wi-Fi is active, so the download is queued at once with no mobile-data prompt.
        long id = DownloadManager.download(base + "v/clip.mp4");
        waitUntil(() -> video(home).getDownloadState() == 2 && video(home).getDownloadedSize() > 0);

        row(home, 1).findViewById(R.id.download_status_icon).performClick();
        // A click on a running row pauses it, with state 4 and reason 4.
        waitUntil(() -> video(home).getDownloadState() == 4);
        assertEquals(4, task(id).getReason());
        Thread.sleep(1000); // the download thread stops at its next write
        File file = new File(DownloadController.getDownloadDir(), "clip.mp4");
        long partial = file.length();
        assertTrue(partial > 0 && partial < SIZE);
        assertEquals(main(R.string.download_paused), text(home, R.id.download_speed));

        // The server now answers 404, so the next click resumes the task into state 16 with the
        // HTTP code as its reason and the retry icon.
        files.remove("/v/clip.mp4");
        row(home, 1).findViewById(R.id.download_status_icon).performClick();
        waitUntil(() -> video(home).getDownloadState() == 16);
        assertEquals(404, task(id).getReason());
        assertEquals(R.drawable.ic_retry_download, icon(home));

        files.put("/v/clip.mp4", clip);
        row(home, 1).findViewById(R.id.download_status_icon).performClick();
        waitUntil(() -> video(home).getDownloadState() == 8);
        // The retry after the 404 still resumes from the partial length rather than from zero. For
        // example, if 12288 bytes were on disk, the header is "bytes=12288-".
        assertEquals("bytes=" + partial + "-", ranges.get(ranges.size() - 1));
        assertArrayEquals(clip, Files.readAllBytes(file.toPath()));
    }

    // ---- the demo video ----

    @Test
    public void firstStartOnlineQueuesTheDemoOnceFromTheServerSetting() throws Exception {
        // The space in the file name is kept, so the app's request must match this exact decoded
        // path.
        byte[] demo = serve("/files/appSpace/vr/Demo-Song of China.mp4");
        AppSettings.getInstance(app).setDemoPending(true);
        RecyclerView home = homeList(startMain());
        assertTrue(video(home).isDemoVideo());
        waitUntil(() -> video(home).getDownloadState() == 8);
        assertArrayEquals(demo, Files.readAllBytes(
                new File(DownloadController.getDownloadDir(), "Demo-Song of China.mp4").toPath()));

        // A second start must not queue the demo again: there is still exactly one task.
        startMain();
        assertEquals(1, tasks(0));
    }

    // ---- the app update ----

    @Test
    public void updateOkDownloadsApkAndInstallsItAFailedOneIsRemovedWithItsFile() throws Exception {
        byte[] apk = serve("/app.apk");
        // The first accepted update finishes and fires an install activity with the saved file's
        // URI and the APK MIME type.
        acceptUpdate();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        File file = new File(DownloadController.getDownloadDir(), "app.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(file), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // With dropHalf set, the transfer breaks after 32768 bytes and the server deletes the
        // file. The retry from "bytes=32768-" then gets a 404, and the task must disappear
        // together with its partial file and without an install intent.
        dropHalf = true;
        acceptUpdate();
        long id = AppSettings.getInstance(app).getVersionUpdateDownloadId();
        waitUntil(() -> task(id) == null);
        assertEquals("bytes=" + SIZE / 2 + "-", ranges.get(ranges.size() - 1));
        // app.apk already exists from the first update, which is why the name app-1.apk is checked
        // here for the second download.
        assertFalse(new File(DownloadController.getDownloadDir(), "app-1.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- deleting a row ----

    @Test
    public void deletingARowRemovesItsTaskAndPartialFile() throws Exception {
        serve("/v/clip.mp4");
        slow = true;
        RecyclerView home = homeList(startMain());
        long id = DownloadManager.download(base + "v/clip.mp4");
        waitUntil(() -> video(home).getDownloadedSize() > 0);

        // A long click opens a confirmation dialog, and its positive button removes the task at
        // once.
        row(home, 1).performLongClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertNull(task(id));
        // The one item left in the list does not belong to a task.
        assertEquals(1, home.getAdapter().getItemCount());
        // Gives the download thread time to notice the removal before the partial file is checked.
        Thread.sleep(800);
        assertFalse(new File(DownloadController.getDownloadDir(), "clip.mp4").exists());
    }

    // ---- rules ----

    @Test
    public void statusAndReasonGiveTheRowsLook() {
        RecyclerView home = homeList(startMain());
        // status, reason, bytes of 100 -> status icon (0: hidden), text under the bar
        Object[][] looks = {
                {1, 0, 0L, R.drawable.ic_download_wait, main(R.string.download_running)},
                {2, 0, 50L, R.drawable.ic_resume, "0KB/S, 50%"},
                {4, 4, 50L, R.drawable.ic_pause, main(R.string.download_paused)},
                {4, 3, 50L, R.drawable.ic_pause, main(R.string.download_queued)},
                {4, 1, 50L, R.drawable.ic_retry_download, null},
                {16, 404, 50L, R.drawable.ic_retry_download, null},
                {16, 404, 0L, 0, null},
                {8, 0, 100L, 0, null}};
        // Each case queues a new task and overwrites its status, reason and byte counts, so the
        // newest row, position 1, shows that case. For example, status 2 with 50 of 100 bytes
        // shows "0KB/S, 50%".
        for (Object[] look : looks) {
            long id = DownloadManager.download(base + "v/x.mp4");
            ContentValues values = new ContentValues();
            values.put(DownloadController.COLUMN_STATUS, (Integer) look[0]);
            values.put(DownloadController.COLUMN_REASON, (Integer) look[1]);
            values.put(DownloadController.COLUMN_BYTES_SO_FAR, (Long) look[2]);
            values.put(DownloadController.COLUMN_TOTAL_SIZE, 100);
            DownloadManager.getController().update(id, values, 1);
            idle();
            View status = row(home, 1).findViewById(R.id.download_status_icon);
            int icon = (Integer) look[3];
            // An icon of 0 in the table means the status icon must be hidden.
            assertEquals(icon == 0 ? View.GONE : View.VISIBLE, status.getVisibility());
            if (icon != 0) {
                assertEquals(icon, icon(home));
            }
            if (look[4] != null) {
                assertEquals(look[4], text(home, R.id.download_speed));
            }
        }
        // The row below the newest one, which belongs to an earlier task, shows the
        // unknown_sources string as its title.
        assertEquals(main(R.string.unknown_sources), ((TextView) row(home, 2).findViewById(R.id.download_title)).getText().toString());
    }

    @Test
    public void aRowLastShowingAFinishedDownloadOffersTheRetryOfAFailedOne() {
        RecyclerView home = homeList(startMain());
        // Creates a finished task and then a failed one, so position 2 is finished and position 1
        // has failed.
        for (int status : new int[]{8, 16}) {
            ContentValues values = new ContentValues();
            values.put(DownloadController.COLUMN_STATUS, status);
            values.put(DownloadController.COLUMN_BYTES_SO_FAR, 50L);
            values.put(DownloadController.COLUMN_TOTAL_SIZE, 100);
            DownloadManager.getController().update(DownloadManager.download(base + "v/x.mp4"), values, 1);
        }
        idle();
        // Binds one holder to the finished row and then to the failed row. The failed look must
        // fully replace the finished one: the retry icon is shown and the duration is hidden.
        RecyclerView.ViewHolder holder = home.getAdapter().createViewHolder(home, 1);
        home.getAdapter().bindViewHolder(holder, 2);
        home.getAdapter().bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.download_status_icon).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.video_duration).getVisibility());
    }

    @Test
    public void resumeWithoutRangeSupportStartsTheFileOver() throws Exception {
        byte[] clip = serve("/v/clip.mp4");
        dropHalf = true;
        long id = DownloadManager.download(base + "v/clip.mp4");
        // The dropped connection leaves the task in state 4 with the waiting-to-retry reason.
        waitUntil(() -> task(id).getDownloadState() == 4);
        assertEquals(DownloadController.PAUSED_WAITING_TO_RETRY, task(id).getReason());

        dropHalf = false;
        ignoreRange = true;
        files.put("/v/clip.mp4", clip);
        DownloadManager.resumeDownload(app, id);
        // The client asks for "bytes=32768-" but receives a full 200 body. The file must equal the
        // original, so the client rewrote it from the start instead of appending.
        waitUntil(() -> task(id).getDownloadState() == 8);
        assertEquals("bytes=" + SIZE / 2 + "-", ranges.get(ranges.size() - 1));
        assertArrayEquals(clip, Files.readAllBytes(new File(DownloadController.getDownloadDir(), "clip.mp4").toPath()));
    }

    @Test
    public void queryFiltersByStatusBitsAndIdsSoARunningUpdateIsNotStartedTwice() {
        long[] ids = new long[5];
        int[] states = {1, 2, 4, 8, 16};
        for (int i = 0; i < 5; i++) {
            ids[i] = DownloadManager.download(base + "app.apk", false, false, 0, "app");
            ContentValues values = new ContentValues();
            values.put(DownloadController.COLUMN_STATUS, states[i]);
            DownloadManager.getController().update(ids[i], values, 1);
        }
        // Status filters are bit masks. 23 is 1+2+4+16, which matches every task except the one in
        // state 8, giving 4.
        assertEquals(4, count(new DownloadController.DownloadQuery().setFilterByStatus(23)));
        // The status and id filters combine. Of ids[3] (state 8) and ids[4] (state 16), only
        // ids[3] passes the state-8 filter.
        assertEquals(1, count(new DownloadController.DownloadQuery().setFilterByStatus(8).setFilterById(ids[3], ids[4])));
        assertEquals(0, count(new DownloadController.DownloadQuery().setFilterByStatus(8).setFilterById(ids[4])));

        // While the stored update id points to a task in state 2, accepting the update adds no
        // task. Once it points to a task in state 8, accepting the update adds a sixth one.
        AppSettings.getInstance(app).setVersionUpdateDownloadId(ids[1]);
        acceptUpdate();
        assertEquals(5, tasks(0));
        AppSettings.getInstance(app).setVersionUpdateDownloadId(ids[3]);
        acceptUpdate();
        assertEquals(6, tasks(0));
    }

    // ---- helpers ----

    private byte[] serve(String path) {
        // Seeding from the path's hash gives each path the same bytes every time it is served.
        byte[] body = new byte[SIZE];
        new Random(path.hashCode()).nextBytes(body);
        files.put(path, body);
        return body;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = files.get(path);
        String range = exchange.getRequestHeaders().getFirst("Range");
        // The header is recorded before the 404 check, so requests for missing files are logged
        // too.
        ranges.add(String.valueOf(range));
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        // Strips every non-digit from the header, so "bytes=32768-" gives an offset of 32768, and
        // no header gives 0.
        int from = range == null || ignoreRange ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        // Sends 206 with the remaining length when resuming part-way, and 200 with the full length
        // otherwise.
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = from; at < body.length; at += SIZE / 16) {
                // Counts from the resume offset. From 0, the break comes before the ninth chunk,
                // once 32768 bytes have been sent. The file is removed before the exception, so
                // later requests get 404 until a test puts it back.
                if (dropHalf && at - from >= (body.length - from) / 2) {
                    files.remove(path);
                    throw new IOException("connection dropped");
                }
                out.write(body, at, Math.min(SIZE / 16, body.length - at));
                out.flush();
                if (slow) {
                    sleep(100);
                }
            }
        }
    }

    /** The singletons outlive each test's application. */
    private static void reset() throws ReflectiveOperationException {
        // Unregisters an existing completion handler before the observer and manager are cleared,
        // so it does not outlive the application it was registered with.
        Field handler = DownloadCompletionHandler.class.getDeclaredField("instance");
        handler.setAccessible(true);
        if (handler.get(null) != null) {
            ((DownloadCompletionHandler) handler.get(null)).unregister();
        }
        // Setting instance to null makes each singleton be built again for the current
        // application.
        for (Class<?> type : new Class<?>[]{DownloadObserver.class, DownloadManager.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Runs the started services as Android would: their starts were queued on the main thread
     * before any download thread could announce progress, so SnailVrService's come first.
     */
    private void runServices() {
        List<Intent> downloads = new ArrayList<>();
        // Drains every queued start. Services other than these two are dropped.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            if (name.equals(SnailVrService.class.getName())) {
                Robolectric.buildService(SnailVrService.class, intent).create().startCommand(0, 1);
            } else if (name.equals(DownloadService.class.getName())) {
                downloads.add(intent);
            }
        }
        for (Intent intent : downloads) {
            Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        }
    }

    private void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms and fails after 15 s. Each round runs the main looper and any newly
        // queued service starts before checking, so progress posted by download threads reaches
        // the views first.
        for (long end = System.currentTimeMillis() + 15000; ; Thread.sleep(20)) {
            idle();
            runServices();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    private void wifi() {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        // Reports an active, connected Wi-Fi network, so downloads are not held back for a
        // mobile-data prompt.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private MainActivity startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    private void acceptUpdate() {
        // Opens the update dialog for base + "app.apk" and presses OK. The other arguments are
        // passed as they stand.
        ActivityController<UpdateDialogActivity> controller = Robolectric.buildActivity(UpdateDialogActivity.class,
                UpdateDialogActivity.createIntent(app, false, base + "app.apk", "new", 0, false)).setup();
        controllers.add(controller);
        controller.get().findViewById(R.id.btn_ok).performClick();
        idle();
    }

    private static RecyclerView homeList(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                // Throws an AssertionError if the main activity has no HomeFragment among its
                // fragments.
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no home tab");
    }

    /** the newest row's video */
    private static VideoInfo video(RecyclerView home) {
        return ((DownloadListAdapter) home.getAdapter()).getVideoInfo(1);
    }

    private static View row(RecyclerView list, int position) {
        // Measures and lays out the list at 1080 by 1920, so it creates view holders. Without a
        // layout pass, the holder lookup returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView home, int id) {
        return ((TextView) row(home, 1).findViewById(id)).getText().toString();
    }

    private static int icon(RecyclerView home) {
        ImageView status = row(home, 1).findViewById(R.id.download_status_icon);
        // Reads the resource id the status drawable was created from, which lets it be compared
        // with an R.drawable constant.
        return shadowOf(status.getDrawable()).getCreatedFromResId();
    }

    private String main(int id) {
        return app.getString(id);
    }

    private static Dialog enterUrl(MainActivity main, String url) {
        // Opens the URL dialog by clicking the list row with the input_via_url text. That text
        // must be on screen on the current page.
        clickText(main.getWindow().getDecorView(), main.getString(R.string.input_via_url));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input)).setText(url);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    /** clicks the list row that shows the text */
    private static boolean clickText(View view, String text) {
        // Searches depth first and clicks only a direct child of a RecyclerView whose subtree
        // holds a TextView with exactly this text. It stops at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (view instanceof RecyclerView && contains(child, text)) {
                    child.performClick();
                    return true;
                }
                if (clickText(child, text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView) {
            // Requires an exact, case-sensitive match of the whole text, not a substring.
            return text.contentEquals(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (contains(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static String title(Dialog dialog) {
        // Reads the title view of the AppCompat alert dialog.
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    private static void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private static TaskInfo task(long id) {
        Cursor cursor = DownloadManager.getInstance().query(new DownloadController.DownloadQuery().setFilterById(id));
        try {
            // Returns null when no task has this id, which is how tests detect a removed task. The
            // cursor is closed on every path.
            return cursor.moveToFirst() ? new TaskInfo(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * A flag value of 0 acts as "every task", as the task counts in the tests show.
     */
    private static int tasks(int statusFlags) {
        return count(new DownloadController.DownloadQuery().setFilterByStatus(statusFlags));
    }

    private static int count(DownloadController.DownloadQuery query) {
        Cursor cursor = DownloadManager.getInstance().query(query);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
