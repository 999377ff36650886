/*
 * Runs the Wi-Fi transfer screen, its upload server, the QR scanner and the loading view under
 * Robolectric, and checks them through real loopback HTTP requests. setUp fakes an external
 * storage folder and a connected Wi-Fi network before each test. startWifi opens the screen, then
 * hands the service its start intent by hand. After that, upload and open talk to the server, and
 * idle or waitFor let main-thread work posted by background threads run before the asserts. The
 * service started by a test is destroyed in tearDown.
 */
package com.snail.snailvr.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.snail.snailvr.R;
import com.snail.snailvr.SnailVrService;
import com.snail.snailvr.model.ConnectPc;
import com.snail.snailvr.model.VideoInfo;
import com.snail.snailvr.util.AppSettings;
import com.snail.snailvr.views.fragments.HomeFragment;
import com.snail.snailvr.widget.LoadingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** The Wi-Fi transfer (server on its port 8192) and the QR scanner. */
@RunWith(RobolectricTestRunner.class)
public class WifiJobsTest {
    private static final String SERVER = "http://127.0.0.1:8192";

    private Application app;
    private File downloads;
    /**
     * Set only by startWifi; each test gets a fresh instance, so tests that never start the
     * service leave it null and tearDown skips it.
     */
    private ServiceController<SnailVrService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new temp folder per test stands in as mounted external storage, so files uploaded in
        // one test never show up in another.
        File storage = Files.createTempDirectory("wifi-storage").toFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The folder where the upload tests expect saved files, beneath the faked storage root.
        downloads = new File(storage, "SnailVR/Download");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is the default; withoutWifiTheDisabledHintShows overrides it
        // with null.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        // Quoted the way Android's getSSID returns names; the asserts only use
        // contains("HomeNet"), so the quotes may remain in the shown text.
        shadowOf(info).setSSID("\"HomeNet\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    // ---- the Wi-Fi screen starts the server and shows where to connect ----

    @Test
    public void wifiScreenStartsServerAndShowsAddressAndNetwork() throws Exception {
        WiFiActivity wifi = startWifi();
        assertEquals("http://192.168.1.23:8192", wifi.ipAddress.getText().toString());
        assertEquals(View.VISIBLE, wifi.ipAddress.getVisibility());
        assertTrue(wifi.useHint.getText().toString().contains("HomeNet"));
        assertTrue(wifi.wifiState.getText().toString().contains("HomeNet"));

        HttpURLConnection page = open("/");
        assertEquals(200, page.getResponseCode());
        assertTrue(page.getContentType().startsWith("text/html"));
        // The root page must carry an input named file, the same field name upload() posts.
        assertTrue(read(page.getInputStream()).contains("name=\"file\""));
    }

    @Test
    public void withoutWifiTheDisabledHintShows() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection at all, not merely a non-Wi-Fi one.
        shadowOf(cm).setActiveNetworkInfo(null);
        WiFiActivity wifi = Robolectric.buildActivity(WiFiActivity.class).setup().get();
        assertEquals(app.getString(R.string.wifi_disable), wifi.wifiState.getText().toString());
        assertEquals(app.getString(R.string.wifi_hint), wifi.useHint.getText().toString());
        assertEquals(View.GONE, wifi.ipAddress.getVisibility());
    }

    @Test
    public void wifiComingBackShowsTheLoadedClientsAgain() {
        // A stored client, so loading on start has a row and shows contentPanel before Wi-Fi
        // drops.
        new ConnectPc("10.0.0.5").save();
        WiFiActivity wifi = Robolectric.buildActivity(WiFiActivity.class).setup().get();
        waitFor(() -> wifi.contentPanel.getVisibility() == View.VISIBLE);
        // Wi-Fi dropping and then returning must bring back the loaded list and hide the state
        // text.
        wifi.wifiDisconnected();
        wifi.wifiConnected();
        assertEquals(View.VISIBLE, wifi.contentPanel.getVisibility());
        assertEquals(View.GONE, wifi.wifiState.getVisibility());
    }

    // ---- a PC uploads files ----

