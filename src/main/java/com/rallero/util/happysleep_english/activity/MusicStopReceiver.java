/*
 * Receives the stop alarm scheduled by the player screen and sends a new broadcast with the
 * STOP_PLAY_MUSIC action in its place, for whatever listens for that action.
 */
package com.rallero.util.happysleep_english.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MusicStopReceiver extends BroadcastReceiver {
	public MusicStopReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent triggerService = new Intent();
		triggerService.setAction("com.rallero.util.happysleep_english.STOP_PLAY_MUSIC");

		context.sendBroadcast(triggerService);
		Log.d("MusicStopReceiver", "Received");
	}
}
