/*
 * Keeps download tasks in a local SQLite table and is the one place that writes them. enqueue
 * inserts a pending row with a file name no other task holds. The service and DownloadManager
 * change a row's status only through update, which writes only while the row still has one of the
 * expected statuses. Every insert, successful update or removal is followed by a change
 * notification on DOWNLOADS_URI. query builds the filtered cursor that the manager, the service
 * and the list read. The running set is shared with DownloadService, which guards it by locking on
 * the set itself.
 */
package com.snail.snailvr.network.providers.downloads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 下载任务表（downloads）的读写。状态和原因的取值与系统DownloadManager相同；
 * 每次写入后通知DOWNLOADS_URI上的观察者。
 */
public class DownloadController {

    /**
     * Used here only as the notification key; observers registered on it hear about each insert,
     * successful conditional update and removal.
     */
    public static final Uri DOWNLOADS_URI = Uri.parse("content://com.snail.snailvr.downloads/my_downloads");

    /**
     * The status values are distinct powers of two, so a DownloadQuery can OR several into one
     * mask; query walks exactly 1 to 16 by doubling, so a status outside that range would never
     * match a status filter.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    /** reasons of STATUS_PAUSED */
    public static final int PAUSED_WAITING_TO_RETRY = 1;
    public static final int PAUSED_WAITING_FOR_NETWORK = 2;
    public static final int PAUSED_QUEUED_FOR_WIFI = 3;
    public static final int PAUSED_UNKNOWN = 4;

    /** reasons of STATUS_FAILED, besides the HTTP status code */
    public static final int ERROR_FILE_ERROR = 1001;
    public static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
    public static final int ERROR_HTTP_DATA_ERROR = 1004;
    public static final int ERROR_DEVICE_NOT_FOUND = 1007;

    public static final String TABLE = "downloads";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_APP_ID = "app_id";
    public static final String COLUMN_LOCAL_FILENAME = "local_filename";
    public static final String COLUMN_LOCAL_URI = "local_uri";
    public static final String COLUMN_TOTAL_SIZE = "total_size";
    public static final String COLUMN_BYTES_SO_FAR = "bytes_so_far";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_REASON = "reason";
    public static final String COLUMN_IS_VIDEO = "is_video";
    public static final String COLUMN_IS_DEMO = "is_demo";
    public static final String COLUMN_ETAG = "etag";
    public static final String COLUMN_NUM_FAILED = "num_failed";

    private final Context context;
    private final SQLiteOpenHelper helper;
    private boolean active;
    /** the tasks that have a download thread */
    final Set<Long> running = new HashSet<Long>();

    /**
     * 查询条件：按状态（位掩码）和id过滤
     */
    public static class DownloadQuery {
        /**
         * Zero means no status filter; otherwise a bit mask of STATUS_ values.
         */
        private int statusFlags;
        private long[] ids;

        public DownloadQuery setFilterByStatus(int flags) {
            statusFlags = flags;
            return this;
        }

        /**
         * Replaces any earlier id filter; the array passed in is kept as it is.
         */
        public DownloadQuery setFilterById(long... ids) {
            this.ids = ids;
            return this;
        }
    }

