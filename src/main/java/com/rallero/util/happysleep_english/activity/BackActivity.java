/*
 * Base screen for the app's secondary activities. It wires the top bar's back button and title
 * when the layout has them, and registers the current activity with MainActivity's alarm view as
 * the front one. It also builds the alarm-trigger dialog. Subclasses call setContentView before
 * super.onCreate, then extend initListener, which runs once from onCreate.
 */
package com.rallero.util.happysleep_english.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallero.util.happysleep_english.MainActivity;
import com.rallero.util.happysleep_english.R;
import com.rallero.util.happysleep_english.managers.MediaPlayerManager;

public class BackActivity extends Activity {

	protected ImageView mBackBtn;
	protected TextView mTitleText;
	
	protected int mLayoutResId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initListener runs after the layout is set by the subclass, so it can look up the top bar
		// views; any lookups done by an override come after super.initListener.
		initListener();
	}

	public void setContentView(int layoutResID) {
		// The layout id is recorded here before the layout is passed on to the platform.
		mLayoutResId = layoutResID;
		
		super.setContentView(mLayoutResId);
	}
	
	protected void initListener() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_back);
		
		// Layouts without a topbar_back view are allowed; the button is wired only when it is
		// found.
		if( mBackBtn != null ) {
			mBackBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Returns RESULT_OK to a caller that started this screen for a result.
					setResult(RESULT_OK);

					finish();
				}
			});
		}
		
		mTitleText = (TextView) findViewById(R.id.topbar_title);
		
		// The alarm view is told which activity is currently in front as soon as the screen is
		// built.
		MainActivity.getAlarmView().setFrontActivity(this);
	}
	
	protected void setTitle(String title) {
		if( mTitleText != null )
			mTitleText.setText(title);
	}
	
	protected void replaceBackButton(int resid) {
		if( mBackBtn != null ) {
			mBackBtn.setBackgroundResource(resid);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// In front again after a screen over it has closed.
		MainActivity.getAlarmView().setFrontActivity(this);
	}

	protected void onDestroy() {
		// Cleared on destroy so the alarm view does not keep a destroyed activity; a screen that
		// has come to the front since then stays.
		if (MainActivity.getAlarmView().getFronActivity() == this)
			MainActivity.getAlarmView().setFrontActivity(null);
		
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		// For the alarm-trigger id, the button stops the alarm, passing whether MediaPlayerManager
		// reports that the current playback is an alarm.
		case MainActivity.DIALOG_ALARM_TRIGGER:
			dialog = new AlertDialog.Builder(BackActivity.this)
				.setIcon(R.drawable.icon)
				.setTitle("Alarm time.")
				.setPositiveButton("alram setting", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						MediaPlayerManager	mediaPlayerManager = MediaPlayerManager.getInstance(getApplicationContext());
						if( mediaPlayerManager.isAlarm() == true ) {
							MainActivity.getAlarmView().stopAlarm(true);
						} else {
							MainActivity.getAlarmView().stopAlarm(false);
						}
					}
				})
				.create();
			break;
		}
		
		// Any other id falls through to the default Activity handling.
		return dialog != null ? dialog : super.onCreateDialog(id);
	}
}
