/*
 * Main tabbed screen of the app. A view flipper holds three pages: the music list, the alarm and
 * the settings. Bottom buttons switch between them through switchMode. On the first create of an
 * instance it opens the splash screen and loads stored properties. It also listens for a
 * stop-playback broadcast and for phone call states, and pauses and later resumes the shared media
 * player around a ringing call. An alarm dialog and the picker's activity result hand work to the
 * static AlarmView.
 */
package com.rallero.util.happysleep_english;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.rallero.util.happysleep_english.activity.BackActivity;
import com.rallero.util.happysleep_english.activity.SplashActivity;
import com.rallero.util.happysleep_english.managers.MediaPlayerManager;
import com.rallero.util.happysleep_english.managers.PropertyManager;
import com.rallero.util.happysleep_english.views.AlarmView;
import com.rallero.util.happysleep_english.views.CustomViewFlipper;
import com.rallero.util.happysleep_english.views.MusicListView;
import com.rallero.util.happysleep_english.views.SettingView;

public class MainActivity extends BackActivity {
	public static final int DIALOG_ALARM_TRIGGER = 0;

	/**
	 * Static, so getAlarmView can reach the current page without an instance; each run of
	 * initListener replaces all three with new views.
	 */
	protected static AlarmView mAlarmView; 
	protected static MusicListView mMusicListView; 
	protected static SettingView mSettingView; 
	
	/**
	 * The mode value doubles as the flipper's child index, so the MODE constants must match the
	 * order of addView in initListener.
	 */
	protected int mMode = MODE_HAPPYSLEEP; 
	protected static final int MODE_HAPPYSLEEP = 0; 
	protected static final int MODE_ALARM = 1; 
	protected static final int MODE_SETTING = 2; 
	
	protected CustomViewFlipper mCustomViewFlipper;
	
	protected ImageView mHappySleepBtn;
	protected ImageView mAlarmBtn;
	protected ImageView mSettingBtn;
	
	/**
	 * This is an instance field, so every new instance of this activity starts with it false and
	 * shows the splash again.
	 */
	protected boolean mbIntro; 
	
	protected PropertyManager mPropertyManager;

	public static final int REQUEST_CODE_ALARM = 0;

	protected MediaPlayerManager mMediaPlayerManager;

	public static AlarmView getAlarmView() {
		return mAlarmView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initListener looks views up in this layout, so the layout is set before anything else.
		setContentView(R.layout.activity_main);
		if(!mbIntro) {
			Intent intent = new Intent(this, SplashActivity.class); 
			startActivity(intent); 
			// Properties are loaded before the superclass setup runs.
			initProperty();
			mbIntro = true; 
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initListener() {
		IntentFilter filter = new IntentFilter();  
		filter.addAction("com.rallero.util.happysleep_english.STOP_PLAY_MUSIC");
		// This receiver is released again in onDestroy.
		registerReceiver(mReceiver, filter);

		mCustomViewFlipper = (CustomViewFlipper)findViewById(R.id.viewflipper);
		mMusicListView = new MusicListView(this);
		mAlarmView = new AlarmView(this);
		mSettingView = new SettingView(this);
		// This adds children 0, 1 and 2, matching MODE_HAPPYSLEEP, MODE_ALARM and MODE_SETTING.
		mCustomViewFlipper.addView(mMusicListView);
		mCustomViewFlipper.addView(mAlarmView);
		mCustomViewFlipper.addView(mSettingView);
		
		mHappySleepBtn = (ImageView)findViewById(R.id.bottom_menu_happysleep);
		mHappySleepBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchMode(MODE_HAPPYSLEEP);
			}
			
		});
		
