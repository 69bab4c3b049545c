/*
 * Player screen for a sleep track: a volume bar tied to the music stream, a duration picker, and a
 * play/pause button. Playback goes through the shared MediaPlayerManager and loops until a stop
 * alarm fires. That alarm is scheduled through AlarmManager to reach MusicStopReceiver after the
 * chosen minutes. Without authentication, the picker is fixed at one minute and a preview timer
 * resets the player after Globals.LENGTH_PRELISTEN seconds.
 */
package com.rallero.util.happysleep_english.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TimePicker;
import android.widget.Toast;

import com.rallero.util.happysleep_english.R;
import com.rallero.util.happysleep_english.expansion.ExpansionFileManager;
import com.rallero.util.happysleep_english.managers.Globals;
import com.rallero.util.happysleep_english.managers.MediaPlayerManager;
import com.rallero.util.happysleep_english.managers.PropertyManager;

public final class MusicPlayActivity extends BackActivity {

	/**
	 * The register and cancel calls build the same intent with this request code, so cancel
	 * matches the PendingIntent that register set.
	 */
	public static final int STOP_REQUEST_CODE = 0;
	
	private SeekBar mVolumeControl;
	private AudioManager mAudioManager;
	private ImageView mPlayBtn;
	/**
	 * Mirrors the button state; the click handler flips it before calling playMusic.
	 */
	private boolean mbPlay = false;
	private TimePicker mPlayTime;
	private int mMinutesToPlay;
	private int mMusicId;
	private Handler mHandler = new Handler();

