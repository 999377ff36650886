package com.snail.media.player;

/**
 * Stops playback after mAllowPlayerTimeSecond seconds unless stop() or release() comes first.
 * Once mOver is set, start() has no effect.
 */
public class TimerSnailMediaPlayer extends SnailMediaPlayer implements Runnable{
	private long mAllowPlayerTimeSecond = 300;
	private boolean mOver = false;
	private Thread mThread = new Thread(this);
	
	TimerSnailMediaPlayer() {}
	
	@Override
	public void start() throws IllegalStateException {
		synchronized (this) {
			if (!mOver) {
				super.start();
				// run() sets mOver before it exits, so a finished thread is never started again.
				if (mThread != null && !mThread.isAlive()) {
					mThread.start();
				}
			}
		}
	}
	
	@Override
	public void stop() throws IllegalStateException {
		synchronized (this) {
			if (!mOver) {
				super.stop();
				mOver = true;
				notifyAll();
			}
		}
		mThread = null;
	}
	
	@Override
	public void pause() throws IllegalStateException {
		super.pause();
	}
	
	@Override
	public void release() {
		synchronized (this) {
			// Ends the timer as stop() does, so it never stops the released player.
			mOver = true;
			notifyAll();
			super.release();
		}
	}
	
	@Override
	public void run() {
		synchronized (this) {
			try {
				// 300 s waits 300000 ms; notifyAll in stop() ends the wait early.
				wait(mAllowPlayerTimeSecond * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// stop() or release() came first, so no time-out is reported.
			if (mOver) {
				return;
			}
			mOver = true;
			
			super.stop();
			// The allowed play time has run out.
			mEventHandler.sendMessage(mEventHandler.obtainMessage(MEDIA_PLAYBACK_COMPLETE, 0, 0, null));
		}
	}
}
