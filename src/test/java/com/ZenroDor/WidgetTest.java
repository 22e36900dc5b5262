/*
 * Robolectric tests of the clock widget's skin choices. Each check renders a view at 200 by 200
 * and compares it pixel for pixel with a hands layout drawn over the merged dial. One test picks a
 * dial and hands in AboutActivity and checks that a second AboutActivity restores them into
 * ClockyWidgetProvider's static fields. The other saves choices in default preferences, fires the
 * next scheduled alarm after MainActivity starts, and checks the fields, the dial and the widget.
 */
package com.ZenroDor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cute.heartsclockwidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	Context app = RuntimeEnvironment.getApplication();
	ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	/**
	 * Exact 200 by 200 measure specs give both sides of sameAs the same size, which sameAs needs
	 * before it can report a match.
	 */
	static Bitmap render(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 200, 200);
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** How the widget should look: the hands layout at the index over the merged dial. */
	Bitmap expected(int handsIndex) {
		// The index is zero-based: hands choice 3 pairs with index 2, and choice 5 pairs with
		// index 4.
		View view = LayoutInflater.from(app).inflate(SkinsListClass.handsLayoutList[handsIndex], null);
		((ImageView) view.findViewById(R.id.imgDial)).setImageBitmap(AboutActivity.mergedDialBitmap);
		return render(view);
	}

	@Test
	public void aPlacedWidgetShowsTheChoicesMadeInSettingsAndANewProcessReadsThemBack() {
		int widget = widgets.createWidget(ClockyWidgetProvider.class, R.layout.skin1);
		app.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, 0).edit().putInt("currTab", 2).commit();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.imzSkin2).performClick();
		about.findViewById(R.id.imzHandsSkin3).performClick();
		assertTrue(render(widgets.getViewFor(widget)).sameAs(expected(2)));
		// Guards against a comparison that would pass for any hands layout.
		assertFalse(render(widgets.getViewFor(widget)).sameAs(expected(0)));

		// Resetting the statics to 1 mimics a fresh process, so the 2 and 3 below can only come
		// from stored choices.
		ClockyWidgetProvider.curSkin = ClockyWidgetProvider.curHands = 1;
		Robolectric.buildActivity(AboutActivity.class).setup();
		assertEquals(2, ClockyWidgetProvider.curSkin);
		assertEquals(3, ClockyWidgetProvider.curHands);
	}

	@Test
	public void theFirstLaunchAlarmRedrawsTheWidgetFromTheSavedChoices() {
		Robolectric.buildActivity(MainActivity.class).setup();
		int widget = widgets.createWidget(ClockyWidgetProvider.class, R.layout.skin1);
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putInt("currentSkin", 4).putInt("currentHands", 5).putInt("currentDigits", 2).commit();
		ClockyWidgetProvider.curSkin = ClockyWidgetProvider.curHands = ClockyWidgetProvider.curDigits = 1;
		// A blank dial, so the pixel checks below prove that the alarm merged a new one.
		AboutActivity.mergedDialBitmap = Bitmap.createBitmap(415, 415, Bitmap.Config.ARGB_8888);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, ClockyWidgetProvider.curSkin);
		assertEquals(5, ClockyWidgetProvider.curHands);
		assertEquals(2, ClockyWidgetProvider.curDigits);
		assertEquals(0xFFFFF9C4, AboutActivity.mergedDialBitmap.getPixel(100, 100));
		assertEquals(0xFFC2185B, AboutActivity.mergedDialBitmap.getPixel(100, 12));
		assertTrue(render(widgets.getViewFor(widget)).sameAs(expected(4)));
	}
}
