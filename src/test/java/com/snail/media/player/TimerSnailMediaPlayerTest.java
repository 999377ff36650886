/*
 * Drives TimerSnailMediaPlayer under Robolectric's ShadowMediaPlayer. Each test starts playback of
 * a registered ten-minute clip with the allowed time forced to one second. It then waits for the
 * player's timer thread and runs the main looper to see whether the completion listener fired.
 * completions counts those calls for the current test instance.
 */
package com.snail.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The timed player: playback ends when the allowed time runs out, unless stop() comes first. */
@RunWith(RobolectricTestRunner.class)
public class TimerSnailMediaPlayerTest {
    private int completions;

    private TimerSnailMediaPlayer startedPlayer() throws Exception {
        // MediaInfo(600000, 0) gives the clip a 600000 ms duration and no preparation delay, so
        // only the one-second limit, never the end of the clip, can stop playback within the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/timed.mp4"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        TimerSnailMediaPlayer player = new TimerSnailMediaPlayer();
        // Written by reflection so the timer thread runs for one second rather than for the
        // player's own limit.
        ReflectionHelpers.setField(player, "mAllowPlayerTimeSecond", 1L);
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                completions++;
            }
        });
        player.setDataSource("/sdcard/timed.mp4");
        player.prepareAsync();
        // Running the main looper delivers the prepared state, which start needs before playback
        // can begin.
        shadowOf(Looper.getMainLooper()).idle();
        player.start();
        assertTrue(player.isPlaying());
        return player;
    }

    @Test
    public void allowedTimeRunningOutStopsPlaybackAndReportsCompletionOnce() throws Exception {
        TimerSnailMediaPlayer player = startedPlayer();
        // Waits up to 10 s for the timer thread to end, then idles so that a completion it posted
        // to the main looper is delivered before the counts are checked.
        ReflectionHelpers.<Thread>getField(player, "mThread").join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        assertEquals(1, completions);

        // Once the time has run out, start no longer resumes playback.
        player.start();
        assertFalse(player.isPlaying());
    }

    @Test
    public void stopBeforeTheTimeRunsOutReportsNoCompletion() throws Exception {
        TimerSnailMediaPlayer player = startedPlayer();
        // The thread is fetched while it is still running, so the test can wait for that same
        // thread after stop.
        Thread timer = ReflectionHelpers.getField(player, "mThread");
        player.stop();
        timer.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, completions);
    }

    @Test
    public void releaseBeforeTheTimeRunsOutReportsNoCompletion() throws Exception {
        TimerSnailMediaPlayer player = startedPlayer();
        Thread timer = ReflectionHelpers.getField(player, "mThread");
        // As in the stop case, releasing early must keep the timer from ever reporting completion.
        player.release();
        timer.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, completions);
    }
}
