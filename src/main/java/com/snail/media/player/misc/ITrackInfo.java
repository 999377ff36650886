/*
 * A read-only view of one track's format, language, type code and inline info text.
 */
package com.snail.media.player.misc;

/**
 * One track of the opened media; getTrackType gives one of the MEDIA_TRACK_TYPE_* values.
 */
public interface ITrackInfo {
    /**
     * The type codes run from 0 to 5, with UNKNOWN as 0.
     */
    int MEDIA_TRACK_TYPE_UNKNOWN = 0;
    int MEDIA_TRACK_TYPE_VIDEO = 1;
    int MEDIA_TRACK_TYPE_AUDIO = 2;
    int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;
    int MEDIA_TRACK_TYPE_SUBTITLE = 4;
    int MEDIA_TRACK_TYPE_METADATA = 5;

    IMediaFormat getFormat();

    String getLanguage();

    int getTrackType();

    String getInfoInline();
}
