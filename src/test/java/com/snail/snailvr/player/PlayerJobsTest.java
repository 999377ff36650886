/*
 * Tests how the player behaves end to end under Robolectric. Each test opens its screens through
 * real activity controllers, then steps time forward on two separate clocks. `clock` drives RxJava
 * computation-scheduler timers, such as countdowns and delayed finishes. The main looper drives
 * Handler delays and animations. Reports are read back from a temporary file named by the
 * `dac.push.file` system property. Every fake media path is registered with a fixed duration, so
 * playback, seeking and completion all work against known numbers.
 */
package com.snail.snailvr.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.snail.media.player.IMediaPlayer;
import com.snail.media.player.vrrender.IVRRender;
import com.snail.media.player.vrrender.SnailVRRender;
import com.snail.media.player.vrrender.VRRenderSensor;
import com.snail.snailvr.R;
import com.snail.snailvr.model.History;
import com.snail.snailvr.util.AppSettings;
import com.snail.snailvr.util.FileUtils;
import com.snail.snailvr.util.Navigator;
import com.snail.snailvr.views.PlayHintActivity;
import com.snail.snailvr.widget.seekbar.DiscreteSeekBar;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaSchedulersHook;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

/** Playing a video, its controls, toolbar menu, history panel, report, and the play hint. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
    /**
     * Length in ms that `media` gives every registered fake video, 20 s; the seek, max and
     * completion checks below all rely on it.
     */
    private static final int DURATION = 20000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Computation-scheduler work only moves when a test calls `advanceTimeBy`; idling the main
     * looper does not advance it.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Every activity a test builds is listed here so `tearDown` can destroy whatever the test left
     * alive.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Context context;
    private File video;

    /**
     * Runs before each test so each starts with fresh Rx schedulers, fresh settings and a
     * registered 20 s video.
     */
    @Before
    public void setUp() throws Exception {
        // RxJava 1 accepts only one schedulers hook per plugin instance, so the previous test's
        // hook must be cleared before registering again.
        RxJavaPlugins.getInstance().reset();
        // Timed Rx work goes to the test clock, while IO work runs at once on the calling thread,
        // so background loads finish before the next assertion.
        RxJavaPlugins.getInstance().registerSchedulersHook(new RxJavaSchedulersHook() {
            @Override
            public Scheduler getComputationScheduler() {
                return clock;
            }

            @Override
            public Scheduler getIOScheduler() {
                return Schedulers.immediate();
            }
        });
        // Makes `Schedulers` read its schedulers again from the hook just registered instead of
        // keeping the ones it already holds.
        Schedulers.reset();
        context = RuntimeEnvironment.getApplication();
        // AppSettings keeps the preferences of the first app it saw; each test has a new app.
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        // Creates an empty file and registers its path with the media shadow; the `_360_LR` suffix
        // matters to tests that check the projection taken from the name.
        video = media(tmp.newFile("trip_360_LR.mp4").getPath());
    }

    /**
     * Tests that already called `pause().stop().destroy()` are skipped by the `isDestroyed` check,
     * so no controller goes through destroy twice.
     */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Removes the hook so the test clock does not leak into other test classes.
        RxJavaPlugins.getInstance().reset();
        Schedulers.reset();
    }

    // ---- Navigator.playVideo ----

    @Test
    public void playVideoOpensThePlayerWhichStartsShowsTheNameAndSavesHistory() {
        // Glasses mode (`normal` false) is used here; the assertions need only the name and
        // history, not the mode.
        PlayActivity player = play(video.getPath(), "trip_360_LR.mp4", false);

        assertTrue(videoView(player).isPlaying());
        assertEquals("trip_360_LR.mp4", text(player.findViewById(R.id.toolbar_title)));
        List<History> rows = new Select().from(History.class).execute();
        assertEquals(1, rows.size());
        // The stored history path is a URI form of the file path, so only the ending is compared;
        // `historyRow` uses `FileUtils.toFileUri` for the same reason.
        assertTrue(rows.get(0).getPath().endsWith(video.getPath()));
        assertEquals("trip_360_LR.mp4", rows.get(0).getName());
    }

    @Test
    public void invalidPathShowsInvalidVideoAndClosesTheCaller() {
        // A text file stands in as the caller so the player is asked to open something that is not
        // a video.
        PlayHintActivity caller = start(PlayHintActivity.class, PlayHintActivity.createIntent(context, "/sdcard/notes.txt", "notes"));

        Navigator.playVideo(caller, "/sdcard/notes.txt", "notes", true);
        idle();
        assertTrue(texts(caller.getWindow().getDecorView()).contains(context.getString(R.string.invalid_video)));
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertFalse(caller.isFinishing());
        // The caller must still be open just after the message and finishing after 2 s on the Rx
        // clock, so the close is a computation-scheduler timer, not a Handler delay.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        idle();
        assertTrue(caller.isFinishing());
    }

    // ---- play/pause, seek, controls ----

    @Test
    public void playPauseTogglesSeekHappensOnReleaseAndTappedControlsHideAfterEightSeconds() {
        // Normal mode (`normal` true) is used for the on-screen controls test.
        PlayActivity player = play(video.getPath(), "trip.mp4", true);
        SnailPlayerVideoView view = videoView(player);
        View playPause = player.findViewById(R.id.id_imageview_play_pause_full);
        playPause.performClick();
        assertFalse(view.isPlaying());
        playPause.performClick();
        assertTrue(view.isPlaying());

        // One second of looper time lets the player prepare and set the seek bar maximum to the 20
        // 000 ms duration.
        idleFor(1000);
        SeekBar bar = player.findViewById(R.id.id_video_player_seekbar);
        assertEquals(DURATION, bar.getMax());
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // The seek bar moves only the displayed progress while a touch is being tracked; the
        // player is asked to seek only on `onStopTrackingTouch`.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(15000);
        // After about 1 s of play the position is still under 2000 ms, which shows that moving the
        // bar alone did not seek.
        assertTrue(view.getCurrentPosition() < 2000);
        listener.onStopTrackingTouch(bar);
        idle();
        assertTrue(view.getCurrentPosition() >= 15000);

        // The controls are shown when the hidden bar sits at translation 0 and hidden when it is
        // pushed down by its own height.
        View controls = player.findViewById(R.id.media_controller);
        // The first tap hides the controls, which start shown, and the second tap brings them
        // back.
        tap(player);
        idleFor(500);
        assertEquals(controls.getHeight(), controls.getTranslationY(), 0);
        tap(player);
        idleFor(100);
        assertEquals(0, controls.getTranslationY(), 0);
        // Trace of the auto-hide delay: 100 + 7000 = 7100 ms is still visible; +1500 = 8600 ms is
        // hidden, so the hide falls between, at about 8 s.
        idleFor(7000);
        assertEquals(0, controls.getTranslationY(), 0);
        idleFor(1500);
        assertEquals(controls.getHeight(), controls.getTranslationY(), 0);
    }

    // ---- toolbar menu ----

    @Test
    public void eyeModeTogglesAndIsRemembered() {
        // A controller is kept so the activity can be recreated and the saved eye mode checked in
        // the new instance.
        ActivityController<PlayActivity> controller = playController(video.getPath(), "trip_360_LR.mp4", false);
        // Glasses mode starts with the double-eye render parameter at 1.
        assertEquals(1L, render(controller.get()).getParameter(IVRRender.SNAIL_VR_RENDER_DOUBLE_EYES));

        menu(controller.get(), R.id.glass_state);
        assertEquals(0L, render(controller.get()).getParameter(IVRRender.SNAIL_VR_RENDER_DOUBLE_EYES));
        // The toggle is stored under `key_glass_state` in the `snail_vr` preferences, which is
        // what carries the 0 across `recreate`.
        assertEquals(0, context.getSharedPreferences("snail_vr", 0).getInt("key_glass_state", -1));

        controller.recreate();
        idle();
        assertEquals(0L, render(controller.get()).getParameter(IVRRender.SNAIL_VR_RENDER_DOUBLE_EYES));
        menu(controller.get(), R.id.glass_state);
        assertEquals(1L, render(controller.get()).getParameter(IVRRender.SNAIL_VR_RENDER_DOUBLE_EYES));
    }

    @Test
    public void projectionComesFromTheNameAndTheDialogSetsOneOfTheModes() {
        // The `_360_LR` name alone selects a sphere projection with side-by-side splicing before
        // any menu use.
        PlayActivity player = play(video.getPath(), "trip_360_LR.mp4", false);
        assertProjection(player, IVRRender.SNAIL_VR_RENDER_DISPLAY_PROJECTION_SPHERE,
                IVRRender.SNAIL_VR_RENDER_SPLICE_FORMAT_3D_SIDEBYSIDE);

        menu(player, R.id.projection_type);
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The projection dialog offers seven modes; rows are clicked through their title views,
        // matching how the adapter binds the click.
        assertEquals(7, list.getAdapter().getCount());
        // Row 6 gives a flat 2D picture.
        list.getAdapter().getView(6, null, list).findViewById(R.id.single_choice_title).performClick();
        assertProjection(player, IVRRender.SNAIL_VR_RENDER_DISPLAY_PROJECTION_PLANE,
                IVRRender.SNAIL_VR_RENDER_SPLICE_FORMAT_2D);

        menu(player, R.id.projection_type);
        list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Row 5 gives a 2D dome and is stored as `play_model` 5, matching the mode that a `_180`
        // name produces in `nameSuffixPicksTheProjectionMode`.
        View row = list.getAdapter().getView(5, null, list);
        row.findViewById(R.id.single_choice_title).performClick();
        assertProjection(player, IVRRender.SNAIL_VR_RENDER_DISPLAY_PROJECTION_DOME,
                IVRRender.SNAIL_VR_RENDER_SPLICE_FORMAT_2D);
        assertEquals(5, context.getSharedPreferences("snail_vr", 0).getInt("play_model", -1));
        MenuItem item = ((Toolbar) player.findViewById(R.id.toolbar)).getMenu().findItem(R.id.projection_type);
        // The toolbar icon follows the chosen mode.
        assertEquals(R.drawable.ic_player_dome, shadowOf(item.getIcon()).getCreatedFromResId());
    }

    @Test
    public void leftSlideSetsBrightnessNavigationTogglesTouchWhichTurnsTheViewAndResetAngleTurnsItBack() {
        PlayActivity player = play(video.getPath(), "trip.mp4", false);
        SnailVRRender render = render(player);
        // Playback starts with head tracking from the device sensor.
        assertEquals(VRRenderSensor.SNAIL_VR_RENDER_SENSOR_MODE_SENSOR, sensor(render).mode);
        // A vertical drag near the left edge, at x = 20 from y = 400 up to y = 200, must raise
        // window brightness above half.
        drag(player, 20, 400, 20, 200);
        assertTrue(player.getWindow().getAttributes().screenBrightness > 0.5f);

        menu(player, R.id.menu_navigation_mode);
        assertEquals(VRRenderSensor.SNAIL_VR_RENDER_SENSOR_MODE_TOUCH, sensor(render).mode);
        // In touch mode a horizontal drag of 60 px turns the view, so the longitude leaves 0.
        drag(player, 100, 200, 160, 200);
        assertTrue(render.getLongitude() != 0);

        // Reset angle sets the longitude back to 0, counts one reset and announces it with a
        // toast.
        menu(player, R.id.menu_reset_angle);
        assertEquals(0, render.getLongitude(), 0);
        assertEquals(1, render.getResetCount());
        assertEquals(context.getString(R.string.reset_origin_angle), toastText());

        // The navigation menu item toggles, so the second use returns to sensor mode.
        menu(player, R.id.menu_navigation_mode);
        assertEquals(VRRenderSensor.SNAIL_VR_RENDER_SENSOR_MODE_SENSOR, sensor(render).mode);
    }

    @Test
    public void fovDialogPreviewsOnReleaseAndCommitsOrRestores() {
        PlayActivity player = play(video.getPath(), "trip.mp4", false);
        SnailVRRender render = render(player);
        // The default field of view is applied at start; the cancel check below shows that this
        // value is 90.
        assertEquals((long) PlayActivity.FOV_DEFAULT, render.getParameter(IVRRender.SNAIL_VR_RENDER_SET_FOV));

        // Releasing the slider at 110 applies it to the renderer at once as a preview.
        AlertDialog dialog = fovDialog(player, 110);
        assertEquals(110L, render.getParameter(IVRRender.SNAIL_VR_RENDER_SET_FOV));
        // Cancel restores the value that was in place before the dialog, 90, rather than keeping
        // the preview.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(90L, render.getParameter(IVRRender.SNAIL_VR_RENDER_SET_FOV));

        dialog = fovDialog(player, 70);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(70L, render.getParameter(IVRRender.SNAIL_VR_RENDER_SET_FOV));
        // OK keeps 70 and also stores it under the `Fov` preference key.
        assertEquals(70, uiutils.getPreferenceKeyIntValue(context, "Fov", PlayActivity.FOV_DEFAULT));
    }

    // ---- the in-player history panel ----

    @Test
    public void historyPanelListsTheRowsAndATapSwitchesVideo() throws Exception {
        // Report lines are written to this temporary file while the property is set; `finally`
        // clears it so other tests do not write there.
        File pushed = tmp.newFile("push.txt");
        System.setProperty("dac.push.file", pushed.getPath());
        try {
            // The `#` and `%` in this name check that paths survive conversion to URIs and back in
            // history and playback.
            String dome = tmp.newFile("dome #2%_180.mp4").getPath();
            new History(dome, "dome_180.mp4").save();
            // The second video must be registered with the media shadow too, or switching to it
            // could not prepare.
            media(dome);
            PlayActivity player = play(video.getPath(), "trip_360_LR.mp4", false);

            player.findViewById(R.id.history).performClick();
            // A second of looper time lets the panel show and the list lay out its rows, so
            // `historyRow` can find them.
            idleFor(1000);
            assertEquals(View.VISIBLE, player.findViewById(R.id.history_layout).getVisibility());
            RecyclerView list = player.findViewById(R.id.list);
            assertEquals(2, list.getAdapter().getItemCount());
            // Tapping the video already playing neither switches nor reports, so the report file
            // stays empty.
            historyRow(list, video.getPath()).performClick();
            assertTrue(Files.readAllLines(pushed.toPath()).isEmpty());
            historyRow(list, dome).performClick();
            idleFor(1000);
            assertEquals(View.GONE, player.findViewById(R.id.history_layout).getVisibility());
            assertTrue(videoView(player).isPlaying());
            // The platform player reads the plain file path, not its URI form.
            assertEquals(dome, ReflectionHelpers.<IMediaPlayer>getField(videoView(player), "mMediaPlayer").getDataSource());
            assertEquals("dome_180.mp4", text(player.findViewById(R.id.toolbar_title)));
            // The dome projection comes from the `_180` suffix of the history name, not from the
            // earlier choice.
            assertProjection(player, IVRRender.SNAIL_VR_RENDER_DISPLAY_PROJECTION_DOME, IVRRender.SNAIL_VR_RENDER_SPLICE_FORMAT_2D);
            // Leaving the first video for another writes that first video's report.
            assertTrue(Files.readAllLines(pushed.toPath()).get(0).contains("\tplay_url=" + video.getPath() + "\t"));
        } finally {
            System.clearProperty("dac.push.file");
        }
    }

    /**
     * Searches only the row views currently attached to the list, matching each row's `History`
     * tag to the URI form of `path`; returns null when no attached row matches.
     */
    private static View historyRow(RecyclerView list, String path) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (FileUtils.toFileUri(path).equals(((History) list.getChildAt(i).getTag()).getPath())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    // ---- the playback report ----

    @Test
    public void completionAndLeavingHandTheReportToPushManager() throws Exception {
        File pushed = tmp.newFile("push.txt");
        System.setProperty("dac.push.file", pushed.getPath());
        try {
            ActivityController<PlayActivity> controller = playController(video.getPath(), "trip.mp4", false);
            // Idling 21 000 ms, the 20 000 ms duration plus a second, lets playback reach its end
            // and report completion.
            idleFor(DURATION + 1000);
            List<String> lines = Files.readAllLines(pushed.toPath());
            assertEquals(1, lines.size());
            assertTrue(lines.get(0).contains("\tplay_url=" + video.getPath() + "\t"));
            // A completed play writes an empty `error_code` field; fields are tab-separated
            // `key=value` pairs.
            assertTrue(lines.get(0).contains("\terror_code=\t"));
            assertTrue(lines.get(0).matches(".*\tduration=\\d+\t.*"));

            // Destroying the player after completion writes a second report line, so leaving
            // reports separately from completion.
            controller.pause().stop().destroy();
            assertEquals(2, Files.readAllLines(pushed.toPath()).size());
        } finally {
            System.clearProperty("dac.push.file");
        }
    }

    // ---- the play hint ----

    @Test
    public void hintInPortraitPlaysNowInNormalMode() {
        PlayHintActivity hint = start(PlayHintActivity.class, PlayHintActivity.createIntent(context, video.getPath(), "trip"));
        // In portrait the hint shows its buttons and no countdown.
        assertEquals(View.VISIBLE, hint.findViewById(R.id.hintPanel).getVisibility());
        assertEquals(View.GONE, hint.findViewById(R.id.countPanel).getVisibility());

        hint.findViewById(R.id.play_now).performClick();
        Intent play = shadowOf(hint).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getPath(), play.getStringExtra("play_url"));
        // Playing from the portrait hint asks for normal mode and closes the hint.
        assertTrue(play.getBooleanExtra("key_is_normal", false));
        assertTrue(hint.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void hintInLandscapeCountsDownThenPlaysInGlassesModeOnce() {
        PlayHintActivity hint = start(PlayHintActivity.class, PlayHintActivity.createIntent(context, video.getPath(), "trip"));
        assertCountdownPlaysOnce(hint);
    }

    @Test
    public void rotatingTheHintToLandscapeStartsTheCountdown() {
        // Built directly in portrait, not through `start`, so the test can rotate it; it is added
        // to `controllers` by hand for `tearDown`.
        ActivityController<PlayHintActivity> controller = Robolectric.buildActivity(PlayHintActivity.class,
                PlayHintActivity.createIntent(context, video.getPath(), "trip")).setup();
        controllers.add(controller);
        // Switches the qualifiers to landscape before the configuration change, so the resources
        // the activity reads already describe the new orientation.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(context.getResources().getConfiguration());
        assertCountdownPlaysOnce(controller.get());
    }

    // ---- rules and error paths ----

    @Test
    public void nameSuffixPicksTheProjectionMode() {
        PlayActivity player = play(video.getPath(), "trip.mp4", false);
        // The pairs below must line up by index. They show that `_180` and `_360` with `_LR`/`_TB`
        // pick distinct modes and that a lowercase `tb` falls back to mode 2. They also show that
        // a suffix followed by another dot part is not recognised and that a name with no
        // extension is still matched.
        String[] names = {"a_180.mp4", "a_180_LR.mp4", "a_180_TB", "a_360.mkv", "a_360_LR.mp4", "a_360_TB.mp4",
                "a_360_tb.mp4", "a_180_LR.x.mp4", "a.mp4"};
        int[] modes = {5, 3, 4, 2, 0, 1, 2, 2, 2};
        for (int i = 0; i < names.length; i++) {
            player.initPlayModeFromName(names[i]);
            // `mPlayMode` is private, so it is read by reflection after each call.
            assertEquals(names[i], modes[i], (int) ReflectionHelpers.getField(player, "mPlayMode"));
        }
    }

    @Test
    public void platformErrorsAndBufferingReachThePlayer() throws Exception {
        File pushed = tmp.newFile("push.txt");
        System.setProperty("dac.push.file", pushed.getPath());
        try {
            PlayActivity player = play(video.getPath(), "trip.mp4", false);
            // Reaches the framework `MediaPlayer` in two reflective steps, through the view's
            // `mMediaPlayer` and then its `mPlayer`, so shadow listeners can raise platform
            // events.
            ShadowMediaPlayer platform = shadowOf(ReflectionHelpers.<MediaPlayer>getField(
                    ReflectionHelpers.getField(videoView(player), "mMediaPlayer"), "mPlayer"));
            View buffering = player.findViewById(R.id.id_mediaplay_buffering_view);
            // Buffering start and end info codes show and hide the spinner view.
            platform.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
            assertEquals(View.VISIBLE, buffering.getVisibility());
            platform.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
            assertEquals(View.GONE, buffering.getVisibility());

            platform.invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, MediaPlayer.MEDIA_ERROR_IO);
            assertEquals(context.getString(R.string.play_error), toastText());
            // Platform errors reach the report with their codes written into the `error_code`
            // field.
            assertTrue(Files.readAllLines(pushed.toPath()).get(0).contains("\terror_code=error code:(100,4)\t"));
        } finally {
            System.clearProperty("dac.push.file");
        }
    }

    @Test
    public void unknownSourceReportsAnErrorInsteadOfPlaying() throws Exception {
        File pushed = tmp.newFile("push.txt");
        System.setProperty("dac.push.file", pushed.getPath());
        try {
            ActivityController<PlayActivity> controller = playController(
                    new File(tmp.getRoot(), "missing.mp4").getPath(), "missing.mp4", false);
            assertFalse(videoView(controller.get()).isPlaying());
            // A source that never prepared reports a duration of 0 and does not play.
            assertEquals(0, videoView(controller.get()).getDuration());
            assertEquals(context.getString(R.string.play_error), toastText());
            controller.pause().stop().destroy();
            List<String> lines = Files.readAllLines(pushed.toPath());
            String left = lines.get(lines.size() - 1);
            // Only the last line is checked, since leaving writes after any error line; the digit
            // cap bounds the reported duration to at most 7 digits.
            assertTrue(left.contains("\terror_code=error code:(1,0)\t") && left.matches(".*\tduration=\\d{1,7}\t.*"));
        } finally {
            System.clearProperty("dac.push.file");
        }
    }

    @Test
    public void playerTakesOnlyFileViewIntentsAndKeepsPlayingWhenTurned() {
        // The player must not be offered for content URIs, only for file URIs of video type.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://media/external/video/media/1"), "video/mp4");
        assertTrue(context.getPackageManager().queryIntentActivities(view, 0).isEmpty());
        view.setDataAndType(Uri.fromFile(video), "video/mp4");
        assertEquals(1, context.getPackageManager().queryIntentActivities(view, 0).size());

        ActivityController<PlayActivity> controller = playController(video.getPath(), "trip.mp4", false);
        PlayActivity player = controller.get();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(context.getResources().getConfiguration());
        // The same instance after rotation means the player handles the change itself instead of
        // being recreated, and playback is not interrupted.
        assertTrue(player == controller.get() && videoView(player).isPlaying());
    }

    // ---- helpers ----

    private File media(String path) {
        // Gives `path` a media entry with the fixed duration and no preparation delay, so the
        // shadow player prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        return new File(path);
    }

    private ActivityController<PlayActivity> playController(String path, String name, boolean normal) {
        // `Navigator.playVideo` needs a running activity to start from and must finish it, so a
        // hint screen serves as the caller.
        Activity caller = start(PlayHintActivity.class, PlayHintActivity.createIntent(context, path, name));
        Navigator.playVideo(caller, path, name, normal);
        assertTrue(caller.isFinishing());
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        controllers.add(controller);
        // Runs posted work so preparation and the first frame-side effects happen before the test
        // looks.
        idle();
        return controller;
    }

    private PlayActivity play(String path, String name, boolean normal) {
        return playController(path, name, normal).get();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Each countdown step is timed on the Rx clock. At 4 s the digit shows one and nothing has
     * started; at 5 s the player starts in glasses mode.
     */
    private void assertCountdownPlaysOnce(PlayHintActivity hint) {
        assertEquals(View.VISIBLE, hint.findViewById(R.id.countPanel).getVisibility());
        assertEquals(View.GONE, hint.findViewById(R.id.hintPanel).getVisibility());
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        idle();
        ImageView digit = hint.findViewById(R.id.count_number);
        assertEquals(R.drawable.count_one, shadowOf(digit.getDrawable()).getCreatedFromResId());
        assertNull(shadowOf(hint).getNextStartedActivity());

        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();
        Intent play = shadowOf(hint).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertFalse(play.getBooleanExtra("key_is_normal", true));
        // `getNextStartedActivity` removes the intent it returns, so the null after pressing play
        // and waiting 10 s more means no second launch happened.
        hint.findViewById(R.id.play_now).performClick();
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        idle();
        assertNull(shadowOf(hint).getNextStartedActivity());
    }

    /**
     * Opens the field-of-view dialog and drags its slider to `fov` through the listener, ending
     * with a release so the preview is applied; the caller chooses OK or cancel.
     */
    private AlertDialog fovDialog(PlayActivity player, int fov) {
        menu(player, R.id.menu_angle_setting);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        DiscreteSeekBar bar = find(dialog.getWindow().getDecorView(), DiscreteSeekBar.class);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(fov);
        listener.onStopTrackingTouch(bar);
        return dialog;
    }

    /**
     * Triggers the toolbar item as if selected, running the activity's menu handling without
     * opening the overflow.
     */
    private static void menu(PlayActivity player, int id) {
        ((Toolbar) player.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    private static SnailPlayerVideoView videoView(PlayActivity player) {
        return player.findViewById(R.id.id_videoview);
    }

    private static SnailVRRender render(PlayActivity player) {
        // The renderer belongs to the view's private media player, which is read by reflection.
        return (SnailVRRender) ReflectionHelpers.<IMediaPlayer>getField(videoView(player), "mMediaPlayer").getVRRender();
    }

    private static VRRenderSensor sensor(SnailVRRender render) {
        // The sensor object is fetched as a renderer parameter; tests read its public `mode`.
        return (VRRenderSensor) render.getParameter(IVRRender.SNAIL_VR_RENDER_SENSOR);
    }

    private static void assertProjection(PlayActivity player, long projection, long splice) {
        assertEquals(projection, render(player).getParameter(IVRRender.SNAIL_VR_RENDER_DISPLAY_PROJECTION));
        assertEquals(splice, render(player).getParameter(IVRRender.SNAIL_VR_RENDER_SPLICE_FORMAT));
    }

    /**
     * A down and up at the same point, with no move, counts as a tap rather than a drag.
     */
    private static void tap(Activity activity) {
        drag(activity, 150, 200, 150, 200);
    }

    /**
     * Sends down, an optional single move to the end point and up, 20 ms apart, all on the same
     * down time so views see one gesture.
     */
    private static void drag(Activity activity, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Skipping the move when the points match keeps a tap free of any movement event.
        if (x0 != x1 || y0 != y1) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static String toastText() {
        // The app's toasts use a custom layout, so the text is read from its `text_content` view.
        return text(ShadowToast.getLatestToast().getView().findViewById(R.id.text_content));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Depth-first walk that collects the text of every `TextView` under `view`, including buttons,
     * which are `TextView` subclasses.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(text(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Depth-first search returning the first view of `type`, or null if the tree holds none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs main-looper tasks that are due now, without moving time forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper's clock forward by `ms`, running posted delays and animations that
     * come due; the Rx `clock` is not affected.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
