/*
 * Robolectric tests of MainActivity's launch setup and its buttons. The @Before hook clears the
 * static backFromSettings flag and builds a fresh activity, so each test starts from a
 * just-launched screen. The store-link tests first run strictActivities to get the error toast.
 * They then call handles for each URI in turn and expect the market URI to be used once it
 * resolves.
 */
package com.ZenroDor;

import static com.ZenroDor.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.cute.heartsclockwidget.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	Context app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = app.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void launch() {
		MainActivity.backFromSettings = false;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void launchShowsTitlesFullScreenAndRunsFirstLaunchSetupOnce() {
		assertEquals("ANALOG CLOCK", ((TextView) activity.findViewById(R.id.txtAppTitle)).getText().toString());
		assertEquals("WIDGET", ((TextView) activity.findViewById(R.id.txtLWPSufix)).getText().toString());
		// The fullscreen bit must be set in the window flags.
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertNotNull(activity.findViewById(R.id.adView));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Launch must leave exactly one scheduled alarm.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		// First launch flips PrviPut from its true default to false and stores tab 1.
		assertFalse(prefs.getBoolean("PrviPut", true));
		assertEquals(1, prefs.getInt("currTab", 0));

		// A second launch with tab 3 stored must keep 3, so the first-launch setup runs only once.
		prefs.edit().putInt("currTab", 3).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(3, prefs.getInt("currTab", 0));
	}

	@Test
	public void shareOffersTheStoreLinkOrToastsAnError() {
		touch(activity.findViewById(R.id.btnShare));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("http://play.google.com/store/apps/details?id=com.cute.heartsclockwidget", share.getStringExtra(Intent.EXTRA_TEXT));

		strictActivities();
		touch(activity.findViewById(R.id.btnShare));
		assertEquals(app.getString(R.string.share_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateOpensTheMarketElseTheWebElseToasts() {
		strictActivities();
		touch(activity.findViewById(R.id.btnRate));
		assertEquals(app.getString(R.string.rating_error), ShadowToast.getTextOfLatestToast());
		// A failed rate leaves rateCounter at 1, and a successful one below sets it to 100.
		assertEquals(1, prefs.getInt("rateCounter", 0));

		handles("http://play.google.com/store/apps/details?id=com.cute.heartsclockwidget");
		touch(activity.findViewById(R.id.btnRate));
		assertEquals("http", shadowOf(activity).getNextStartedActivity().getData().getScheme());
		assertEquals(100, prefs.getInt("rateCounter", 0));

		handles("market://details?id=com.cute.heartsclockwidget");
		touch(activity.findViewById(R.id.btnRate));
		assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void moreAppsSearchesThePublisherInTheMarketElseTheWebElseToasts() {
		strictActivities();
		touch(activity.findViewById(R.id.btnMoreLWP));
		assertEquals(app.getString(R.string.gp_error), ShadowToast.getTextOfLatestToast());

		// With only the web URL handled, the web intent starts. Once the market URI is also
		// handled, the market one is used.
		handles("http://play.google.com/store/search?q=pub:ExamplePublisher");
		touch(activity.findViewById(R.id.btnMoreLWP));
		assertEquals("http://play.google.com/store/search?q=pub:ExamplePublisher", shadowOf(activity).getNextStartedActivity().getDataString());

		handles("market://search?q=pub:ExamplePublisher");
		touch(activity.findViewById(R.id.btnMoreLWP));
		assertEquals("market://search?q=pub:ExamplePublisher", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void settingsOpensAboutAndTheReturnShowsTheNoticeOnlyWithoutAWidget() {
		touch(activity.findViewById(R.id.btnSetLWP));
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The flag marks a return from AboutActivity. With no widget placed, the resume must show
		// the notice.
		MainActivity.backFromSettings = true;
		controller.pause().resume();
		assertTrue(activity.noticeDialog.isShowing());
		TextView notice = activity.noticeDialog.findViewById(android.R.id.message);
		assertTrue(notice.getText().toString().contains("Clock Widget. Or open"));
		activity.noticeDialog.dismiss();

		// Once a ClockyWidgetProvider widget exists, the same return shows no notice and clears
		// the flag.
		shadowOf(AppWidgetManager.getInstance(app)).createWidget(ClockyWidgetProvider.class, R.layout.skin1);
		MainActivity.backFromSettings = true;
		controller.pause().resume();
		assertFalse(activity.noticeDialog.isShowing());
		assertFalse(MainActivity.backFromSettings);
	}

	@Test
	public void backAsksForAnAdAndFinishesAfterAPause() {
		// Back does not finish at once. The activity finishes only after 1200 ms of main-looper
		// time has run.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertTrue(activity.isFinishing());
	}
}
