/*
 * Turns a type number into a new IMediaPlayer; every call builds a fresh player, and no type
 * number is rejected.
 */
package com.snail.media.player;

/**
 * Creates the player of a given type: the platform player or the VR player.
 */
public class MediaPlayerFactory {
    public static final int TypeSysPlayer = 0;
    public static final int TypeSnailPlayer = 1;

    /**
     * Any type other than TypeSysPlayer gives the VR player.
     */
    public static IMediaPlayer create(int type) {
        if (type == TypeSysPlayer) {
            return new SysMediaPlayer();
        }
        return new SnailMediaPlayer();
    }
}