		mAlarmBtn = (ImageView)findViewById(R.id.bottom_menu_alarm);
		mAlarmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchMode(MODE_ALARM);
			}
		});
		
		mSettingBtn = (ImageView)findViewById(R.id.bottom_menu_setting);
		mSettingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchMode(MODE_SETTING);
			}
		});
		
		super.initListener();
		// This comes after all three buttons are assigned, because switchMode sets each button's
		// background and would fail on a null button.
		switchMode(MODE_HAPPYSLEEP);

		// The call listener and the alarm dialog both use this manager, so it must be set before a
		// call or a dialog arrives.
		mMediaPlayerManager = MediaPlayerManager.getInstance(this);
		TelephonyManager tManager = (TelephonyManager) 
				getSystemService(Context.TELEPHONY_SERVICE);
		tManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	protected void onDestroy() {
		// Released with this screen, so a finished or recreated one hears no more stops or calls.
		unregisterReceiver(mReceiver);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
				.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	protected void initProperty() {
		mPropertyManager = PropertyManager.getInstance(getApplicationContext());
		String android_id = Settings.Secure.getString(this.getContentResolver(),
		    Settings.Secure.ANDROID_ID); 
		// The device's Android ID is stored as the UUID before loadProperty runs.
		mPropertyManager.saveUUID(android_id);
		Log.e("android_id_1",android_id);
		mPropertyManager.loadProperty();
	}

	/**
	 * For example, mode 1 shows the alarm page, sets tab02_on and turns the other two tabs off.
	 * Any mode other than 0 or 1 gets the Setting title.
	 */
	protected void switchMode(int mode) {
		mMode = mode;
		mCustomViewFlipper.setDisplayedChild(mode);
		mHappySleepBtn.setBackgroundResource(mMode==MODE_HAPPYSLEEP?R.drawable.tab01_on:R.drawable.tab01_off);
		mAlarmBtn.setBackgroundResource(mMode==MODE_ALARM?R.drawable.tab02_on:R.drawable.tab02_off);
		mSettingBtn.setBackgroundResource(mMode==MODE_SETTING?R.drawable.tab03_on:R.drawable.tab03_off);
		setTitle(mMode==MODE_HAPPYSLEEP?"Happy Sleep":(mMode==MODE_ALARM?"alram":"Setting"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result that carries data is used; if the mMusicId extra is absent, music id 0
		// is passed on.
		if(requestCode==REQUEST_CODE_ALARM
				&&resultCode==RESULT_OK&&data!=null) {
			int nMusicId = data.getIntExtra("mMusicId", 0);
			mAlarmView.setAlarmMusic(nMusicId);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case DIALOG_ALARM_TRIGGER:
			dialog =
			new AlertDialog.Builder(MainActivity.this)
					.setIcon(R.drawable.icon)
					.setTitle("Alarm time. ")
					.setPositiveButton("Alarm Setting",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
				int whichButton) {
					// stopAlarm is told whether the manager currently reports an alarm.
					if(mMediaPlayerManager.isAlarm()) {
						mAlarmView.stopAlarm(true);
					} else {
						mAlarmView.stopAlarm(false);
					}
				}
			})
					.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	/**
	 * Set only when a ringing call paused playback, so the idle state resumes only what this
	 * listener paused.
	 */
	private boolean mbPhoneCallReceived = false;
	private PhoneStateListener mPhoneStateListener  = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			MediaPlayer mediaPlayer;
			switch(state){
			// Only pause() is called, so the manager's isPlay flag stays true and the idle check
			// can still pass.
			case TelephonyManager.CALL_STATE_RINGING: // 전화벨이 울리는 순간.
				mediaPlayer = mMediaPlayerManager.getMediaPlayer();
				if(mediaPlayer!=null
						&&mMediaPlayerManager.isPlay()) {
					mbPhoneCallReceived = true; 
					mediaPlayer.pause();
				}
				break;
			// Nothing happens here, so the player stays paused for the whole call.
			case TelephonyManager.CALL_STATE_OFFHOOK: // 통화 시작되는 순간.
				
				break;
			// The flag is cleared before restarting, so a later idle event without a new ring does
			// not restart playback.
			case TelephonyManager.CALL_STATE_IDLE: // 통화 종료되는 순간.
				mediaPlayer = mMediaPlayerManager.getMediaPlayer();
				if(mediaPlayer!=null
						&&mMediaPlayerManager.isPlay()
						&&mbPhoneCallReceived) {
					mbPhoneCallReceived = false; 
					mediaPlayer.start();
				}
				break;
			}
			
		}
		};
		
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.rallero.util.happysleep_english.STOP_PLAY_MUSIC".equals(intent.getAction())){
				// The player is reset and its play state cleared with 0 before the END toast
				// shows.
				MediaPlayerManager.getInstance(MainActivity.this.getApplicationContext()).resetPlayer();
				MediaPlayerManager.getInstance(MainActivity.this.getApplicationContext()).setPlay(false, 0);
				Toast.makeText(MainActivity.this.getApplicationContext(), "END", Toast.LENGTH_LONG).show();
			} else if ("android.intent.action.ANSWER".equals(intent.getAction())) {
				Toast.makeText(MainActivity.this.getApplicationContext(), "END", Toast.LENGTH_LONG).show();
			}
		}
	}; 

}
