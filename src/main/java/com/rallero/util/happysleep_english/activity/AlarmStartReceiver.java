/*
 * Receives the alarm broadcast and sends a new broadcast with the START_ALARM action in its place,
 * so the alarm is started by whatever listens for that action.
 */
package com.rallero.util.happysleep_english.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmStartReceiver extends BroadcastReceiver {
	public AlarmStartReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The relayed intent carries only the action, so none of the incoming intent's extras
		// reach the listener.
		Intent triggerService = new Intent();
		triggerService.setAction("com.rallero.util.happysleep_english.START_ALARM");

		context.sendBroadcast(triggerService);
		Log.d("AlarmStartReceiver", "Received");
	}
}
