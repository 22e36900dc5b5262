/*
 * Robolectric tests of the settings screen AboutActivity. Each test seeds the tab index or the
 * choices in preferences, builds the activity and clicks its views. It then checks the pager, the
 * static choice fields on ClockyWidgetProvider, pixels of the merged dial bitmap, highlight
 * colours and the saved values. Two stores are in play: the named app store holds the tab and the
 * counters, and the default store holds the widget's skin, hands and digits. Static fields such as
 * settingsTapsCounter and backFromSettings outlive each activity, so tests reset them before
 * checking them.
 */
package com.ZenroDor;

import static com.ZenroDor.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cute.heartsclockwidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
	/**
	 * Background colour of the entry that is the current choice. Every other entry's background is
	 * fully transparent (0).
	 */
	static final int SELECTED = 0xFFFFC107, TRANSPARENT = 0;
	Context app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = app.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	SharedPreferences choices = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * The tab is stored before the build because the activity reads currTab during setup, so the
	 * pager opens on that page.
	 */
	AboutActivity open(int tab) {
		prefs.edit().putInt("currTab", tab).commit();
		return Robolectric.buildActivity(AboutActivity.class).setup().get();
	}

	/** The alarm tab's Set alarm button, after checking that it shows whole, label included, inside the pager. */
	TextView alarmButton(AboutActivity about) {
		// Runs pending layout first, so the visible rectangles measured below are final.
		shadowOf(Looper.getMainLooper()).idle();
		TextView button = about.findViewById(R.id.alarmBtn);
		Rect seen = new Rect(), page = new Rect();
		about.findViewById(R.id.pager).getGlobalVisibleRect(page);
		// The button's visible rectangle must lie inside the pager's, and its visible height must
		// equal its full height. A clipped or squeezed button therefore fails.
		assertTrue(button.getGlobalVisibleRect(seen) && page.contains(seen));
		assertTrue(seen.height() == button.getHeight() && button.getHeight() >= button.getMinimumHeight());
		assertEquals(app.getString(R.string.set_alarm), button.getText().toString());
		return button;
	}

	/**
	 * Assumes a plain ColorDrawable background; any other drawable throws ClassCastException.
	 */
	static int background(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void tabsReopenOnTheStoredOneCountEntriesAndSaveOrBackReturn() {
		// Starting from 1, the opening below stores 2. The later opening on tab 0 expects 0, so
		// the stored count is checked after each entry rather than simply accumulated.
		prefs.edit().putInt("enterSettingsCounter", 1).commit();
		AboutActivity about = open(2);
		assertEquals(2, prefs.getInt("enterSettingsCounter", 0));
		ViewPager pager = about.findViewById(R.id.pager);
		assertEquals(2, pager.getCurrentItem());
		// There are five pages, from ALARM at index 0 to HOW TO at index 4; stored tab 2 is the
		// third page.
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals("ALARM", pager.getAdapter().getPageTitle(0));
		assertEquals("HOW TO", pager.getAdapter().getPageTitle(4));

		// Reset because the static counter survives earlier tests. A single page change must add
		// exactly one and store the new tab index.
		AboutActivity.settingsTapsCounter = 0;
		pager.setCurrentItem(3);
		assertEquals(3, prefs.getInt("currTab", 0));
		assertEquals(1, AboutActivity.settingsTapsCounter);

		// Both the Set all button and the back key must flag the return to MainActivity and finish
		// the screen.
		MainActivity.backFromSettings = false;
		about.findViewById(R.id.setAllBtn).performClick();
		assertTrue(MainActivity.backFromSettings && about.isFinishing());

		about = open(0);
		assertEquals(0, prefs.getInt("enterSettingsCounter", -1));
		MainActivity.backFromSettings = false;
		about.onBackPressed();
		assertTrue(MainActivity.backFromSettings && about.isFinishing());
	}

	@Test
	public void alarmTabSetsTheTypedAlarmOrToastsAndItsArrowMovesOn() {
		AboutActivity about = open(0);
		((EditText) about.findViewById(R.id.alarmEditText)).setText("Wake up");
		TimePicker picker = about.findViewById(R.id.alarmTimePicker);
		// The time 7:45 and the message "Wake up" must come back unchanged as the ACTION_SET_ALARM
		// extras.
		picker.setCurrentHour(7);
		picker.setCurrentMinute(45);
		touch(alarmButton(about));
		Intent alarm = shadowOf(about).getNextStartedActivity();
		assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
		assertEquals("Wake up", alarm.getStringExtra(AlarmClock.EXTRA_MESSAGE));
		assertEquals(7, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
		assertEquals(45, alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));

		// Repeats the layout check on a 360 by 640 dp screen, where the button must still show
		// whole.
		RuntimeEnvironment.setQualifiers("w360dp-h640dp");
		about = open(0);
		touch(alarmButton(about));
		assertEquals(AlarmClock.ACTION_SET_ALARM, shadowOf(about).getNextStartedActivity().getAction());
		// After strictActivities the same click is expected to toast set_alarm_error_string
		// instead of starting an activity.
		strictActivities();
		about.findViewById(R.id.alarmBtn).performClick();
		assertEquals(app.getString(R.string.set_alarm_error_string), ShadowToast.getTextOfLatestToast());
		// On tab 0 the right arrow moves the pager to page 1.
		about.findViewById(R.id.alarmRightBtn).performClick();
		assertEquals(1, ((ViewPager) about.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void anUnlockedSkinIsMergedHighlightedAndSavedWhileLockedOnesArePadlocks() {
		AboutActivity about = open(1);
		View skin3 = about.findViewById(R.id.imzSkin3);
		ViewGroup entries = (ViewGroup) skin3.getParent();
		// With no unlock count stored, imzSkin6 does not exist. The sixth child, at index 5, is a
		// padlock label with no click listener.
		assertNull(about.findViewById(R.id.imzSkin6));
		TextView padlock = (TextView) entries.getChildAt(5);
		assertEquals(app.getString(R.string.locked), padlock.getText().toString());
		assertFalse(padlock.hasOnClickListeners());

		skin3.performClick();
		assertEquals(3, ClockyWidgetProvider.curSkin);
		// Pixel (100, 100) of the merged dial takes skin 3's colour, which shows the dial was
		// rebuilt on the click.
		assertEquals(0xFFC8E6C9, AboutActivity.mergedDialBitmap.getPixel(100, 100));
		assertEquals(SELECTED, background(skin3));
		assertEquals(TRANSPARENT, background(about.findViewById(R.id.imzSkin1)));
		assertEquals(3, choices.getInt("currentSkin", 0));
	}

	@Test
	public void returningToSettingsHighlightsTheSavedChoices() {
		// Skin 2, hands 3 and digits 4 are saved before the activity starts. A pause and resume
		// must then highlight exactly those three entries.
		choices.edit().putInt("currentSkin", 2).putInt("currentHands", 3).putInt("currentDigits", 4).commit();
		prefs.edit().putInt("currTab", 2).commit();
		ActivityController<AboutActivity> settings = Robolectric.buildActivity(AboutActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		settings.pause().resume();
		assertEquals(SELECTED, background(settings.get().findViewById(R.id.imzSkin2)));
		assertEquals(SELECTED, background(settings.get().findViewById(R.id.imzHandsSkin3)));
		assertEquals(SELECTED, background(settings.get().findViewById(R.id.imzDigit4)));
	}

	@Test
	public void anUnlockCountPastTheListUnlocksEveryEntry() {
		// A count of 12 is larger than the list, and skin 10 is still expected to be clickable and
		// selectable.
		prefs.edit().putInt("numOfUnlockedSkins", 12).commit();
		View skin10 = open(1).findViewById(R.id.imzSkin10);
		assertTrue(skin10.hasOnClickListeners());
		skin10.performClick();
		assertEquals(10, ClockyWidgetProvider.curSkin);
	}

	@Test
	public void tappedHandsAreChosenHighlightedAndSavedWithoutANewDial() {
		AboutActivity about = open(2);
		// The reference is kept so identity can prove that choosing hands leaves the dial alone.
		// Hands are chosen through the widget's layout resource, not merged into the bitmap.
		android.graphics.Bitmap dial = AboutActivity.mergedDialBitmap;
		View hands2 = about.findViewById(R.id.imzHandsSkin2);
		hands2.performClick();
		assertEquals(2, ClockyWidgetProvider.curHands);
		assertSame(dial, AboutActivity.mergedDialBitmap);
		assertEquals(SELECTED, background(hands2));
		assertEquals(TRANSPARENT, background(about.findViewById(R.id.imzHandsSkin1)));
		assertEquals(2, choices.getInt("currentHands", 0));
	}

	@Test
	public void tappedDigitsAreMergedOverTheCurrentSkinHighlightedAndSaved() {
		AboutActivity about = open(3);
		View digits3 = about.findViewById(R.id.imzDigit3);
		digits3.performClick();
		assertEquals(3, ClockyWidgetProvider.curDigits);
		// The centre pixel keeps the current skin's colour, while pixel (100, 12) near the top
		// takes the digits colour drawn over it.
		assertEquals(0xFFF8BBD0, AboutActivity.mergedDialBitmap.getPixel(100, 100));
		assertEquals(0xFF1976D2, AboutActivity.mergedDialBitmap.getPixel(100, 12));
		assertEquals(SELECTED, background(digits3));
		assertEquals(3, choices.getInt("currentDigits", 0));
	}

	@Test
	public void howToShowsTheTutorialAndItsImageScaledToTheScreen() {
		AboutActivity about = open(4);
		assertEquals(app.getString(R.string.widget_tutorial_part1), ((TextView) about.findViewById(R.id.txtTutorial1)).getText().toString());
		String part2 = ((TextView) about.findViewById(R.id.txtTutorial2)).getText().toString();
		assertTrue(part2.startsWith(app.getString(R.string.widget_tutorial_part2)) && part2.contains("Clock Widget") && !part2.contains("<b>"));
		assertEquals("Pick a skin, hands and digits on the other tabs. The widget follows your choice.",
				((TextView) about.findViewById(R.id.txtTutorial3)).getText().toString());
		ImageView image = about.findViewById(R.id.imgTutorial);
		// At the default qualifiers the tutorial image is 320 px wide. At 400 dp and xhdpi it
		// becomes 760 px, and the view's layout width matches it.
		assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		RuntimeEnvironment.setQualifiers("w400dp-h700dp-xhdpi");
		image = open(4).findViewById(R.id.imgTutorial);
		assertEquals(760, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals(760, image.getLayoutParams().width);
	}
}
