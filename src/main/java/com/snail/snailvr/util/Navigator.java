/*
 * Starts the app's screens and background work through explicit Intents. Screen changes go through
 * launch, which calls startActivity on the given context. SnailVrService is started with a
 * "background_task" extra: 1 starts the transfer server, 2 stops it and 3 handles download
 * completion. playVideo checks its path before opening PlayActivity, and sendFeedback packs the
 * feedback fields into extras for PostService.
 */
package com.snail.snailvr.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.snail.snailvr.R;
import com.snail.snailvr.SnailVrService;
import com.snail.snailvr.network.PostService;
import com.snail.snailvr.player.PlayActivity;
import com.snail.snailvr.views.FeedbackActivity;
import com.snail.snailvr.views.HistoryActivity;
import com.snail.snailvr.views.LocalVideosActivity;
import com.snail.snailvr.views.PlayHintActivity;
import com.snail.snailvr.views.WiFiActivity;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class Navigator {

    public static void openLocalVideos(Context context) {
        Intent intentLocal = new Intent(context, LocalVideosActivity.class);
        launch(context, intentLocal);
    }

    public static void openHistory(Context context) {
        Intent intent = new Intent(context, HistoryActivity.class);
        launch(context, intent);
    }

    public static void openPlayHint(Context context, String title, String path) {
        Intent intent = PlayHintActivity.createIntent(context, title, path);
        launch(context, intent);
    }

    /**
     * Accepts a path that is either a video file or a URL. Anything else, or null, shows an
     * invalid-video toast and finishes the activity two seconds later on the main thread, without
     * opening the player.
     */
    public static void playVideo(final Activity activity, String path, String title, boolean isNormal) {

        if (path == null || (!VideoFileUtils.isVideoFile(path) && !ViewUtils.isUrl(path))) {
            ToastUtil.showToastRes(R.string.invalid_video);
            Observable.timer(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aVoid) {
                            activity.finish();
                        }
                    });
            return;
        }
        // A link goes on in the form that was checked: trimmed, scheme in lower case.
        String url = ViewUtils.isUrl(path) ? Uri.parse(path.trim()).normalizeScheme().toString() : FileUtils.toLocalPath(path);

        Intent intent = new Intent(activity, PlayActivity.class);
        intent.putExtra("play_url", url);
        intent.putExtra("key_video_name", title);
        intent.putExtra("key_is_normal", isNormal);
        launch(activity, intent);
        // The caller is finished right after the player starts, so the player takes its place and
        // Back does not return to it.
        activity.finish();
    }

    /**
     * The code in the extra selects the task the service runs; startService also creates the
     * service when it is not running.
     */
    public static void stopTransferServer(Context context) {
        Intent intent = new Intent(context, SnailVrService.class);
        intent.putExtra("background_task", 2);
        context.startService(intent);
    }

    public static void startTransferServer(Context context) {
        Intent intent = new Intent(context, SnailVrService.class);
        intent.putExtra("background_task", 1);
        context.startService(intent);
    }

    public static void openWifiSettings(Activity activity) {
        Intent intent = WiFiActivity.createIntent(activity);
        launch(activity, intent);
    }

    public static void openFeedback(Activity activity) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        Navigator.launch(activity, intent);
    }
    public static void startDownloadCompletionHandler(Activity activity) {
        Intent intent = new Intent(activity, SnailVrService.class);
        intent.putExtra("background_task", 3);
        activity.startService(intent);
    }

    /**
     * Single place where screens are started; Intents go out unchanged, with no flags added.
     */
    private static void launch(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * Sends the score, photo paths, text and contact as extras to PostService, which does the
     * sending.
     */
    public static void sendFeedback(Activity activity, int score, ArrayList<String> photos, String suggest, String contact) {
        Intent intent = new Intent(activity, PostService.class);
        intent.putStringArrayListExtra("key_multi_pic", photos);
        intent.putExtra("key_score", score);
        intent.putExtra("key_feedback_content", suggest);
        intent.putExtra("key_feedback_email", contact);
        activity.startService(intent);
    }

}
