/*
 * Drives MainActivity and AboutActivity under Robolectric to check the drawer, the tabs, the
 * toolbar action menu, the About links and the mobile-data snackbar. It also calls
 * DialogHelper.checkNetworkAndShow and the ViewUtils URL rules directly. network swaps the active
 * NetworkInfo on the shadow ConnectivityManager, and networkChange broadcasts CONNECTIVITY_ACTION
 * so that registered receivers react. start drains recorded launches, so later assertions see only
 * intents from the test's own actions. tearDown destroys every started activity and restores the
 * default Locale, which the About test changes.
 */
package com.snail.snailvr.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.snail.snailvr.R;
import com.snail.snailvr.bus.MainThreadBus;
import com.snail.snailvr.model.VideoInfo;
import com.snail.snailvr.util.DialogHelper;
import com.snail.snailvr.util.ViewUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The home screen's drawer, tabs and action menu, About, and the network rules. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Application app;
    /**
     * The default Locale saved in setUp, put back in tearDown whether or not a test changed it.
     */
    private Locale locale;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        locale = Locale.getDefault();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        Locale.setDefault(locale);
    }

    // ---- drawer, back on the tabs, leaving ----

    @Test
    public void drawerOpensFromToolbarIconBackClosesItThenGoesToFirstTabThenLeaves() {
        MainActivity main = start(MainActivity.class);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        ViewPager pager = main.findViewById(R.id.viewpager);

        navButton((Toolbar) main.findViewById(R.id.toolbar)).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        pager.setCurrentItem(2);
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // ---- the toolbar action menu ----

    @Test
    public void actionMenuLinkOpensPlayHintForAUrlOnlyHistoryAndScanOpenTheirScreens() {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = start(MainActivity.class);

        pickAction(main, 1);
        assertEquals(main.getString(R.string.input_via_link), title(ShadowDialog.getLatestDialog()));
        enterAndConfirm("   ");
        assertNull(shadowOf(app).getNextStartedActivity());

        pickAction(main, 1);
        enterAndConfirm("http://127.0.0.1/live/room.m3u8");
        Intent hint = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayHintActivity.class.getName(), hint.getComponent().getClassName());
        assertEquals("http://127.0.0.1/live/room.m3u8", hint.getStringExtra("path_key"));

        pickAction(main, 2);
        assertEquals(HistoryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        pickAction(main, 0);
        assertEquals(ScannerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- About ----

    @Test
    public void aboutShowsInstalledVersionAndOpensTheLinkAndTheTermsOfTheLocale() throws Exception {
        AboutActivity about = start(AboutActivity.class);
        // The version is read from the package manager and formatted through the version_name
        // string.
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(about.getString(R.string.version_name, versionName),
                ((TextView) about.findViewById(R.id.version)).getText().toString());

        about.findViewById(R.id.first_virtual).performClick();
        assertWebPage("http://www.portal.example");

        // The terms page follows the default Locale: Taiwan and US each map to a page, while
        // France starts nothing.
        Locale.setDefault(Locale.TAIWAN);
        clickTerms(about);
        assertWebPage("http://api.portal.example/cms/web/vr/chineseFan.html");
        Locale.setDefault(Locale.US);
        clickTerms(about);
        assertWebPage("http://api.portal.example/cms/web/vr/english.html");
        Locale.setDefault(Locale.FRANCE);
        clickTerms(about);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- mobile data snackbar, once for the whole app ----

    @Test
    public void switchingToMobileDataShowsTheSnackbarOnceAppWide() {
        network(ConnectivityManager.TYPE_WIFI);
        AboutActivity first = start(AboutActivity.class);
        networkChange();
        String hint = app.getString(R.string.use_mobile_data);
        assertFalse(shows(first, hint));

        network(ConnectivityManager.TYPE_MOBILE);
        networkChange();
        assertTrue(shows(first, hint));

        AboutActivity second = start(AboutActivity.class);
        networkChange();
        assertFalse(shows(second, hint));
    }

    // ---- unread badge on the first tab ----

    @Test
    public void badgeCountsVideosPostedWhileAnotherTabShowsAndClearsOnFirstTab() {
        MainActivity main = start(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.viewpager);
        TabLayout tabs = main.findViewById(R.id.tabs);
        TextView dot = tabs.getTabAt(0).getCustomView().findViewById(R.id.dot);

        MainThreadBus.getInstance().post(new VideoInfo());
        assertEquals(View.GONE, dot.getVisibility());

        pager.setCurrentItem(1);
        MainThreadBus.getInstance().post(new VideoInfo());
        VideoInfo demo = new VideoInfo();
        demo.setDemoVideo(true);
        MainThreadBus.getInstance().post(demo);
        MainThreadBus.getInstance().post(new VideoInfo());
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals("2", dot.getText().toString());
        assertEquals(main.getResources().getStringArray(R.array.tab_titles)[1],
                ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());

        pager.setCurrentItem(0);
        assertEquals(View.GONE, dot.getVisibility());
    }

    // ---- rules: the network check and the URL forms ----

    @Test
    public void checkNetworkGoesOnOnWifiAsksOnMobileAndOnlyHintsWithoutNetwork() {
        AboutActivity about = start(AboutActivity.class);
        final int[] proceeded = {0};
        View.OnClickListener proceed = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceeded[0]++;
            }
        };

        network(ConnectivityManager.TYPE_WIFI);
        Dialog before = ShadowDialog.getLatestDialog();
        assertFalse(DialogHelper.checkNetworkAndShow(null, proceed));
        assertSame(before, ShadowDialog.getLatestDialog());

        network(ConnectivityManager.TYPE_MOBILE);
        assertTrue(DialogHelper.checkNetworkAndShow(null, proceed));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(before, ask);
        assertEquals(0, proceeded[0]);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, proceeded[0]);

        network(-1);
        assertTrue(DialogHelper.checkNetworkAndShow(about, proceed));
        idle();
        assertSame(ask, ShadowDialog.getLatestDialog());
        assertTrue(shows(about, app.getString(R.string.network_unavailable)));
        assertEquals(1, proceeded[0]);
    }

    @Test
    public void urlRulesAcceptHttpForDownloadsAndLive() {
        assertTrue(ViewUtils.isUrl("http://127.0.0.1:8080/v/a b".replace(" ", "%20")));
        assertTrue(ViewUtils.isUrl("HTTPS://example.org"));
        assertFalse(ViewUtils.isUrl("rtmp://example.org/live"));
        assertFalse(ViewUtils.isUrl("www.example.org/v.mp4"));
        assertFalse(ViewUtils.isUrl(null));

        assertFalse(ViewUtils.isLiveUrl("rtmp://example.org/live/room"));
        assertTrue(ViewUtils.isLiveUrl("http://example.org/hls/index.m3u8"));
        assertFalse(ViewUtils.isLiveUrl("ftp://example.org/v.mp4"));
    }

    private <T extends Activity> T start(Class<T> cls) {
        ActivityController<T> controller = Robolectric.buildActivity(cls).setup();
        controllers.add(controller);
        idle();
        // getNextStartedActivity removes each launch it returns, so the empty loop discards
        // everything the screen started during setup.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // only what the test does next counts
        }
        return controller.get();
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network, which the code under test reads as no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void networkChange() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    private static void pickAction(MainActivity main, int position) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The action_option item opens a popup list. Clicking a row picks the action, and idling
        // runs what it posts.
        toolbar.getMenu().performIdentifierAction(R.id.action_option, 0);
        ListView items = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.action_list);
        items.performItemClick(null, position, position);
        idle();
    }

    private static void enterAndConfirm(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void clickTerms(AboutActivity about) {
        about.findViewById(R.id.use_terms).performClick();
        idle();
    }

    private void assertWebPage(String url) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url_key"));
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    private static ImageButton navButton(Toolbar toolbar) {
        // The navigation icon is taken to be the toolbar's first ImageButton child. A toolbar with
        // none fails the test.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return (ImageButton) toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation icon");
    }

    private static boolean shows(Activity activity, String text) {
        // Searches the whole decor view, so a snackbar attached anywhere in the window is found.
        // The match is on exact text.
        return contains(activity.getWindow().getDecorView(), text);
    }

    private static boolean contains(View view, String text) {
        // Depth-first over every descendant, returning on the first TextView whose text equals the
        // target.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The drawer slides in computeScroll, which a drawn frame calls; Robolectric draws none. */
    private static void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms, about 1 s of clock. idleFor advances the looper clock so that the
        // drawer's scroll can progress on each computeScroll.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /**
     * Runs every task queued on the main looper that is due now, without advancing the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
