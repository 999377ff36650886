/*
 * Looks up a track format's properties by name, as strings or as integers.
 */
package com.snail.media.player.misc;

/**
 * Read access to the format of one track.
 */
public interface IMediaFormat {
    String getString(String name);

    int getInteger(String name);
}
