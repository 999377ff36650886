/*
 * Runs the downloads. Each start calls schedule, which reads unfinished tasks and claims up to
 * MAX_RUNNING of them by switching them to running with a conditional write, then gives each its
 * own thread. A thread runs download once; when it ends it frees its place in the controller's
 * running set and calls schedule again, so queued tasks follow on and the service stops itself
 * once no thread is left. Progress and outcomes reach the table only through
 * DownloadController.update with STATUS_RUNNING as the expected status, so a pause or removal ends
 * the transfer at its next write.
 */
package com.snail.snailvr.network.providers.downloads;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

import com.snail.snailvr.network.ApiRequest;
import com.snail.snailvr.util.Logger;
import com.snail.snailvr.util.NetworkUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;

/**
 * 下载服务：依次取出等待中的任务，用HTTP把文件下载到下载目录（能续传时带Range），
 * 进度写回downloads表。最多同时下载两个任务，没有任务时停止。
 */
public class DownloadService extends Service {

    /**
     * Most download threads at one time.
     */
    private static final int MAX_RUNNING = 2;
    /**
     * Number of transfers ending in an IOException before the task is marked failed.
     */
    private static final int MAX_RETRIES = 5;
    /**
     * Minimum milliseconds between progress writes, which bounds how often the table is written
     * and observers are notified.
     */
    private static final long PROGRESS_INTERVAL = 500;
    /**
     * The app's own file host is reached through the server address setting, under its files/ path
     */
    private static final String APP_FILE_HOST = "http://static.example/";

