/*
 * Checks MainActivity's start screens and its tab bar. The splash finishes within a second after
 * opening the intro, and a touch closes the intro. Each tab shows its own page, title and
 * highlighted image.
 */
package com.rallero.util.happysleep_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.rallero.util.happysleep_english.activity.HappySleepActivity;
import com.rallero.util.happysleep_english.activity.SplashActivity;
import com.rallero.util.happysleep_english.views.AlarmView;
import com.rallero.util.happysleep_english.views.MusicListView;
import com.rallero.util.happysleep_english.views.SettingView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class LaunchTest extends AppTest {

	@Test
	public void splashOpensIntroWhichClosesOnTouch() {
		SplashActivity splash = open(main, SplashActivity.class).get();
		// One second of looper time is enough for the splash to finish.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());

		HappySleepActivity intro = open(splash, HappySleepActivity.class).get();
		long now = SystemClock.uptimeMillis();
		// A lone ACTION_DOWN at (10, 10) is the whole touch.
		intro.findViewById(R.id.happysleep_main)
				.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(intro.isFinishing());
	}

	@Test
	public void eachTabShowsItsPageTitleAndTabImage() {
		int[] tabs = { R.id.bottom_menu_happysleep, R.id.bottom_menu_alarm, R.id.bottom_menu_setting };
		int[] onImages = { R.drawable.tab01_on, R.drawable.tab02_on, R.drawable.tab03_on };
		int[] offImages = { R.drawable.tab01_off, R.drawable.tab02_off, R.drawable.tab03_off };
		String[] titles = { "Happy Sleep", "alram", "Setting" };
		Class<?>[] pages = { MusicListView.class, AlarmView.class, SettingView.class };
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.viewflipper);
		assertEquals("Happy Sleep", text(main, R.id.topbar_title));

		// Going from the last tab to the first means the first tab, which is shown at start, is
		// checked only after another page was shown.
		for (int i = 2; i >= 0; i--) {
			main.findViewById(tabs[i]).performClick();

			assertTrue(pages[i].isInstance(flipper.getCurrentView()));
			assertEquals(titles[i], text(main, R.id.topbar_title));
			for (int j = 0; j < 3; j++) {
				// Only the clicked tab's background comes from its on image; the other two use
				// their off images.
				assertEquals(i == j ? onImages[j] : offImages[j],
						shadowOf(main.findViewById(tabs[j]).getBackground()).getCreatedFromResId());
			}
		}
	}
}