	/**
	 * Posted on mHandler for preview playback, so resetPlayer runs on the main thread.
	 */
	Runnable mTimerTask = new Runnable() {
		public void run() {
			resetPlayer();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_music_play);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initListener() {
		super.initListener();

		setTitle("Happy Sleep");
		
		mVolumeControl = (SeekBar) findViewById(R.id.volume_control);
		mVolumeControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
                // Only user drags change the volume, so the setProgress call below does not write
                // back to the stream.
                if (fromUser)
                {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_SHOW_UI);
                }
                
			}
		});

		// Volume	
	    mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	    // 노래 최대 볼륨 값 v
	    int v = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    // max값 세팅.
	    Log.e("volume max", Integer.valueOf(v).toString()); 
	    // The bar's range equals the stream's maximum, so a progress value is a volume index as it
	    // stands.
	    mVolumeControl.setMax(v);
	    // 미디어의 현재 볼륨 받아오기. 이 값을 기본 설졍값으로
	    int c = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	    Log.e("volume current", Integer.valueOf(c).toString());
	    mVolumeControl.setProgress(c);

		mPlayTime = (TimePicker) findViewById(R.id.music_play_time); 
		mPlayTime.setIs24HourView(true);
		// In 24-hour view, the picker's hours and minutes are read as a duration, not as a time of
		// day.
		mPlayTime.setCurrentHour(0);
		// Defaults to 30 minutes when the caller gives no duration.
		mMinutesToPlay = getIntent().getIntExtra("mMinutesToPlay", 30);
		// The id is a raw resource id, and the track index is mMusicId minus R.raw.p01; for
		// example, R.raw.p03 gives index 2 and file "p03.mp3".
		mMusicId = getIntent().getIntExtra("mMusicId", R.raw.p01);
		this.setTitle(getIntent().getStringExtra("mMusicTitle"));
		
		PropertyManager pm = PropertyManager.getInstance(this);
		
		// Authentication
		if (pm.checkAuth()) {
			mPlayTime.setEnabled(true);
			mPlayTime.setCurrentMinute(mMinutesToPlay);
		}
		else {
			Toast.makeText(getApplicationContext(), "just 1min", Toast.LENGTH_LONG).show();
			// Unauthenticated users get a fixed one-minute duration that they cannot change.
			mPlayTime.setEnabled(false);
			mPlayTime.setCurrentMinute(1);	
		}
		mPlayTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// For example, 1:15 gives 75 minutes. While playing, the stop alarm is replaced
				// and now counts 75 minutes from this change.
				mMinutesToPlay = hourOfDay * 60 + minute;
				if( mbPlay == true ) {
					cancelStopReceiver();
					registerStopReceiver(mMinutesToPlay);
				}
			}
		});

		MediaPlayerManager mMediaPlayerManager = MediaPlayerManager.getInstance(this);
		// The manager outlives this screen, so playback started earlier is picked up here. Its
		// title index is the id's offset from R.raw.a01 for alarms, and from R.raw.p01 otherwise.
		mbPlay = mMediaPlayerManager.isPlay();
		if (mbPlay) {
			Toast.makeText(this, String.format("(%s) playing。", mMediaPlayerManager.isAlarm()
					? pm.getAlarmMusicTitles()[mMediaPlayerManager.getMusicId()-R.raw.a01]
					: pm.getMusicTitles()[mMediaPlayerManager.getMusicId()-R.raw.p01]), Toast.LENGTH_SHORT).show();
		}
	    
		mPlayBtn = (ImageView) findViewById(R.id.music_play_btn);
		mPlayBtn.setBackgroundResource((mbPlay) ? R.drawable.pause : R.drawable.play);
		mPlayBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mbPlay = !mbPlay;
				
				playMusic(mbPlay);

				mPlayBtn.setBackgroundResource((mbPlay) ? R.drawable.pause : R.drawable.play);
			}
		});
	}
	
	protected void playMusic(boolean bPlay) {
		// 파일을 재생하기 위한 플레이어 객체 생성
		MediaPlayerManager mMediaPlayerManager = MediaPlayerManager.getInstance(this);

		try {
			if (bPlay) { // play
				
				// play
				if (mMediaPlayerManager.isPlay()) { 
					// Something is already playing, so the click's toggle is undone and the method
					// returns before setPlay, leaving the manager's state unchanged.
					Toast.makeText(getApplicationContext(), "playing。", Toast.LENGTH_LONG).show();
					mbPlay = !mbPlay;
					mPlayBtn.setBackgroundResource((mbPlay) ? R.drawable.pause : R.drawable.play);
					return;
				} else if( ExpansionFileManager.isExpansionNeeded(mMusicId-R.raw.p01) == false) {
					// Tracks not needing the expansion file play from the raw resource and start
					// at once.
					mMediaPlayerManager.createMediaPlayer(getApplicationContext(), mMusicId, false);
					mMediaPlayerManager.start();
				} else {
					ExpansionFileManager efm = ExpansionFileManager.getInstance(this);
					// The file number is the offset plus one; for example, R.raw.p01+4 opens
					// "p05.mp3".
					AssetFileDescriptor afd = efm.getExpansionFile( String.format("p%02d.mp3", mMusicId-R.raw.p01+1));
					
					mMediaPlayerManager.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength(), false);
					afd.close();
					// Preparation is asynchronous, and the onPrepared listener set below starts
					// playback.
					mMediaPlayerManager.prepareAsync();
				}
				
				MediaPlayer	mMediaPlayer = mMediaPlayerManager.getMediaPlayer(); 
				mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared( MediaPlayer mp ) {
						MediaPlayerManager mMediaPlayerManager = MediaPlayerManager.getInstance(getApplicationContext());
						mMediaPlayerManager.start();
					}
				});

				// Cancelling first leaves at most one stop alarm pending, counted from now.
				cancelStopReceiver();
				registerStopReceiver(mMinutesToPlay);
				PropertyManager pm = PropertyManager.getInstance(this);
				if (pm.checkAuth() == false) {
					Toast.makeText(getApplicationContext(), "just 1min", Toast.LENGTH_LONG).show();
					mHandler.removeCallbacks(mTimerTask);
					// Removing the task first keeps repeated plays from stacking preview timers.
					mHandler.postDelayed(mTimerTask, Globals.LENGTH_PRELISTEN * 1000);
				}

				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Restarting on completion loops the track, so it plays until the stop
						// alarm, the preview timer or the user stops it.
						mp.seekTo(0);
						mp.start();
					}
				});
			} else { // stop
				// The stop path clears both the preview timer and the stop alarm before stopping
				// and resetting the player.
				mHandler.removeCallbacks(mTimerTask);
				
				cancelStopReceiver();
				mMediaPlayerManager.stop();
				mMediaPlayerManager.reset();
			}

			// The state and track id are recorded in the shared manager, so a later instance of
			// this screen sees them in initListener.
			mMediaPlayerManager.setPlay(mbPlay, mMusicId);
		} catch (Exception e) {
			Log.e("TAG", "error: " + e.getMessage(), e);
			// Nothing plays, so the button that the click turned to pause goes back to play.
			mbPlay = false;
		}
	}
	
	protected void registerStopReceiver(int minutes) {
		Intent intent = new Intent(this, MusicStopReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), STOP_REQUEST_CODE, intent, 0);

		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		long firstTime = SystemClock.elapsedRealtime();
		// For example, 30 minutes adds 1,800,000 ms. The largest picker value, 23:59, is 1439
		// minutes, or 86,340,000 ms, which still fits in an int. ELAPSED_REALTIME_WAKEUP counts
		// time spent asleep and wakes the device.
		firstTime += (minutes * 60 * 1000);
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, sender);
	}
	
	protected void cancelStopReceiver() {
		Intent intent = new Intent(this, MusicStopReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), STOP_REQUEST_CODE, intent, 0);

		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Called by the preview timer while playing, so the toggle turns the state to stopped and the
	 * button back to play; the stored track id becomes 0.
	 */
	protected void resetPlayer() {
		mbPlay = !mbPlay;
		mPlayBtn.setBackgroundResource((mbPlay) ? R.drawable.pause : R.drawable.play);
		cancelStopReceiver();
		MediaPlayerManager mMediaPlayerManager = MediaPlayerManager.getInstance(this);
		mMediaPlayerManager.resetPlayer();
		mMediaPlayerManager.setPlay(mbPlay, 0);
	}
}
