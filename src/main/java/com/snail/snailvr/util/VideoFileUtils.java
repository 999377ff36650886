/*
 * Classifies a path as video purely by its extension, compared case-insensitively against a fixed
 * set of known container suffixes.
 */
package com.snail.snailvr.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 视频文件判断
 */
public class VideoFileUtils {

    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "mkv", "mov", "avi", "flv", "wmv", "3gp", "ts", "webm", "mpg", "mpeg", "rmvb", "rm"));

    /**
     * 按扩展名判断是否为视频文件
     */
    public static boolean isVideoFile(String path) {
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        // The dot must come after the last slash, so "dir.mp4/file" is rejected. "clip.MP4" passes
        // after lowercasing. A trailing dot gives an empty extension and false.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return false;
        }
        return VIDEO_EXTENSIONS.contains(path.substring(dot + 1).toLowerCase(Locale.US));
    }
}
