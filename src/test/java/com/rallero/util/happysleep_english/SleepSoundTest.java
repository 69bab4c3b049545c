/*
 * Tests the sleep-sound list and its play screen against the single MediaPlayerManager instance.
 * It covers row extras, the play button's drawable as its state, the volume bar, the elapsed-time
 * stop alarm, and the one-minute limit for an unregistered user. It also covers reading the tenth
 * sound out of the main expansion zip and pausing for phone calls. Time moves only when a test
 * idles the main looper.
 */
package com.rallero.util.happysleep_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TimePicker;

import com.rallero.util.happysleep_english.activity.MusicPlayActivity;
import com.rallero.util.happysleep_english.managers.MediaPlayerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class SleepSoundTest extends AppTest {

	/**
	 * Clicks the row at that position with the same id; a null view is enough for the list's click
	 * listener.
	 */
	private MusicPlayActivity openSound(int position) {
		((ListView) main.findViewById(R.id.music_listview)).performItemClick(null, position, position);
		return open(main, MusicPlayActivity.class).get();
	}

	/**
	 * The play button's background resource id: pause while playing, play otherwise.
	 */
	private static int button(MusicPlayActivity play) {
		return shadowOf(play.findViewById(R.id.music_play_btn).getBackground()).getCreatedFromResId();
	}

	private MediaPlayer player() {
		return MediaPlayerManager.getInstance(main).getMediaPlayer();
	}

	@Test
	public void rowOpensItsSoundWhichPlaysAndStops() {
		ListView list = (ListView) main.findViewById(R.id.music_listview);
		assertEquals(10, list.getAdapter().getCount());
		MusicPlayActivity play = openSound(2);
		// Row 2 carries raw p03 and a 40-minute play length as intent extras.
		assertEquals(R.raw.p03, play.getIntent().getIntExtra("mMusicId", 0));
		assertEquals(40, play.getIntent().getIntExtra("mMinutesToPlay", 0));
		assertEquals("Forest", text(play, R.id.topbar_title));

		play.findViewById(R.id.music_play_btn).performClick();
		assertTrue(player().isPlaying());
		assertEquals(R.drawable.pause, button(play));

		// Opening a sound while one plays says which one plays.
		MusicPlayActivity again = openSound(5);
		// The new screen for row 5 also shows the pause button.
		assertEquals("(Forest) playing。", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.pause, button(again));

		play.findViewById(R.id.music_play_btn).performClick();
		// Stopping resets the player, which Robolectric reports as IDLE.
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player()).getState());
		assertFalse(MediaPlayerManager.getInstance(main).isPlay());
		assertEquals(R.drawable.play, button(play));
	}

	@Test
	public void volumeBarSetsTheMusicVolume() {
		MusicPlayActivity play = openSound(0);
		SeekBar bar = (SeekBar) play.findViewById(R.id.volume_control);
		// Calls the listener as a user drag to progress 3 would.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 3, true);
		assertEquals(3, ((AudioManager) play.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void stopAlarmEndsThePlayingSound() {
		MusicPlayActivity play = openSound(0);
		// Read before the click. Robolectric's clock stands still without idling, so the alarm is
		// due at exactly now + 1,800,000 ms, which is 30 minutes.
		long now = SystemClock.elapsedRealtime();
		play.findViewById(R.id.music_play_btn).performClick();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) play.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm stop = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, stop.getType());
		assertEquals(now + 30 * 60 * 1000, stop.getTriggerAtMs());

		alarms.fireAlarm(stop);
		ShadowLooper.idleMainLooper();
		// Firing the stop alarm shows END and resets the player.
		assertEquals("END", ShadowToast.getTextOfLatestToast());
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player()).getState());
		assertFalse(MediaPlayerManager.getInstance(main).isPlay());
	}

	@Test
	public void unregisteredUserGetsOneLockedMinute() {
		MusicPlayActivity play = openSound(0);
		TimePicker time = (TimePicker) play.findViewById(R.id.music_play_time);
		// An unregistered user gets a locked picker set to one minute.
		assertFalse(time.isEnabled());
		assertEquals(1, (int) time.getCurrentMinute());
		assertEquals("just 1min", ShadowToast.getTextOfLatestToast());

		play.findViewById(R.id.music_play_btn).performClick();
		// At 59 seconds the sound still plays, and one more second ends it, so the limit is
		// measured on the looper clock.
		ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
		assertTrue(player().isPlaying());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player()).getState());
		assertFalse(MediaPlayerManager.getInstance(main).isPlay());
		assertEquals(R.drawable.play, button(play));
	}

	@Test
	public void tenthSoundPlaysItsEntryOfTheExpansionFile() throws Exception {
		byte[] sound = new byte[1000];
		// Named as Helpers.getExpansionAPKFileName gives for main version 10, inside getObbDir,
		// where APKExpansionSupport looks for it.
		File obb = new File(main.getObbDir(), "main.10.com.rallero.util.happysleep_english.obb");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			ZipEntry entry = new ZipEntry("p10.mp3");
			CRC32 crc = new CRC32();
			crc.update(sound);
			// ZipOutputStream needs the size and CRC up front for a stored entry, and
			// ZipResourceFile keeps only stored entries.
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(sound.length);
			entry.setCrc(crc.getValue());
			zip.putNextEntry(entry);
			zip.write(sound);
		}
		// Turns a descriptor and offset into a key without the descriptor, so an expected source
		// built with a null descriptor can equal the player's.
		DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);

		openSound(9).findViewById(R.id.music_play_btn).performClick();
		ShadowLooper.idleMainLooper();

		// The entry's data follows its 30-byte local header and its name.
		long offset = 30 + "p10.mp3".length();
		// Here the offset is 30 + 7 = 37. ZipResourceFile passes it, with the 1000-byte length, to
		// the AssetFileDescriptor.
		assertEquals(DataSource.toDataSource(null, offset, sound.length), shadowOf(player()).getDataSource());
		assertTrue(player().isPlaying());
	}

	@Test
	public void ringingCallPausesTheSoundAndItsEndResumesIt() {
		openSound(0).findViewById(R.id.music_play_btn).performClick();
		TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);

		// The test expects the ringing state to pause playback at once and the idle state to
		// resume it.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(player().isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(player().isPlaying());

		// A closed main screen no longer hears calls.
		launch.pause().stop().destroy();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// After main is destroyed, a ringing call leaves the sound playing.
		assertTrue(player().isPlaying());
	}
}