    /**
     * Calling this while the service runs only triggers another scheduling pass; tasks that
     * already have a thread are skipped.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, DownloadService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        schedule();
        // START_STICKY lets the system recreate the service with a null intent, which
        // onStartCommand never reads.
        return START_STICKY;
    }

    /**
     * Starts a thread for each waiting task (and one left running or waiting for the network),
     * while fewer than MAX_RUNNING run. Without a network the tasks wait for a later start.
     */
    private void schedule() {
        final DownloadController controller = DownloadManager.getController();
        final Set<Long> running = controller.running;
        // Checked once per pass; with no network nothing starts, and if no thread is running the
        // service stops.
        boolean noNetwork = NetworkUtils.isNoNetwork();
        // The lock covers the whole pass, so schedule calls from onStartCommand and from finishing
        // threads can't both see a free slot and go over MAX_RUNNING.
        synchronized (running) {
            Cursor cursor = controller.query(new DownloadController.DownloadQuery().setFilterByStatus(
                    DownloadController.STATUS_PENDING | DownloadController.STATUS_RUNNING | DownloadController.STATUS_PAUSED));
            while (cursor.moveToNext()) {
                final long id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadController.COLUMN_ID));
                int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadController.COLUMN_STATUS));
                int reason = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadController.COLUMN_REASON));
                // A task marked running with no thread here, such as one left when the process
                // ended, is taken up again; a paused task is taken only when it paused for lack of
                // network, so user pauses and PAUSED_WAITING_TO_RETRY wait for resume or restart.
                if (noNetwork || running.contains(id) || (status == DownloadController.STATUS_PAUSED
                        && reason != DownloadController.PAUSED_WAITING_FOR_NETWORK)) {
                    continue;
                }
                // The conditional write claims the task and clears its reason; if it was paused or
                // removed since the query, the write matches nothing and no thread starts.
                if (running.size() < MAX_RUNNING && controller.update(id, status(DownloadController.STATUS_RUNNING, 0),
                        DownloadController.STATUS_PENDING, DownloadController.STATUS_RUNNING, DownloadController.STATUS_PAUSED)) {
                    running.add(id);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                download(controller, id);
                            } finally {
                                synchronized (running) {
                                    running.remove(id);
                                }
                                schedule();
                            }
                        }
                    }, "download-" + id).start();
                }
            }
            cursor.close();
            // An empty set after the pass means nothing is downloading, whether because no task
            // waits or because there is no network.
            if (running.isEmpty()) {
                stopSelf();
            }
        }
    }

    private static ContentValues status(int status, int reason) {
        ContentValues values = new ContentValues();
        values.put(DownloadController.COLUMN_STATUS, status);
        values.put(DownloadController.COLUMN_REASON, reason);
        return values;
    }

    static String resolveUrl(String url) {
        // A URL on APP_FILE_HOST keeps its remainder under the configured server's files/ path:
        // APP_FILE_HOST + "v/a.mp4" becomes getBaseUrl() + "files/v/a.mp4"; any other URL is
        // unchanged.
        return url.startsWith(APP_FILE_HOST) ? ApiRequest.getBaseUrl() + "files/" + url.substring(APP_FILE_HOST.length()) : url;
    }

    /**
     * One transfer of a running task. It ends without a final write once the task is no longer
     * running (paused or removed).
     */
    private void download(DownloadController controller, long id) {
        Cursor cursor = controller.query(new DownloadController.DownloadQuery().setFilterById(id));
        // The task was removed before its thread got here.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }
        String url = cursor.getString(cursor.getColumnIndexOrThrow(DownloadController.COLUMN_URI));
        String path = cursor.getString(cursor.getColumnIndexOrThrow(DownloadController.COLUMN_LOCAL_FILENAME));
        String etag = cursor.getString(cursor.getColumnIndexOrThrow(DownloadController.COLUMN_ETAG));
        int numFailed = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadController.COLUMN_NUM_FAILED));
        cursor.close();

        ContentValues values = new ContentValues();
        if (path == null) {
            // the storage was missing when the task was added
            File file = controller.newLocalFile(url);
            // The failure is written only if the task is still running.
            if (file == null) {
                controller.update(id, status(DownloadController.STATUS_FAILED, DownloadController.ERROR_DEVICE_NOT_FOUND),
                        DownloadController.STATUS_RUNNING);
                return;
            }
            path = file.getAbsolutePath();
            // These file columns go out with the first conditional write below.
            values.put(DownloadController.COLUMN_LOCAL_FILENAME, path);
            values.put(DownloadController.COLUMN_LOCAL_URI, Uri.fromFile(file).toString());
        }
        File file = new File(path);
        // A resumed transfer starts at the length already on disk, not at bytes_so_far.
        long bytes = file.exists() ? file.length() : 0;
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            if (bytes > 0) {
                // Range asks only for the rest; If-Range with the stored ETag makes the server
                // send the whole file (200) if it has changed.
                connection.setRequestProperty("Range", "bytes=" + bytes + "-");
                if (etag != null) {
                    connection.setRequestProperty("If-Range", etag);
                }
            }
            int code = connection.getResponseCode();
            // 200 means the full body follows, so counting restarts at 0 and the file is reopened
            // for overwriting below.
            if (code == HttpURLConnection.HTTP_OK) {
                bytes = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL || bytes == 0) {
                controller.update(id, status(DownloadController.STATUS_FAILED,
                        code >= HttpURLConnection.HTTP_BAD_REQUEST ? code : DownloadController.ERROR_UNHANDLED_HTTP_CODE), DownloadController.STATUS_RUNNING);
                return;
            }
            long length = connection.getContentLengthLong();
            // Content-Length covers only the body sent, so the bytes already held are added:
            // 4,000,000 on disk plus a 6,000,000-byte 206 body gives 10,000,000; a missing length
            // gives -1.
            long total = length < 0 ? -1 : bytes + length;
            values.put(DownloadController.COLUMN_TOTAL_SIZE, total);
            values.put(DownloadController.COLUMN_BYTES_SO_FAR, bytes);
            values.put(DownloadController.COLUMN_ETAG, connection.getHeaderField("ETag"));
            // A task paused or removed since it was claimed ends here; finally closes the
            // connection.
            if (!controller.update(id, values, DownloadController.STATUS_RUNNING)) {
                return;
            }
            in = connection.getInputStream();
            try {
                // Appends exactly when resuming with a 206.
                out = new FileOutputStream(file, bytes > 0);
            } catch (IOException e) {
                controller.update(id, status(DownloadController.STATUS_FAILED, DownloadController.ERROR_FILE_ERROR),
                        DownloadController.STATUS_RUNNING);
                return;
            }
            byte[] buffer = new byte[8192];
            long lastWrite = System.currentTimeMillis();
            int count;
            while ((count = in.read(buffer)) != -1) {
                try {
                    out.write(buffer, 0, count);
                } catch (IOException e) {
                    controller.update(id, status(DownloadController.STATUS_FAILED, DownloadController.ERROR_FILE_ERROR),
                            DownloadController.STATUS_RUNNING);
                    return;
                }
                bytes += count;
                // Progress is written at most once per PROGRESS_INTERVAL, and only while the task
                // is still running.
                if (System.currentTimeMillis() - lastWrite >= PROGRESS_INTERVAL) {
                    lastWrite = System.currentTimeMillis();
                    values.clear();
                    values.put(DownloadController.COLUMN_BYTES_SO_FAR, bytes);
                    // A failed write means the task was paused or removed, so the thread ends
                    // without any final status.
                    if (!controller.update(id, values, DownloadController.STATUS_RUNNING)) {
                        return;
                    }
                }
            }
            // A body that ends early with a known total goes to the retry path below instead of
            // being marked finished.
            if (total >= 0 && bytes < total) {
                throw new IOException("connection closed at " + bytes + " of " + total);
            }
            out.close();
            values = status(DownloadController.STATUS_SUCCESSFUL, 0);
            values.put(DownloadController.COLUMN_BYTES_SO_FAR, bytes);
            // The total becomes the bytes actually received, which also fills in a length that was
            // unknown.
            values.put(DownloadController.COLUMN_TOTAL_SIZE, bytes);
            controller.update(id, values, DownloadController.STATUS_RUNNING);
        } catch (IOException e) {
            // Each IOException adds one failure: a stored count of 4 reaches MAX_RETRIES and the
            // task fails with ERROR_HTTP_DATA_ERROR; below that it pauses, waiting for network if
            // none is present now, otherwise waiting to retry.
            Logger.logDebug("download " + id + " stopped: " + e);
            // paused to be retried, or failed after MAX_RETRIES attempts
            values = ++numFailed >= MAX_RETRIES
                    ? status(DownloadController.STATUS_FAILED, DownloadController.ERROR_HTTP_DATA_ERROR)
                    : status(DownloadController.STATUS_PAUSED, NetworkUtils.isNoNetwork()
                    ? DownloadController.PAUSED_WAITING_FOR_NETWORK : DownloadController.PAUSED_WAITING_TO_RETRY);
            // bytes is how far the transfer got, or the length on disk if the connection failed
            // before any data.
            values.put(DownloadController.COLUMN_BYTES_SO_FAR, bytes);
            values.put(DownloadController.COLUMN_NUM_FAILED, numFailed);
            controller.update(id, values, DownloadController.STATUS_RUNNING);
        } finally {
            // Runs on every early return as well, so streams and the connection are always
            // released.
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Close errors are swallowed so cleanup never replaces the outcome already written.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
