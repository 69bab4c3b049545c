/*
 * Walks the app's start as a user would see it and reports each step on standard output. Each
 * screen is built from the intent its parent started, and the list rows are read through the
 * adapter. Each tab's window is then drawn with native graphics into a PNG.
 */
package com.rallero.util.happysleep_english;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallero.util.happysleep_english.activity.HappySleepActivity;
import com.rallero.util.happysleep_english.activity.SplashActivity;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric (README: the start command; left out of the test run): runs the
 * splash and intro, prints the main screen, and saves each of its three pages as target/page-N.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTest {

	@Test
	public void start() throws Exception {
		SplashActivity splash = open(main, SplashActivity.class).get();
		// Advances the paused looper clock by one second, so that work posted with delays up to
		// that runs.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The intro is started by the splash, not by main, so its intent is read from the splash.
		HappySleepActivity intro = open(splash, HappySleepActivity.class).get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		System.out.println("splash closed: " + splash.isFinishing() + ", intro closed: " + intro.isFinishing());

		System.out.println("title: " + text(main, R.id.topbar_title));
		ListView list = (ListView) main.findViewById(R.id.music_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.music_title)).getText() + " - "
					+ ((TextView) row.findViewById(R.id.music_length)).getText());
		}

		int[] tabs = { R.id.bottom_menu_happysleep, R.id.bottom_menu_alarm, R.id.bottom_menu_setting };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// Runs what the tab click posted before the window is drawn.
			shadowOf(main.getMainLooper()).idle();
			View root = main.getWindow().getDecorView();
			// createBitmap throws on a zero width or height, so the decor view must already be
			// laid out.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/page-" + (i + 1) + ".png")) {
				// The quality value is ignored for lossless PNG. The write fails if target/ is
				// missing from the working folder.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("page " + (i + 1) + " (" + text(main, R.id.topbar_title) + "): target/page-" + (i + 1) + ".png");
		}
	}
}
