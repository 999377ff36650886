/*
 * Copies path, display name, title and duration from the current row of a MediaStore video cursor.
 * It hands them out raw, as formatted text, or as a file uri.
 */
package com.snail.snailvr.model;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.snail.snailvr.util.ViewUtils;

import java.io.File;

/**
 * One row of the media store's video table.
 */
public class Video {
    private String path;
    private String displayName;
    private String title;
    private long long_duration;

    /**
     * The cursor must sit on a row that has these four columns, or getColumnIndexOrThrow throws
     * IllegalArgumentException.
     */
    public Video(Cursor cursor) {
        path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
        title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
        long_duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
    }

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Duration in milliseconds, as the media store holds it.
     */
    public long getLong_duration() {
        return long_duration;
    }

    /**
     * Duration formatted for display.
     */
    public String getDuration() {
        return ViewUtils.formatDuration(long_duration);
    }

    /**
     * The file uri of the video, from which the image loader draws its thumbnail.
     */
    public String getThum() {
        // Built on each call, the path becomes a file-scheme uri string; a null path throws
        // NullPointerException from new File.
        return Uri.fromFile(new File(path)).toString();
    }
}
