/*
 * Exercises the home list, the local-video screen and the history screen. It registers a
 * SQLite-backed ContentProvider under the MediaStore authority and shadows
 * MediaScannerConnection.scanFile, so screens that query the media store or scan files see rows
 * the tests control. setUp points external storage at a temp directory it empties first. Every
 * activity started through start is recorded and torn down in tearDown. The static scanned list is
 * shared between the shadow and the tests. Because loading is asynchronous, helpers poll the main
 * looper and force RecyclerView layout before reading rows.
 */
package com.snail.snailvr.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.snail.snailvr.R;
import com.snail.snailvr.bus.MainThreadBus;
import com.snail.snailvr.model.History;
import com.snail.snailvr.model.VideoInfo;
import com.snail.snailvr.util.AppSettings;
import com.snail.snailvr.util.MediaScanner;
import com.snail.snailvr.views.fragments.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.observers.TestSubscriber;

/** The home list, local videos and play history. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeJobsTest.ShadowScanner.class)
public class HomeJobsTest {

    /** The same storage root in every test: MediaScanner keeps its exclusions from the first. */
    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "videos-test-storage");
    /**
     * Static because the shadow's static method appends to it. setUp clears it, so it holds only
     * the current test's scans.
     */
    private static final List<String> scanned = new ArrayList<>();
    /**
     * Controllers from start, paused, stopped and destroyed in tearDown.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** The phone's media scanner: it adds the file to the media store and calls back. */
    @Implements(MediaScannerConnection.class)
    public static class ShadowScanner {
        /**
         * For each path, the shadow records it and inserts a row with the file's real size, the
         * current time in seconds as date_added and a duration of 1000. It then reports the new
         * row's URI to the callback. The non-zero duration matters: a row with duration 0 is left
         * out of the local list, as the sorting test shows.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                scanned.add(path);
                Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        media(path, new File(path).length(), System.currentTimeMillis() / 1000, 1000));
                // Callers may pass no listener. The row is still inserted.
                if (callback != null) {
                    callback.onScanCompleted(path, uri);
                }
            }
        }
    }

    /** The device's media store: one SQLite table of videos. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * In-memory database (create(null)), lost when shutdown closes it after each test.
         */
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Column names match the keys media() writes, so inserted ContentValues map straight
            // onto the table.
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " title TEXT, duration INTEGER, _size INTEGER, date_added INTEGER)");
            return true;
        }

        /**
         * The URI is ignored. Every query reads the single video table.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("video", projection, selection, args, null, null, order);
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given URI. If the insert fails, db.insert returns
            // -1 and that value is appended.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("video", null, values)));
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return db.delete("video", selection, args);
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override public String getType(Uri uri) {
            return null;
        }

        @Override public void shutdown() {
            db.close();
        }
    }

    private Context app;
    private MediaStoreProvider mediaStore;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Deleting and recreating the same directory gives each test empty storage while keeping
        // the root the scanner first saw.
        deleteTree(STORAGE);
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        // Registering under MediaStore.AUTHORITY routes resolver calls on EXTERNAL_CONTENT_URI to
        // this provider.
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Set before any screen starts. The counts asserted below include no demo entry.
        AppSettings.getInstance(app).setDemoPending(false);
        scanned.clear();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        mediaStore.shutdown();
    }

    // ---- home list ----

    @Test
    public void homeListsRowsNewestFirstAndTakesPostedVideo() {
        saveRow(-10, "older", 1000);
        saveRow(-11, "newer", 2000);
        HomeFragment home = startHome();
        RecyclerView list = home.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, home.getView().findViewById(R.id.empty_view).getVisibility());
        assertEquals("newer", title(list, 1));
        assertEquals("older", title(list, 2));

        MainThreadBus.getInstance().post(localVideo("upload.mp4"));
        assertEquals("upload.mp4", title(list, 1));
        assertEquals(3, new Select().from(VideoInfo.class).count());
    }

    @Test
    public void emptyHomeShowsEmptyViewUntilAVideoArrives() {
        HomeFragment home = startHome();
        View empty = home.getView().findViewById(R.id.empty_view);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);

        MainThreadBus.getInstance().post(localVideo("first.mp4"));
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(1, new Select().from(VideoInfo.class).count());
    }

    @Test
    public void localRowsTakeDistinctNegativeIds() {
        startHome();
        VideoInfo a = localVideo("a.mp4");
        VideoInfo b = localVideo("b.mp4");
        MainThreadBus.getInstance().post(a);
        MainThreadBus.getInstance().post(b);
        assertTrue(a.getVideoId() < 0 && b.getVideoId() < 0 && a.getVideoId() != b.getVideoId());
        assertEquals(2, new Select().from(VideoInfo.class).count());
    }

    // ---- long-press delete ----

    @Test
    public void longPressDeletesRowEntryAndFileOnlyWhenConfirmed() throws IOException {
        File file = videoFile("Movies/keep.mp4");
        VideoInfo row = saveRow(-20, "keep.mp4", 1000);
        row.setVideoPath(file.getPath());
        row.save();
        HomeFragment home = startHome();
        RecyclerView list = home.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        row(list, 1).performLongClick();
        clickDialog(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(1, new Select().from(VideoInfo.class).count());
        assertTrue(file.exists());

        row(list, 1).performLongClick();
        clickDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(0, new Select().from(VideoInfo.class).count());
        assertFalse(file.exists());
    }

    // ---- tap a finished row ----

    @Test
    public void tapOnFinishedRowOpensPlayHintAndDropsNewTag() throws IOException {
        File file = videoFile("Movies/clip.mp4");
        VideoInfo row = saveRow(-30, "clip.mp4", 1000);
        row.setVideoPath(file.getPath());
        row.save();
        HomeFragment home = startHome();
        RecyclerView list = home.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.video_tag).getVisibility());

        row(list, 1).performClick();
        assertPlayHint("file://" + file.getPath(), "clip.mp4");
        assertFalse(new Select().from(VideoInfo.class).executeSingle().isNewVideo());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.video_tag).getVisibility());
    }

    // ---- local videos ----

    @Test
    public void headerOpensLocalVideosSortedAndRememberedThenTapPlays() {
        HomeFragment home = startHome();
        RecyclerView list = home.getView().findViewById(R.id.recycler_view);
        row(list, 0).performClick();
        assertEquals(LocalVideosActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        insertMedia("/m/small.mp4", 100, 10, 5000);
        insertMedia("/m/big.mp4", 300, 20, 5000);
        insertMedia("/m/broken.mp4", 200, 30, 0);
        AppSettings.getInstance(app).setSortOrder("_size");
        AppCompatActivity local = start(LocalVideosActivity.class);
        RecyclerView videos = local.findViewById(R.id.list);
        waitUntil(() -> videos.getAdapter().getItemCount() == 2);
        assertEquals("small", title(videos, 0));

        Toolbar toolbar = local.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_sort, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = popup.getContentView().findViewById(R.id.action_list);
        items.performItemClick(null, 0, 0);
        waitUntil(() -> "big".equals(title(videos, 0)));
        assertEquals("date_added", AppSettings.getInstance(app).getSortOrder());

        row(videos, 1).performClick();
        assertPlayHint("/m/small.mp4", "small.mp4");
    }

    @Test
    public void refreshScansVideosOutsideAndroidDataThenReloadsAndStops() throws IOException {
        File mp4 = videoFile("Movies/trip.mp4");
        File flv = videoFile("DCIM/party.FLV");
        videoFile("Android/data/some.app/cache.mp4");
        videoFile("Movies/notes.txt");
        AppCompatActivity local = start(LocalVideosActivity.class);
        RecyclerView videos = local.findViewById(R.id.list);
        Toolbar toolbar = local.findViewById(R.id.toolbar);
        View refresh = toolbar.getMenu().findItem(R.id.action_refresh).getActionView();

        refresh.performClick();
        assertTrue(refresh.getAnimation().getStartTime() != Long.MIN_VALUE);
        waitUntil(() -> videos.getAdapter().getItemCount() == 2);
        assertEquals(2, scanned.size());
        assertTrue(scanned.contains(mp4.getPath()) && scanned.contains(flv.getPath()));
        assertEquals(Long.MIN_VALUE, refresh.getAnimation().getStartTime());
    }

    @Test
    public void scanVideosTellsItsSubscriberWhenTheScanIsDone() throws IOException {
        videoFile("Movies/trip.mp4");
        TestSubscriber<Boolean> scan = new TestSubscriber<>();
        MediaScanner.scanVideos().subscribe(scan);
        waitUntil(() -> scan.getOnCompletedEvents().size() == 1);
        scan.assertValue(true);
    }

    // ---- history ----

    @Test
    public void historyListsRecentFirstPlaysAndClearsAfterConfirmation() {
        new History("/m/one #1%.mp4", "one").save();
        new History("http://h/two.m3u8", "two").save();
        new History("file:///m/one%20%231%25.mp4", "one").save();
        AppCompatActivity history = start(HistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("one", title(list, 0));
        assertEquals("two", title(list, 1));

        row(list, 1).performClick();
        assertPlayHint("http://h/two.m3u8", "two");
        row(list, 0).performClick();
        assertPlayHint("file:///m/one%20%231%25.mp4", "one");

        Toolbar toolbar = history.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_clear, 0);
        clickDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, new Select().from(History.class).count());
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_view).getVisibility());
    }

    // ---- helpers ----

    private HomeFragment startHome() {
        // A plain AppCompatActivity hosts the fragment. commitNow makes its view exist before this
        // returns.
        AppCompatActivity host = start(AppCompatActivity.class);
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        return home;
    }

    private <T extends AppCompatActivity> T start(Class<T> type) {
        // The controller is kept so tearDown can destroy the activity.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Saves a row with the given id, name and begin time and download state 8, the state used for
     * every row these tests list.
     */
    private static VideoInfo saveRow(long id, String name, long begin) {
        VideoInfo video = new VideoInfo();
        video.setVideoId(id);
        video.setVideoName(name);
        video.setDownloadBeginTime(begin);
        video.setDownloadState(8);
        video.save();
        return video;
    }

    /**
     * Not saved and given no id. The tests post it on the bus and check what the home screen
     * stores.
     */
    private static VideoInfo localVideo(String name) {
        VideoInfo video = new VideoInfo();
        video.setDownloadByDownloadManager(false);
        video.setVideoName(name);
        video.setDownloadState(8);
        return video;
    }

    private static ContentValues media(String path, long size, long date, long duration) {
        String name = new File(path).getName();
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("_display_name", name);
        // The title is the file name without its last extension, so "a.b.mp4" gives "a.b". A name
        // with no dot makes lastIndexOf return -1, and substring then throws.
        values.put("title", name.substring(0, name.lastIndexOf('.')));
        values.put("_size", size);
        values.put("date_added", date);
        values.put("duration", duration);
        return values;
    }

    private void insertMedia(String path, long size, long date, long duration) {
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, media(path, size, date, duration));
    }

    /**
     * Creates missing parent directories and writes 16 zero bytes so that the file has a non-zero
     * length for the scan shadow's size.
     */
    private static File videoFile(String relative) throws IOException {
        File file = new File(STORAGE, relative);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        return file;
    }

    private static void deleteTree(File file) {
        // listFiles returns null for plain files and missing paths, so recursion stops there.
        // Children are removed before their directory, which delete needs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    private static View row(RecyclerView list, int position) {
        // Removing the item animator lets adapter changes show in the next layout at once. The
        // exact 1080x1920 pass binds view holders, so only positions that fit in that height can
        // be found.
        list.setItemAnimator(null);
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String title(RecyclerView list, int position) {
        View row = row(list, position);
        TextView title = row.findViewById(R.id.download_title);
        // Home rows use download_title and the other lists use video_title. Whichever exists is
        // read.
        return (title != null ? title : (TextView) row.findViewById(R.id.video_title)).getText().toString();
    }

    /**
     * Presses a button of the newest dialog, which must be a support AlertDialog, then idles so
     * that work the click posts has run.
     */
    private static void clickDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertPlayHint(String path, String name) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayHintActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra("path_key"));
        assertEquals(name, intent.getStringExtra("name_key"));
    }

    /**
     * Polls up to 500 × 10 ms, about 5 s, idling the looper each round. Exceptions thrown by the
     * condition are rethrown as AssertionError. The final assertTrue's own AssertionError is an
     * Error, so it passes the catch unchanged.
     */
    private static void waitUntil(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 500 && !condition.call(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
