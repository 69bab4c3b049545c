package com.rallero.util.happysleep_english;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.rallero.util.happysleep_english.managers.MediaPlayerManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app as Android's launcher does; the tests go on from its main screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Kept so a test can close the main screen, as SleepSoundTest does.
	 */
	protected ActivityController<MainActivity> launch;
	protected MainActivity main;

	@Before
	public void startApp() {
		// Robolectric's player knows no media until told; every source plays for a second.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		// The player manager is a process-wide singleton: a new process starts with nothing playing.
		MediaPlayerManager.getInstance(null).resetPlayer();
		MediaPlayerManager.getInstance(null).setPlay(false, 0);
		// The emulated device has shared storage, so getObbDir() is its Android/obb/<package> folder.
		ShadowEnvironment.addExternalDir("sdcard");
		// setup() takes MainActivity through create, start and resume until it is visible.
		launch = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		main = launch.get();
	}

	/** Builds and resumes the activity of this type that the given one started, as the system would. */
	protected <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		// Skips and consumes earlier started intents; when none of this type is left, the null
		// result throws NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		while (!intent.getComponent().getClassName().equals(type.getName()))
			intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
