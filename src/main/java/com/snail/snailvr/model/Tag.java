/*
 * Shared string constants used as tags, one for version updates and one for live banners.
 */
package com.snail.snailvr.model;

public class Tag {
    public static final String TAG_VERSION_UPDATE = "tag_version_update";
    public static final String TAG_LIVE_BANNER = "live_banner";
}
