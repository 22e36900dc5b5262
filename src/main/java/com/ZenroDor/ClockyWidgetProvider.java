package com.ZenroDor;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

/**
 * The home-screen clock widget. It shows the chosen hands over the merged dial bitmap. The three
 * 1-based choices are kept in static fields and saved to the default preferences, where
 * AboutActivity and AlarmReceiver read them back.
 */
public class ClockyWidgetProvider extends AppWidgetProvider {

	public static int curSkin = 1;
	public static int curHands = 1;
	public static int curDigits = 1;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The alarm's first tick draws the widgets.
		new AlarmService(context).startAlarm();
	}

	/**
	 * Saves the current choices and redraws every placed widget with them.
	 */
	public static void updateMyWidgets(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt("currentSkin", curSkin)
				.putInt("currentHands", curHands)
				.putInt("currentDigits", curDigits)
				.commit();

		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		int[] idList = widgetManager.getAppWidgetIds(new ComponentName(context, ClockyWidgetProvider.class));
		RemoteViews views = new RemoteViews(context.getPackageName(), SkinsListClass.handsLayoutList[curHands - 1]);
		views.setImageViewBitmap(R.id.imgDial, AboutActivity.mergedDialBitmap);
		widgetManager.updateAppWidget(idList, views);
	}
}
