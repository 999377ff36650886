/*
 * Checks the app's start under Robolectric, with pushed batches showing up as lines in the file
 * named by dac.push.file. Every test gets a fresh temporary push file, a released PushManager and
 * an initialised pushInfoDB over mounted storage. The helpers poll the push file and the stored
 * batches, because resends run on another thread. The tests cover the service that VRApp starts,
 * the device-info batch sent when MainActivity opens, the main screen's widgets, resending and
 * retry limits, and init without storage.
 */
package com.snail.snailvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorvalio.pushinfosession.ntv.pushInfoDB;
import com.snail.snailvr.model.ActionItem;
import com.snail.snailvr.model.NavDrawerItem;
import com.snail.snailvr.util.ClientListSource;
import com.snail.snailvr.util.DeviceInfo;
import com.snail.snailvr.util.PushManager;
import com.snail.snailvr.views.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The app's start: VRApp, the main screen, and the push session's rules. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Made fresh for each test inside the rule's folder, so awaitLine never sees lines written
     * during another test.
     */
    private File pushed;
    /**
     * A separate handle on the stored batches that the push session resends; the tests read it to
     * see what is still waiting.
     */
    private pushInfoDB db;

    @Before
    public void setUp() {
        // the push library keeps its batches at the storage root; the native stand-in appends to dac.push.file
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pushed = new File(tmp.getRoot(), "pushed.txt");
        System.setProperty("dac.push.file", pushed.getPath());
        // PushManager is one process-wide instance; releasing it first drops any session left from
        // an earlier test.
        PushManager.getInstance().release();
        db = new pushInfoDB();
        db.init();
    }

    @After
    public void tearDown() {
        // Cleared so that later tests in the same JVM do not write into this test's deleted
        // temporary folder.
        System.clearProperty("dac.push.file");
    }

    @Test
    public void appStartsAndPushesTheDeviceInfo() throws Exception {
        // VRApp's onCreate has already run when the test body starts, so the service it started is
        // waiting in the shadow's record.
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SnailVrService.class.getName(), started.getComponent().getClassName());
        // Runs the recorded start once against a new service, with flags 0 and start id 1.
        Robolectric.buildService(SnailVrService.class, started).create().startCommand(0, 1);
        // A set followed by a get: index 3 for "a.mp4" must survive the round trip.
        ClientListSource.setFileIndex("a.mp4", 3);
        assertEquals(3, ClientListSource.getFileIndex("a.mp4"));
        // Checks that the start replaced the default uncaught-exception handler with one whose
        // class lies in the package named here.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("com.testin.agent"));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // setup triggers the device-info push. The batch is recognised by its APP_ID field, and
        // every other expected field is searched for in that same line.
        String batch = awaitLine("APP_ID=YOUR_APP_ID");
        assertTrue(batch, batch.contains("UUID=" + DeviceInfo.getUuid(app)));
        assertTrue(batch, batch.contains("phone=" + Build.MODEL));
        assertTrue(batch, batch.contains("sys_version=" + Build.VERSION.RELEASE));
        assertTrue(batch, batch.contains("APP_version=1.0"));
        awaitNoStoredBatch();
        // The lifecycle is run down to destroy so the activity does not outlive the test.
        main.pause().stop().destroy();
    }

    @Test
    public void mainScreenShowsToolbarTabsDrawerAndActionMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("Local", toolbar.getTitle().toString());
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
        // The tab count and the page count are both 3, so each tab has one page.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());

        ListView drawer = main.findViewById(R.id.nav_view);
        List<String> rows = new ArrayList<>();
        // Starts after the header views, because the ListView's adapter counts its headers in its
        // positions.
        for (int i = drawer.getHeaderViewsCount(); i < drawer.getAdapter().getCount(); i++) {
            rows.add(((NavDrawerItem) drawer.getAdapter().getItem(i)).getTitle());
        }
        assertEquals(Arrays.asList("Check for updates", "Gesture password", "Feedback", "About"), rows);

        // Triggering the toolbar item must open the action popup; performIdentifierAction returns
        // true only if the item was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_option, 0));
        // The popup is found through the application shadow, because it is neither a dialog nor an
        // activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView actions = popup.getContentView().findViewById(R.id.action_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            titles.add(((ActionItem) actions.getAdapter().getItem(i)).mTitle.toString());
        }
        assertEquals(Arrays.asList("Scan", "Link", "History"), titles);
    }

    @Test
    public void storedBatchIsResentOnInitAndAFailedOneTriedThreeTimes() throws Exception {
        // Stores a batch under record time 42 before anything has been pushed.
        db.insertPushInfo(new HashMap<>(Collections.singletonMap("old", "1")), 42L);
        // The first push starts the session; its init resends the stored batch on its own thread
        // while this batch goes out.
        PushManager.getInstance().pushInfo(Collections.singletonMap("k", "v"));
        awaitLine("42\told=1");
        awaitLine("\tk=v");
        awaitNoStoredBatch();

        System.clearProperty("dac.push.file");
        // Cleared so that only the failing push's log entries are counted.
        ShadowLog.clear();
        PushManager.getInstance().pushInfo(Collections.singletonMap("k2", "v2"));
        // the failed batch is tried three times, then dropped (a late resend by the init thread doesn't count)
        String failed = null;
        int failures = 0;
        // The first "pushInfo recordTime:" entry gives the new batch's record time. Each callback
        // entry with ret=2 for that time counts as one failed attempt; for example, recordTime
        // 1234 matches "jniCallBack:ret=2,recordTime=1234".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("[PushInfoSessionJava]")) {
            if (failed == null && item.msg.startsWith("pushInfo recordTime:")) {
                failed = "jniCallBack:ret=2,recordTime=" + item.msg.substring("pushInfo recordTime:".length());
            }
            failures += item.msg.equals(failed) ? 1 : 0;
        }
        // The logs are read as soon as pushInfo returns, so the three attempts happen during that
        // call.
        assertEquals(3, failures);
        // After three failures the batch is not kept in storage.
        assertTrue(db.getAllPushInfo().isEmpty());
        // Released so that no session built without the property is left for the next test.
        PushManager.getInstance().release();
    }

    @Test
    public void initWithoutMountedStorageFindsNoStoredBatch() {
        // Storage is unmounted after setUp's init, and a new pushInfoDB is created so that its
        // init sees the change.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        pushInfoDB unmounted = new pushInfoDB();
        unmounted.init();
        assertTrue(unmounted.getAllPushInfo().isEmpty());
    }

    /** The first line the native stand-in wrote that holds the text (the old rows are resent on another thread). */
    private String awaitLine(String text) throws Exception {
        // Polls every 20 ms for up to 5 s, rereading the whole file each time, and returns the
        // first line that contains the text, so an earlier matching line wins over later ones.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (pushed.exists()) {
                for (String line : Files.readAllLines(pushed.toPath())) {
                    if (line.contains(text)) {
                        return line;
                    }
                }
            }
        }
        // Reached only after the deadline has passed; the message names the text that never
        // appeared.
        throw new AssertionError("not pushed: " + text);
    }

    private void awaitNoStoredBatch() throws Exception {
        // Emptiness is checked before the assertion, so an already empty store returns at once; if
        // rows are still there after 5 s, the assertion fails with "stored batches left".
        for (long end = System.currentTimeMillis() + 5000; !db.getAllPushInfo().isEmpty(); Thread.sleep(20)) {
            assertTrue("stored batches left", System.currentTimeMillis() < end);
        }
    }
}
