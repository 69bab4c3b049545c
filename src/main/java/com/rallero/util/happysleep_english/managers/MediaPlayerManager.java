/*
 * Wraps one MediaPlayer that the whole app shares, plus flags for whether something is playing,
 * which track id and whether the sound is an alarm. Callers use one of two sources.
 * createMediaPlayer loads a bundled resource, which arrives prepared and can start at once. For a
 * file range, callers use resetPlayer, then setDataSource and prepareAsync, and start playback
 * from an OnPreparedListener.
 */
package com.rallero.util.happysleep_english.managers;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;

public final class MediaPlayerManager {
	private static final String TAG = "MediaPlayerManager";
	
	private static MediaPlayerManager mMediaPlayerManager;
	/**
	 * Static, and createMediaPlayer swaps in a new object, so a reference taken earlier from
	 * getMediaPlayer can go stale.
	 */
	private static MediaPlayer mMediaPlayer = new MediaPlayer();
	private boolean mbPlay;
	private boolean mbAlarm;
	private int mMusicId;
	private static Context mContext;
	
	public static MediaPlayerManager getInstance(Context context) {
		if (mMediaPlayerManager == null)
			mMediaPlayerManager = new MediaPlayerManager();
			
		mContext = context;
		return mMediaPlayerManager;
	}
	
	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}
	
	public boolean isPlay() {
		return mbPlay;
	}
	
	/**
	 * Only bookkeeping: the flag and id are stored, but the player is not touched.
	 */
	public void setPlay(boolean bPlay, int nMusicId) {
		mbPlay = bPlay;
		mMusicId = nMusicId;
	}
	
	public int getMusicId() {
		return mMusicId;
	}
	
	public void resetPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.reset();
		}
	}
	
	public void setLooping() {
		mMediaPlayer.setLooping(true);
	}
	
	/**
	 * Releases the current player before replacing it, since a released MediaPlayer cannot be
	 * reused.
	 */
	public void createMediaPlayer(Context context, int nMusicId, boolean bAlarm) {
		if (mMediaPlayer != null)
			mMediaPlayer.release();
		mMediaPlayer =  MediaPlayer.create(context, nMusicId);
		mbAlarm = bAlarm;
	}
	
	/**
	 * Failures are logged and swallowed, so the alarm flag is still recorded even when no source
	 * was set.
	 */
	public void setDataSource(FileDescriptor fis, long offset, long length, boolean bAlarm) {
		try {
			mMediaPlayer.setDataSource(fis, offset, length);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Log.d(TAG, e.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		mbAlarm = bAlarm;
	}
	
	public boolean isAlarm() {
		return mbAlarm;
	}
	
	public void seekTo(int mSec) {
		mMediaPlayer.seekTo(mSec);
	}
	
	public void release() {
		mMediaPlayer.release();
	}
	
	public void reset() {
		mMediaPlayer.reset();
	}
	
	public void stop() {
		mMediaPlayer.stop();
	}
	
	public void start() {
		mMediaPlayer.start();
	}
	
	public void prepareAsync() {
		mMediaPlayer.prepareAsync();
	}
}
