/*
 * Intro screen that closes itself after one second or on the first touch-down, whichever comes
 * first, and fades out with the alpha animation.
 */
package com.rallero.util.happysleep_english.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.rallero.util.happysleep_english.R;

public final class HappySleepActivity extends BackActivity implements View.OnTouchListener
{
	@Override
    public void onCreate( Bundle savedInstanceState ) 
    {
    	setContentView(R.layout.activity_happysleep_main);

    	// The delayed message is not removed on touch, so after an early close it still arrives
    	// and calls finish again.
    	new Handler() {
    		public void handleMessage(Message msg) {
    			finish();
    			overridePendingTransition( 0, R.anim.alpha );
    		}
    	}.sendEmptyMessageDelayed(0, 1000);
    	
        // super.onCreate runs after the layout is set, so BackActivity can find the top bar views.
        super.onCreate(savedInstanceState);
        findViewById(R.id.happysleep_main).setOnTouchListener(this);
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if( event.getAction() == MotionEvent.ACTION_DOWN ) {
			finish();
			overridePendingTransition( 0, R.anim.alpha );
			return true;
		}
		
		return false;
	}
}