    @Test
    public void uploadedVideoIsSavedListedAndAnnounced() throws Exception {
        // HomeFragment lives in a separate host activity, so the test shows that uploads reach its
        // list as well as the Wi-Fi screen.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // no demo download, whose row would arrive while the uploads are counted
        AppSettings.getInstance(app).setDemoPending(false);
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        final RecyclerView homeList = home.getView().findViewById(R.id.recycler_view);
        // Baselines are taken before the server starts; the asserts below compare against them, so
        // pre-existing rows do not matter.
        final int homeRows = homeList.getAdapter().getItemCount();
        final int savedRows = new Select().from(VideoInfo.class).execute().size();
        WiFiActivity wifi = startWifi();

        assertEquals(200, upload(new String[]{"file", "clip.mp4", "first"}));
        // The same name a second time must not overwrite: "first" stays in clip.mp4 and "second"
        // goes to clip-1.mp4.
        assertEquals(200, upload(new String[]{"file", "clip.mp4", "second"}));
        // The server handles requests off the main thread; idle runs the UI updates it posted.
        idle();
        assertEquals("first", new String(Files.readAllBytes(new File(downloads, "clip.mp4").toPath())));
        assertEquals("second", new String(Files.readAllBytes(new File(downloads, "clip-1.mp4").toPath())));
        assertEquals(1, wifi.adapter.getItemCount());
        assertEquals("127.0.0.1", wifi.adapter.getItem(0));
        assertEquals(View.VISIBLE, wifi.contentPanel.getVisibility());
        assertEquals(1, new Select().from(ConnectPc.class).execute().size());
        // Each saved video adds one home row, so two uploads give homeRows + 2.
        assertEquals(homeRows + 2, homeList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, wifi.new_video_hint.getVisibility());
        assertEquals(app.getString(R.string.new_video), wifi.new_video_hint.getText().toString());

        // A non-video file is still saved but adds no home row and no VideoInfo row; both counts
        // stay at +2.
        assertEquals(200, upload(new String[]{"file", "notes.txt", "text"}));
        idle();
        assertTrue(new File(downloads, "notes.txt").isFile());
        assertEquals(homeRows + 2, homeList.getAdapter().getItemCount());
        assertEquals(savedRows + 2, new Select().from(VideoInfo.class).execute().size());
    }

    // ---- disconnect ----

    @Test
    public void disconnectAfterConfirmationStopsServerAndClearsList() throws Exception {
        WiFiActivity wifi = startWifi();
        // A plain page request also registers the client, and idle lets that reach the database.
        assertEquals(200, open("/").getResponseCode());
        idle();
        assertEquals(1, new Select().from(ConnectPc.class).execute().size());

        // The first click only opens a confirmation dialog; the screen must still be open before
        // the positive button.
        wifi.disconnect.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(wifi.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Robolectric does not deliver started-service intents, so the test passes the task-2
        // intent queued by the confirm button to the service itself.
        service.withIntent(nextServiceIntent(2)).startCommand(0, 2);

        assertTrue(wifi.isFinishing());
        assertTrue(new Select().from(ConnectPc.class).execute().isEmpty());
        boolean refused = false;
        try {
            // A refused connection proves the server socket was closed.
            new Socket("127.0.0.1", 8192).close();
        } catch (java.io.IOException e) {
            refused = true;
        }
        assertTrue(refused);
    }

    // ---- the QR scanner ----

    @Test
    public void scannedLiveUrlOpensPlayHintAndOtherCodesShowHintAndResume() throws Exception {
        // Gives every data source an empty MediaInfo, so any MediaPlayer the scanner creates can
        // set its source in ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A scan intent aimed at ScannerActivity, built by IntentIntegrator as a caller would send
        // it.
        Intent scan = new IntentIntegrator(main).setOrientationLocked(false)
                .setCaptureActivity(ScannerActivity.class).createScanIntent();
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, scan).setup().get();

        // Text that is not a live URL turns the viewfinder border to the invalid colour and shows
        // the hint, and the scanner stays open.
        decoded(scanner, "just some text");
        int invalid = app.getResources().getColor(R.color.invalid_live_url_color);
        assertEquals(invalid, (int) ReflectionHelpers.<Integer>getField(scanner.mCustomViewfinderView, "borderColor"));
        assertTrue(hasText(scanner.getWindow().getDecorView(), app.getString(R.string.hint_live_url)));
        assertFalse(scanner.isFinishing());

        // Waits 3300 ms of real time, then runs the main looper, so a delayed restart posted after
        // the invalid code can take place before the next decode.
        Thread.sleep(3300);
        idle();
        // The leading space and upper-case scheme are kept as-is in path_key; the play screen must
        // pass the trimmed, lower-case-scheme URL as play_url.
        decoded(scanner, " HTTP://192.168.1.5/live/stream.m3u8");
        Intent play;
        // Skips other started activities until PlayHintActivity; if none was started, play becomes
        // null and the test fails with a NullPointerException.
        do {
            play = shadowOf(app).getNextStartedActivity();
        } while (!PlayHintActivity.class.getName().equals(play.getComponent().getClassName()));
        assertEquals(" HTTP://192.168.1.5/live/stream.m3u8", play.getStringExtra("path_key"));
        assertTrue(scanner.isFinishing());
        Robolectric.buildActivity(PlayHintActivity.class, play).setup().get().findViewById(R.id.play_now).performClick();
        assertEquals("http://192.168.1.5/live/stream.m3u8", shadowOf(app).getNextStartedActivity().getStringExtra("play_url"));
    }

