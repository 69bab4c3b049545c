/*
 * Tests the Setting page's screens: help, the two info screens, and the coupon form. The coupon
 * form talks over HTTP to a server that runs as a separate JVM for each test that needs it. Coupon
 * requests run in place and their replies are posted to the main looper, so register idles the
 * looper before the latest toast is read.
 */
package com.rallero.util.happysleep_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.rallero.util.happysleep_english.activity.AuthenticationActivity;
import com.rallero.util.happysleep_english.activity.CertificationActivity;
import com.rallero.util.happysleep_english.activity.CompanyActivity;
import com.rallero.util.happysleep_english.activity.WebViewActivity;
import com.rallero.util.happysleep_english.managers.PropertyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {
	/**
	 * The server's child process. stopServer kills it after each test and waits for it to exit.
	 */
	private Process server;

	@Before
	public void runTasksInPlace() {
		// The coupon request runs when it is made, and its reply is posted to the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() throws Exception {
		// Null when the test did not start a server.
		if (server != null)
			server.destroyForcibly().waitFor();
	}

	private void startServer() throws Exception {
		// Runs the source file with the running JDK's java launcher. The port comes from the
		// coupon.port system property; if that is unset, ProcessBuilder rejects the null argument.
		server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/CouponServer.java", System.getProperty("coupon.port")).start();
		// Blocks until the server prints its first line, which it does only once it is listening,
		// so no request races its start.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
	}

	private Activity openSetting(int menu, Class<? extends Activity> screen) {
		main.findViewById(R.id.bottom_menu_setting).performClick();
		main.findViewById(menu).performClick();
		return open(main, screen).get();
	}

	private void register(Activity coupon, String code) {
		((EditText) coupon.findViewById(R.id.authenticate_code)).setText(code);
		coupon.findViewById(R.id.authenticate).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void helpShowsTheHelpPage() {
		Activity help = openSetting(R.id.setting_menu_help, WebViewActivity.class);
		assertEquals("Help", text(help, R.id.topbar_title));
		assertEquals("file:///android_res/raw/help.html",
				shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void infoScreensShowTheirTitlesAndCloseWithBack() {
		Activity certification = openSetting(R.id.setting_menu_cetification, CertificationActivity.class);
		// Both screens are started from main, so both exist at once; only the company screen is
		// closed.
		Activity company = openSetting(R.id.setting_menu_company, CompanyActivity.class);
		assertEquals("Authentication", text(certification, R.id.topbar_title));
		assertEquals("Developer", text(company, R.id.topbar_title));

		company.findViewById(R.id.topbar_back).performClick();
		assertTrue(company.isFinishing());
		// Back leaves the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(company).getResultCode());
	}

	@Test
	public void couponServerRefusesAWellFormedCodeAndMalformedOnesAreNotSent() throws Exception {
		startServer();
		Activity coupon = openSetting(R.id.setting_menu_authenticate, AuthenticationActivity.class);
		assertTrue(coupon.findViewById(R.id.authenticate).isEnabled());

		// Empty, with a hyphen, and with non-ASCII letters. Each fails the letters-and-digits rule
		// in Utils, so the form refuses it without sending it.
		for (String code : new String[] { "", "AB-12", "쿠폰" }) {
			register(coupon, code);
			// A sent code would have brought the server's reply as the latest toast.
			assertEquals("Coupon number is wrong", ShadowToast.getTextOfLatestToast());
		}

		// A well-formed code is sent. The server answers with 0 and a message, and the toast shows
		// that message with a trailing newline.
		register(coupon, "AB12cd");
		assertEquals("Coupon AB12cd is not accepted: this stand-in for the coupon server accepts no code\n",
				ShadowToast.getTextOfLatestToast());
		// A refused code leaves the user unregistered.
		assertFalse(PropertyManager.getInstance(coupon).checkAuth());
	}

	@Test
	public void unreachableCouponServerLeavesTheAppRunning() {
		Activity coupon = openSetting(R.id.setting_menu_authenticate, AuthenticationActivity.class);
		// No server is listening, so the request fails. The test expects an empty toast and the
		// screen still open.
		register(coupon, "AB12");
		assertEquals("", ShadowToast.getTextOfLatestToast());
		assertFalse(coupon.isFinishing());
	}
}
