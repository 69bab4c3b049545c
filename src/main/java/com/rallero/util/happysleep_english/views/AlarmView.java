/*
 * Alarm screen where the user picks a time and a sound; the setting button schedules or cancels an
 * AlarmManager broadcast. A receiver for the START_ALARM action plays the chosen sound in a loop
 * through the shared MediaPlayerManager. Depending on its index, the sound comes from bundled
 * resources or from the expansion archive, and then an activity is asked to show the alarm dialog.
 * Scheduling and cancelling both build the same PendingIntent with one request code, so cancel
 * finds the alarm that set created.
 */
package com.rallero.util.happysleep_english.views;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.rallero.util.happysleep_english.MainActivity;
import com.rallero.util.happysleep_english.R;
import com.rallero.util.happysleep_english.activity.AlarmStartReceiver;
import com.rallero.util.happysleep_english.activity.MusicListActivity;
import com.rallero.util.happysleep_english.expansion.ExpansionFileManager;
import com.rallero.util.happysleep_english.managers.MediaPlayerManager;
import com.rallero.util.happysleep_english.managers.PropertyManager;

import java.util.GregorianCalendar;

public final class AlarmView extends LinearLayout {	
	/**
	 * Shared by registerStartReceiver and cancelStartReceiver; both must build an identical
	 * PendingIntent for cancel to match.
	 */
	public final static int ALARM_START_BROADCAST_CODE = 1;
	/**
	 * Marks that no sound has been chosen yet. The setting button refuses to arm the alarm while
	 * mMusicId holds this value.
	 */
	public final static int NOT_SELECTED = -1;
	
	protected int mMusicId = NOT_SELECTED;
	protected TimePicker mTimePicker;
	/**
	 * Holds the picked time on the day the view was built; registerStartReceiver moves it forward
	 * to the next future occurrence.
	 */
	protected GregorianCalendar mTime;
	protected FrameLayout mMusicSelectBtn;
	protected FrameLayout mAlarmSettingBtn;
	protected TextView mMusicSelectText;
	protected TextView mAlarmSettingText;
	protected Context mContext;
	/**
	 * Static, so every AlarmView shares it. The receiver shows its dialog there when it is set,
	 * and falls back to the hosting activity otherwise.
	 */
	protected static Activity mFrontActivity;
	protected AlarmManager mAlarmManager;

	private MediaPlayerManager mMediaPlayerManager;
	private boolean mbAlarmSet = false;
	
	public AlarmView(Context context) {
		super(context);
		mContext = context;
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflation must come before initListener, which looks up the child views of this layout.
		inflater.inflate(R.layout.alarm, this, true);
		
		initListener();
	}
	
	public Activity getFronActivity() {
		return mFrontActivity;
	}
	
