/*
 * Launch screen that shows the splash layout for Globals.SPLASH_DELAY milliseconds, then opens the
 * intro screen with the alpha fade.
 */
package com.rallero.util.happysleep_english.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallero.util.happysleep_english.R;
import com.rallero.util.happysleep_english.managers.Globals;

public final class SplashActivity extends Activity
{
	@Override
    public void onCreate( Bundle savedInstanceState ) 
    {
        super.onCreate(savedInstanceState);

    	setContentView(R.layout.splash);
    	
    	new Handler() {
    		public void handleMessage(Message msg) {
    			// The splash finishes before the intro starts, so Back from later screens never
    			// returns to it.
    			finish();

    			Intent intent = new Intent(SplashActivity.this, HappySleepActivity.class);
    			startActivity(intent);
    			overridePendingTransition( 0, R.anim.alpha );
    		}
    	}.sendEmptyMessageDelayed(0, Globals.SPLASH_DELAY);
    }
}
