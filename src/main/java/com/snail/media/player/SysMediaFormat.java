/*
 * Adapts a platform MediaFormat to the IMediaFormat interface, so that track formats obtained
 * through SysMediaPlayer can be read with the player-neutral API. Every getter forwards to the
 * wrapped format.
 */
package com.snail.media.player;

import android.media.MediaFormat;

import com.snail.media.player.misc.IMediaFormat;

class SysMediaFormat implements IMediaFormat {
	final SysMediaPlayer owner;
	private MediaFormat mFormat = null;
	
	public SysMediaFormat(SysMediaPlayer owner, MediaFormat format) {
		this.owner = owner;
		mFormat = format;
	}

	@Override
	public String getString(String name) {
		// Each branch reads the very key constant that name was compared against, so every path
		// ends up querying the key name itself.
		return name == MediaFormat.KEY_HEIGHT ? mFormat.getString(MediaFormat.KEY_HEIGHT) : 
			name == MediaFormat.KEY_WIDTH ? mFormat.getString(MediaFormat.KEY_WIDTH) :
			name == MediaFormat.KEY_MIME ? mFormat.getString(MediaFormat.KEY_MIME) : mFormat.getString(name);
	}

	@Override
	public int getInteger(String name) {
		return name == MediaFormat.KEY_HEIGHT ? mFormat.getInteger(MediaFormat.KEY_HEIGHT) : 
			name == MediaFormat.KEY_WIDTH ? mFormat.getInteger(MediaFormat.KEY_WIDTH) :
			name == MediaFormat.KEY_MIME ? mFormat.getInteger(MediaFormat.KEY_MIME) : mFormat.getInteger(name);
	}

}