	public void setFrontActivity(Activity frontActivity) {
		mFrontActivity = frontActivity;
	}

	
	protected void initListener() {
		mAlarmManager =  (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		mTimePicker = (TimePicker)findViewById(R.id.alarm_time);
		mTime = new GregorianCalendar();
		
		// The picker starts at the current time, so an untouched picker matches mTime.
		mTimePicker.setCurrentHour(mTime.get(GregorianCalendar.HOUR_OF_DAY));
		mTimePicker.setCurrentMinute(mTime.get(GregorianCalendar.MINUTE));
		mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				mTime.set(GregorianCalendar.HOUR_OF_DAY, hourOfDay);
				mTime.set(GregorianCalendar.MINUTE, minute);
			}
		});
		
		if (mbAlarmSet == true)
			mTimePicker.setEnabled(false); 
		
		mMusicSelectBtn = (FrameLayout) findViewById(R.id.music_select);
		mMusicSelectBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context must be an Activity, as the cast below requires; the result arrives
				// under REQUEST_CODE_ALARM.
				Intent intent = new Intent(mContext, MusicListActivity.class);
				((Activity)mContext).startActivityForResult(intent, MainActivity.REQUEST_CODE_ALARM);
			}
		});
		
		mAlarmSettingBtn = (FrameLayout) findViewById(R.id.alarm_setting);
		mAlarmSettingBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// alarm on
				if (mbAlarmSet == false && mMusicId != NOT_SELECTED) {
					registerStartReceiver();
					mbAlarmSet = true;
					showAlarmSettingDisplay(mbAlarmSet);
				// no sound selected yet
				} else if (mbAlarmSet == false && mMusicId == NOT_SELECTED) {
					Toast.makeText(mContext, "Sound Select", Toast.LENGTH_LONG).show();					
				// alarm off
				} else {
					resetAlarm(true);
					mbAlarmSet = false;
					showAlarmSettingDisplay(mbAlarmSet);
				}
			}
		});
		
		mMusicSelectText = (TextView) findViewById(R.id.music_select_text);
		mAlarmSettingText = (TextView) findViewById(R.id.alarm_setting_text);
		
	
		IntentFilter filter = new IntentFilter();
	    filter.addAction("com.rallero.util.happysleep_english.START_ALARM");
	    // The receiver stays registered until the view is detached, so the broadcast is handled
	    // only while this view is attached.
	    mContext.registerReceiver(mReceiver, filter);
		
	    mMediaPlayerManager = MediaPlayerManager.getInstance(mContext);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// The view leaves the window when its activity is destroyed.
		mContext.unregisterReceiver(mReceiver);
		super.onDetachedFromWindow();
	}

	public void showAlarmSettingDisplay(boolean bAlarmSet) {
		if (bAlarmSet) {
			Toast.makeText(mContext, "Alram Time\u3002", Toast.LENGTH_LONG).show();
			mAlarmSettingText.setText("Alram cancel");
			mTimePicker.setEnabled(false);
		} else {
			Toast.makeText(mContext, "Alram cancel", Toast.LENGTH_LONG).show();
			mAlarmSettingText.setText("Alram setting");
			mTimePicker.setEnabled(true);
		}
	}
	
	/**
	 * nMusicId indexes the alarm title array; a value outside it throws before mMusicId changes.
	 */
	public void setAlarmMusic(int nMusicId) {
		PropertyManager pm = PropertyManager.getInstance(mContext);
		mMusicSelectText.setText(pm.getAlarmMusicTitles()[nMusicId]);
		mMusicId = nMusicId;
		
	}
	
	BroadcastReceiver mReceiver = new BroadcastReceiver(){
    	@Override
    	public void onReceive(Context context, Intent intent) {

    		if ("com.rallero.util.happysleep_english.START_ALARM".equals(intent.getAction())) {
    			if (!mMediaPlayerManager.isPlay()) {
    				// Indices 0 to 8 are bundled as consecutive raw resources starting at a01.
    				// MediaPlayer.create returns an already prepared player, so it starts at once.
    				if (!ExpansionFileManager.isExpansionNeeded(mMusicId)) {
    					mMediaPlayerManager.createMediaPlayer(mContext, R.raw.a01 + mMusicId, true);
    					mMediaPlayerManager.start();
    					mMediaPlayerManager.setLooping();
					} else {
						
						ExpansionFileManager efm = ExpansionFileManager.getInstance(mContext);
						// Expansion entries are named from the 1-based index, so mMusicId 9 asks
						// for p10.mp3. It plays from its offset and length within the archive.
						AssetFileDescriptor afd = efm.getExpansionFile(String.format("p%02d.mp3", mMusicId + 1));
						mMediaPlayerManager.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength(), true);
						mMediaPlayerManager.prepareAsync();		
					}
    				
    				// Fetched after the branch because createMediaPlayer may have replaced the
    				// player object. On the resource path the player is already prepared, so only
    				// the expansion path reaches this listener.
    				MediaPlayer mMediaPlayer = mMediaPlayerManager.getMediaPlayer();
    				
    				mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
    					@Override
    					public void onPrepared(MediaPlayer mp) {
    						MediaPlayerManager mMediaPlayerManager = MediaPlayerManager.getInstance(mContext);
                        	mMediaPlayerManager.start();
                        	mMediaPlayerManager.setLooping();
                        	
                        }
    				});
    				// Marking play stops a repeated broadcast from restarting the sound. The
    				// recorded id is the raw-resource id even on the expansion path.
    				mMediaPlayerManager.setPlay(true, R.raw.a01 + mMusicId);
    			}
    			
    			// The dialog is shown even when a sound was already playing.
    			if (mFrontActivity != null)
    				mFrontActivity.showDialog(MainActivity.DIALOG_ALARM_TRIGGER);
    			else
    				((Activity)mContext).showDialog(MainActivity.DIALOG_ALARM_TRIGGER);
    			
    		} else if ("android.intent.action.ANSWER".equals(intent.getAction())){
    			Toast.makeText(mContext, "call", Toast.LENGTH_LONG).show();
    		}   
    	}   
	};

	/**
	 * Always clears the flag and cancels the scheduled broadcast. Only when bAlarm is true does it
	 * also stop the player and unlock the picker.
	 */
	protected void resetAlarm(boolean bAlarm) {
		mbAlarmSet = false;
		cancelStartReceiver();
		if (bAlarm) {
			mMediaPlayerManager.setPlay(false, 0);
			mMediaPlayerManager.resetPlayer();
			mTimePicker.setEnabled(true);
		}
	}
	
	public void stopAlarm(boolean bAlarm) {
		resetAlarm(bAlarm);
		mbAlarmSet = false;
		// Unlike showAlarmSettingDisplay, this shows no toast and leaves the picker state to
		// resetAlarm.
		mAlarmSettingText.setText("Alram Setting");
	}
	
	protected void registerStartReceiver() {
		Intent intent = new Intent(mContext, AlarmStartReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(mContext, ALARM_START_BROADCAST_CODE, intent, 0);
		
		GregorianCalendar cal = (GregorianCalendar) mTime.clone();
		long mills = mTime.getTimeInMillis();
		// Rolls forward one day at a time until the time is in the future. Picking 07:30 at 22:00
		// gives 07:30 tomorrow, and a view built days ago adds several days.
		while (mills < System.currentTimeMillis()) {
			cal.add(GregorianCalendar.DAY_OF_MONTH, 1);
			mills = cal.getTimeInMillis();
		}
		// RTC_WAKEUP uses wall-clock time and wakes the device when it fires.
		mAlarmManager.set(AlarmManager.RTC_WAKEUP, mills, sender);
	}
	
	protected void cancelStartReceiver() {
		Intent intent = new Intent(mContext, AlarmStartReceiver.class);
		// Same request code and intent as registerStartReceiver, so this matches and cancels that
		// pending alarm.
		PendingIntent sender = PendingIntent.getBroadcast(mContext, ALARM_START_BROADCAST_CODE, intent, 0);
		mAlarmManager.cancel(sender);
	}
}