    @Test
    public void anInvalidCodesRestartWaitsForTheScannerToResume() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class).setup();
        decoded(controller.get(), "just some text");
        // Paused before the delay: the restart must not run while paused, so the border keeps the
        // invalid colour.
        controller.pause();
        Thread.sleep(3300);
        idle();
        int invalid = app.getResources().getColor(R.color.invalid_live_url_color);
        assertEquals(invalid, (int) ReflectionHelpers.<Integer>getField(controller.get().mCustomViewfinderView, "borderColor"));
        // Resuming runs the restart and sets the border back to the laser colour.
        controller.resume();
        assertEquals(app.getResources().getColor(R.color.zxing_custom_viewfinder_laser),
                (int) ReflectionHelpers.<Integer>getField(controller.get().mCustomViewfinderView, "borderColor"));
    }

    @Test
    public void loadingViewAnimatesAgainWhenShownAfterHiding() {
        LoadingView loading = new LoadingView(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        loading.setVisibility(View.GONE);
        // Hide then show; once the invalidation flag is cleared, 100 ms of looper time must
        // invalidate the view again, so the animation has restarted.
        loading.setVisibility(View.VISIBLE);
        shadowOf(loading).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(shadowOf(loading).wasInvalidated());
    }

    // ---- rules: the upload's fields, the assets and their MIME types ----

    @Test
    public void onlyTheFirstFileOfTheFileFieldIsSavedOtherFieldsIgnored() throws Exception {
        startWifi();
        // Only the first part named file that carries a filename counts: the note part and b.mp4
        // are dropped.
        assertEquals(200, upload(new String[]{"note", null, "hello"}, new String[]{"file", "a.mp4", "A"},
                new String[]{"file", "b.mp4", "B"}));
        // A file under any other field name is answered 200 but not saved.
        assertEquals(200, upload(new String[]{"other", "c.mp4", "C"}));
        // A name with path parts saves nothing. Otherwise README would already exist and the next
        // upload would become README-1, not README holding "2".
        assertEquals(200, upload(new String[]{"file", "dir/../README", "1"}));
        assertEquals(200, upload(new String[]{"file", "README", "2"}));
        String[] names = downloads.list();
        java.util.Arrays.sort(names);
        assertEquals("[README, a.mp4]", java.util.Arrays.toString(names));
        assertEquals("2", new String(Files.readAllBytes(new File(downloads, "README").toPath())));
    }

    @Test
    public void assetsAreServedWithTheirTypeAndMissingOnesAreNotFound() throws Exception {
        startWifi();
        assertTrue(open("/index.html").getContentType().startsWith("text/html"));
        HttpURLConnection css = open("/style.css");
        assertEquals(200, css.getResponseCode());
        assertTrue(css.getContentType().startsWith("text/css"));
        // A missing asset answers 404, not the index page.
        assertEquals(404, open("/favicon.ico").getResponseCode());
    }

    // ---- helpers ----

    private WiFiActivity startWifi() {
        WiFiActivity wifi = Robolectric.buildActivity(WiFiActivity.class).setup().get();
        // Robolectric does not run services by itself: the task-1 intent queued when the screen
        // opened is taken from the queue and started by hand.
        service = Robolectric.buildService(SnailVrService.class, nextServiceIntent(1)).create();
        service.startCommand(0, 1);
        // Waits until the screen's client load has finished, so later asserts see the loaded list
        // and not a load still running.
        waitFor(() -> ReflectionHelpers.<rx.Subscription>getField(wifi, "loadSubscription").isUnsubscribed());
        return wifi;
    }

    /**
     * Takes intents from the started-service queue and drops those of other tasks, so an intent
     * skipped here is gone for later calls. Fails if the queue runs out.
     */
    private Intent nextServiceIntent(int task) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getIntExtra("background_task", -1) == task) {
                return intent;
            }
        }
        throw new AssertionError("no intent for task " + task);
    }

    private static HttpURLConnection open(String path) throws Exception {
        return (HttpURLConnection) new URL(SERVER + path).openConnection();
    }

    /** Posts a multipart form; each part is {field, file name or null, content}. */
    private static int upload(String[]... parts) throws Exception {
        HttpURLConnection c = open("/");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        StringBuilder body = new StringBuilder();
        for (String[] part : parts) {
            body.append("--XyZ\r\nContent-Disposition: form-data; name=\"").append(part[0]).append('"');
            if (part[1] != null) {
                body.append("; filename=\"").append(part[1]).append("\"\r\nContent-Type: application/octet-stream");
            }
            body.append("\r\n\r\n").append(part[2]).append("\r\n");
        }
        body.append("--XyZ--\r\n");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        return c.getResponseCode();
    }

    /** The camera's decoder thread hands this result to the scanner view. */
    private static void decoded(ScannerActivity scanner, String text) {
        Handler handler = ReflectionHelpers.getField(scanner.barcodeScannerView.getBarcodeView(), "resultHandler");
        Message.obtain(handler, com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null)).sendToTarget();
        idle();
    }

    /**
     * Depth-first search through the view tree for a TextView whose text equals the given text
     * exactly.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Stops at end of stream, when read returns -1, and also on a 0-byte read.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * Runs the tasks already due on the main looper; work still running on background threads is
     * not waited for.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, at least about 5 s, running the main looper between
     * checks. If the condition is still false, the last assert fails, and exceptions from the
     * condition become AssertionErrors.
     */
    private static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 500 && !condition.call(); i++) {
                idle();
                Thread.sleep(10);
            }
            assertTrue(condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
