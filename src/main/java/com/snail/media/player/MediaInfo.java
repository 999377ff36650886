package com.snail.media.player;

/**
 * Description of the opened media as a player reports it; the platform player reports none.
 */
public class MediaInfo {
}