    public DownloadController(Context context) {
        this.context = context;
        helper = new SQLiteOpenHelper(context, "downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // _id is the task id that enqueue returns and every other method takes.
                db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_URI + " TEXT, " + COLUMN_TITLE + " TEXT, " + COLUMN_APP_ID + " INTEGER, "
                        + COLUMN_LOCAL_FILENAME + " TEXT, " + COLUMN_LOCAL_URI + " TEXT, "
                        + COLUMN_TOTAL_SIZE + " INTEGER, " + COLUMN_BYTES_SO_FAR + " INTEGER, "
                        + COLUMN_STATUS + " INTEGER, " + COLUMN_REASON + " INTEGER, " + COLUMN_IS_VIDEO + " INTEGER, "
                        + COLUMN_IS_DEMO + " INTEGER, " + COLUMN_ETAG + " TEXT, " + COLUMN_NUM_FAILED + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * 下载目录：外部存储上的SnailVR/Download（不在Android/data下，媒体库才能扫描到）；存储不可用时为null
     */
    public static File getDownloadDir() {
        // Null covers both unmounted storage and a folder that can't be created; enqueue then
        // stores no file, and the service fails the task with ERROR_DEVICE_NOT_FOUND if storage is
        // still missing when the task starts.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "SnailVR/Download");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * 新建一个等待中的任务，文件名取自URL的最后一段
     */
    public long enqueue(String uri, String title, int appId, boolean isVideo, boolean isDemo) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_URI, uri);
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_APP_ID, appId);
        // -1 marks an unknown total until the service reads Content-Length; num_failed 0 starts
        // the retry count fresh.
        values.put(COLUMN_TOTAL_SIZE, -1);
        values.put(COLUMN_BYTES_SO_FAR, 0);
        values.put(COLUMN_STATUS, STATUS_PENDING);
        values.put(COLUMN_REASON, 0);
        values.put(COLUMN_IS_VIDEO, isVideo ? 1 : 0);
        values.put(COLUMN_IS_DEMO, isDemo ? 1 : 0);
        values.put(COLUMN_NUM_FAILED, 0);
        long id;
        // Choosing the file and inserting the row share one lock, because isFileUsed only sees
        // names already in the table: without it, two tasks added at once for the same URL could
        // get the same name.
        synchronized (this) {
            File file = newLocalFile(uri);
            // Without storage the row is saved with no local file, and DownloadService picks one
            // when it starts the task.
            if (file != null) {
                values.put(COLUMN_LOCAL_FILENAME, file.getAbsolutePath());
                values.put(COLUMN_LOCAL_URI, Uri.fromFile(file).toString());
            }
            // The new row id is returned as the task id (SQLiteDatabase.insert gives -1 when the
            // insert fails).
            id = helper.getWritableDatabase().insert(TABLE, null, values);
        }
        notifyChange();
        return id;
    }

    /**
     * A file in the download folder named after the URL's last path segment, not yet used by a
     * file or another task ("name-1.ext" and so on otherwise).
     */
    synchronized File newLocalFile(String uri) {
        File dir = getDownloadDir();
        if (dir == null) {
            return null;
        }
        // Only the path is used, so a query string after the file name does not become part of it.
        String name = Uri.parse(uri).getLastPathSegment();
        if (name == null || name.trim().isEmpty()) {
            name = "download";
        }
        // dot > 0 keeps a leading dot in the base: ".hidden" gets no extension, and "a.b.mp4"
        // splits into "a.b" and ".mp4".
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File file = new File(dir, name);
        // The counter rises until a name is free both on disk and in the table; for "movie.mp4"
        // with movie.mp4 and movie-1.mp4 taken, the result is movie-2.mp4.
        for (int i = 1; file.exists() || isFileUsed(file); i++) {
            file = new File(dir, base + "-" + i + ext);
        }
        return file;
    }

    /**
     * Matches the absolute path, the form that enqueue and the service store, so a file deleted by
     * hand stays reserved while a task still lists it.
     */
    private boolean isFileUsed(File file) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{COLUMN_ID},
                COLUMN_LOCAL_FILENAME + "=?", new String[]{file.getAbsolutePath()}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Clauses are joined with AND, and args follow the placeholders in order (statuses first, then
     * ids); rows come sorted by _id. Example: mask STATUS_PENDING|STATUS_PAUSED (5) with ids 3 and
     * 9 gives "status IN (?,?) AND _id IN (?,?)" with args "1","4","3","9". The caller must close
     * the cursor.
     */
    public Cursor query(DownloadQuery query) {
        List<String> clauses = new ArrayList<String>();
        List<String> args = new ArrayList<String>();
        if (query.statusFlags != 0) {
            List<String> marks = new ArrayList<String>();
            // Mask bits that are not one of the five status values are ignored.
            for (int status = STATUS_PENDING; status <= STATUS_FAILED; status <<= 1) {
                if ((query.statusFlags & status) != 0) {
                    marks.add("?");
                    args.add(String.valueOf(status));
                }
            }
            clauses.add(COLUMN_STATUS + " IN (" + join(marks) + ")");
        }
        if (query.ids != null) {
            List<String> marks = new ArrayList<String>();
            for (long id : query.ids) {
                marks.add("?");
                args.add(String.valueOf(id));
            }
            clauses.add(COLUMN_ID + " IN (" + join(marks) + ")");
        }
        // There are at most two clauses, so they are joined by hand.
        String selection = clauses.isEmpty() ? null : clauses.get(0) + (clauses.size() > 1 ? " AND " + clauses.get(1) : "");
        return helper.getReadableDatabase().query(TABLE, null, selection,
                args.toArray(new String[args.size()]), null, null, COLUMN_ID);
    }

