package com.snail.snailvr.disk.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.Metadata;

/**
 * Gets the metadata for a file or folder in a background thread and passes it to the UI thread.
 *
 */
class MetadataLoadTask extends AsyncTask<String, Void, Metadata> {

    /**
     * Written on the background thread and read in onPostExecute; AsyncTask orders these, so no
     * extra synchronization is needed.
     */
    private final DbxClientV2 client;
    private final MetadataCallback callback;
    private Exception exception;

    /**
     * @param client Dropbox client instance
     * @param callback MetadataCallback instance that allows the UI thread to handle the metadata after it fetched
     */
    public MetadataLoadTask(DbxClientV2 client, MetadataCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    /**
     * A set exception wins over the result, so onSuccess never sees the null a failed load
     * returns.
     */
    @Override
    protected void onPostExecute(Metadata result) {
        super.onPostExecute(result);

        if (exception != null) {
            callback.onError(exception);
        } else {
            callback.onSuccess(result);
        }
    }

    /**
     * Only params[0] is used; executing with no argument throws. Only DbxException is caught.
     */
    @Override
    protected Metadata doInBackground(String... params) {
        Metadata data = null;
        try {
            data = client.files().getMetadata(params[0]);
        } catch (DbxException e) {
            exception = e;
        }
        return data;
    }

    public interface MetadataCallback {
        void onSuccess(Metadata result);
        void onError(Exception e);
    }
}
