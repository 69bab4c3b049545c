/*
 * Drives the alarm page through MainActivity and Robolectric shadows. A sound is chosen in Sound
 * Select, and returnToMain hands its result back by hand. pressAlarmSetting schedules or cancels
 * an alarm from the picked time, ring fires that alarm and returns the dialog it raises, and stop
 * presses the dialog's positive button. Any step that posts work is followed by idling the main
 * looper, because the paused shadow looper runs nothing on its own.
 */
package com.rallero.util.happysleep_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TimePicker;

import com.rallero.util.happysleep_english.activity.CertificationActivity;
import com.rallero.util.happysleep_english.activity.MusicListActivity;
import com.rallero.util.happysleep_english.activity.MusicPlayActivity;
import com.rallero.util.happysleep_english.managers.MediaPlayerManager;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class AlarmTest extends AppTest {
	/**
	 * Tolerance for trigger times. The picker keeps only hour and minute, so the alarm and
	 * pickTime's instant differ by its seconds and milliseconds, which is under one minute.
	 */
	private static final long MINUTE = 60 * 1000;

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
	}

	/** Sets the alarm picker to the present time moved by some minutes, and returns that time. */
	private long pickTime(int minutesFromNow) {
		GregorianCalendar time = new GregorianCalendar();
		// Adding minutes can cross midnight: at 23:59, adding 2 gives 00:01 with the next day's
		// date, and the returned millis include that day.
		time.add(GregorianCalendar.MINUTE, minutesFromNow);
		TimePicker picker = (TimePicker) main.findViewById(R.id.alarm_time);
		picker.setCurrentHour(time.get(GregorianCalendar.HOUR_OF_DAY));
		picker.setCurrentMinute(time.get(GregorianCalendar.MINUTE));
		return time.getTimeInMillis();
	}

	/**
	 * The first press schedules the alarm and a second press cancels it, as
	 * passedTimeRingsTheNextDayAndASecondPressCancels checks.
	 */
	private void pressAlarmSetting() {
		main.findViewById(R.id.alarm_setting).performClick();
	}

	private ActivityController<MusicListActivity> openSoundSelect() {
		main.findViewById(R.id.bottom_menu_alarm).performClick();
		main.findViewById(R.id.music_select).performClick();
		return open(main, MusicListActivity.class);
	}

	/** Delivers the finished Sound Select screen's result to MainActivity, as the system would. */
	private void returnToMain(ActivityController<MusicListActivity> sounds) {
		// receiveResult calls main's onActivityResult with the list screen's request intent,
		// result code and result intent.
		shadowOf(main).receiveResult(sounds.getIntent(), shadowOf(sounds.get()).getResultCode(),
				shadowOf(sounds.get()).getResultIntent());
	}

	private static void stop(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private AlertDialog ring() {
		// Fires the earliest scheduled alarm, then idles so the work it posts runs, which makes
		// the latest dialog the one it raised.
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void chosenSoundRingsAtThePickedTimeUntilTheDialogStopsIt() {
		ActivityController<MusicListActivity> sounds = openSoundSelect();
		ListView list = (ListView) sounds.get().findViewById(R.id.music_listview);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("3 Minutes", ((android.widget.TextView) row.findViewById(R.id.music_length)).getText().toString());
		// Picks position 1, the second of three sounds. The list screen only finishes here; main
		// sees the choice after returnToMain.
		list.performItemClick(row, 1, 1);
		assertTrue(sounds.get().isFinishing());
		returnToMain(sounds);
		sounds.pause().stop().destroy();
		assertEquals("Birds", text(main, R.id.music_select_text));

		// Two minutes ahead, so the alarm falls due within minutes rather than a day later.
		long time = pickTime(2);
		pressAlarmSetting();
		assertEquals(AlarmManager.RTC_WAKEUP, alarms().peekNextScheduledAlarm().getType());
		assertTrue(Math.abs(alarms().peekNextScheduledAlarm().getTriggerAtMs() - time) < MINUTE);
		assertFalse(main.findViewById(R.id.alarm_time).isEnabled());
		assertEquals("Alram cancel", text(main, R.id.alarm_setting_text));

		// Ringing plays the chosen sound, raw a02 for entry 1, on a looping player in alarm mode.
		AlertDialog dialog = ring();
		MediaPlayerManager player = MediaPlayerManager.getInstance(main);
		assertTrue(player.getMediaPlayer().isPlaying());
		assertTrue(player.getMediaPlayer().isLooping());
		assertTrue(player.isAlarm());
		assertEquals(R.raw.a02, player.getMusicId());
		assertEquals("Alarm Setting", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		// Stopping ends playback, clears the play flag and makes the picker editable again.
		stop(dialog);
		assertFalse(player.getMediaPlayer().isPlaying());
		assertFalse(player.isPlay());
		assertTrue(main.findViewById(R.id.alarm_time).isEnabled());
		assertEquals("Alram Setting", text(main, R.id.alarm_setting_text));
	}

	@Test
	public void soundOpenedWhileTheAlarmRingsNamesTheAlarmSound() {
		// Sets the alarm sound to entry 1 directly, without going through Sound Select.
		MainActivity.getAlarmView().setAlarmMusic(1);
		pickTime(2);
		pressAlarmSetting();
		// Back closes the dialog; the alarm sound goes on.
		ring().cancel();
		((ListView) main.findViewById(R.id.music_listview)).performItemClick(null, 0, 0);
		// Row 0 of the main list opens a play screen, and its toast names the alarm sound that is
		// still playing.
		open(main, MusicPlayActivity.class);
		assertEquals("(Birds) playing。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backFromSoundSelectKeepsTheChosenSound() {
		MainActivity.getAlarmView().setAlarmMusic(1);
		ActivityController<MusicListActivity> sounds = openSoundSelect();
		sounds.get().findViewById(R.id.topbar_back).performClick();
		assertTrue(sounds.get().isFinishing());
		returnToMain(sounds);
		assertEquals("Birds", text(main, R.id.music_select_text));
	}

	@Test
	public void noAlarmIsSetBeforeASoundIsChosen() {
		// With no sound chosen, a press only shows a toast: nothing is scheduled and the picker
		// stays editable.
		pressAlarmSetting();
		assertEquals("Sound Select", ShadowToast.getTextOfLatestToast());
		assertNull(alarms().peekNextScheduledAlarm());
		assertTrue(main.findViewById(R.id.alarm_time).isEnabled());
	}

	@Test
	public void passedTimeRingsTheNextDayAndASecondPressCancels() {
		MainActivity.getAlarmView().setAlarmMusic(0);
		long time = pickTime(-1);
		pressAlarmSetting();
		long delay = alarms().peekNextScheduledAlarm().getTriggerAtMs() - time;
		// A minute in the past rolls over to the next day. The delay is about 24 × 60 minutes, or
		// 86,400,000 ms, within one minute.
		assertTrue(Math.abs(delay - 24 * 60 * MINUTE) < MINUTE);

		pressAlarmSetting();
		assertNull(alarms().peekNextScheduledAlarm());
		assertTrue(main.findViewById(R.id.alarm_time).isEnabled());
		assertEquals("Alram setting", text(main, R.id.alarm_setting_text));
	}

	@Test
	public void dialogShowsOnTheScreenInFront() {
		MainActivity.getAlarmView().setAlarmMusic(2);
		pickTime(2);
		pressAlarmSetting();
		// Opens another screen over main, so the ringing dialog must belong to that screen and not
		// to main.
		main.findViewById(R.id.setting_menu_cetification).performClick();
		Activity front = open(main, CertificationActivity.class).get();

		AlertDialog dialog = ring();
		assertEquals(front, dialog.getOwnerActivity());
		stop(dialog);
		assertFalse(MediaPlayerManager.getInstance(main).getMediaPlayer().isPlaying());
	}
}