    /**
     * Comma-separated: three marks give "?,?,?".
     */
    private static String join(List<String> marks) {
        StringBuilder builder = new StringBuilder();
        for (String mark : marks) {
            builder.append(builder.length() == 0 ? "" : ",").append(mark);
        }
        return builder.toString();
    }

    /**
     * Exact match on the stored URI, whatever the status, so a finished or failed task still
     * counts as added.
     */
    public boolean isUriAdded(String uri) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{COLUMN_ID},
                COLUMN_URI + "=?", new String[]{uri}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * A waiting or running task stops (the download thread sees the changed status)
     */
    public boolean pause(long id) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, STATUS_PAUSED);
        // This reason is not PAUSED_WAITING_FOR_NETWORK, so DownloadService.schedule never
        // restarts the task on its own.
        values.put(COLUMN_REASON, PAUSED_UNKNOWN);
        // Returns false for a task that is already paused, finished, failed or removed; the
        // running thread stops at its next conditional write, which then matches no row.
        return update(id, values, STATUS_PENDING, STATUS_RUNNING);
    }

    /**
     * Only a paused task moves back to pending; the reason is cleared but num_failed is kept, so
     * earlier failures still count toward the retry limit.
     */
    public boolean resume(long id) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, STATUS_PENDING);
        values.put(COLUMN_REASON, 0);
        return update(id, values, STATUS_PAUSED);
    }

    /**
     * A failed or paused task is queued again; its partial file is kept for a ranged request
     */
    public boolean restart(long id) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, STATUS_PENDING);
        values.put(COLUMN_REASON, 0);
        // Unlike resume, the failure count starts again from zero, and failed tasks are accepted
        // too.
        values.put(COLUMN_NUM_FAILED, 0);
        return update(id, values, STATUS_PAUSED, STATUS_FAILED);
    }

    /**
     * Deletes the tasks and their (partial or complete) files; unknown ids are skipped
     */
    public int remove(long... ids) {
        int count = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        for (long id : ids) {
            // The file name is read before the row is deleted, since it can't be looked up
            // afterwards.
            Cursor cursor = db.query(TABLE, new String[]{COLUMN_LOCAL_FILENAME}, COLUMN_ID + "=?",
                    new String[]{String.valueOf(id)}, null, null, null);
            String path = cursor.moveToFirst() ? cursor.getString(0) : null;
            cursor.close();
            // The file is deleted only when this call removed the row, so an unknown id leaves
            // files alone; a failed File.delete is ignored.
            if (db.delete(TABLE, COLUMN_ID + "=?", new String[]{String.valueOf(id)}) > 0) {
                count++;
                if (path != null) {
                    new File(path).delete();
                }
            }
        }
        // One notification for the whole batch, and none if nothing was removed.
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    /**
     * Writes values to the task if its status is one of the given ones; false if it is not (it
     * was paused or removed meanwhile)
     */
    boolean update(long id, ContentValues values, int... fromStatus) {
        // args[0] binds the id and the rest bind the statuses in order: update(7, v,
        // STATUS_PAUSED, STATUS_FAILED) runs "_id=? AND status IN (?,?)" with "7","4","16".
        String[] args = new String[fromStatus.length + 1];
        List<String> marks = new ArrayList<String>();
        args[0] = String.valueOf(id);
        for (int i = 0; i < fromStatus.length; i++) {
            args[i + 1] = String.valueOf(fromStatus[i]);
            marks.add("?");
        }
        // The status check and the write are a single SQL UPDATE, so a pause or removal made after
        // the caller last read the row makes it match nothing instead of overwriting the new
        // status.
        boolean updated = helper.getWritableDatabase().update(TABLE, values,
                COLUMN_ID + "=? AND " + COLUMN_STATUS + " IN (" + join(marks) + ")", args) > 0;
        if (updated) {
            notifyChange();
        }
        return updated;
    }

    /**
     * A null observer means every registered observer is notified.
     */
    void notifyChange() {
        context.getContentResolver().notifyChange(DOWNLOADS_URI, null);
    }
}
