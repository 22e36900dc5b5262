package com.ZenroDor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.preference.PreferenceManager;

/**
 * Each alarm tick restores the saved choices, rebuilds the merged dial and redraws the widgets.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		ClockyWidgetProvider.curSkin = sharedPref.getInt("currentSkin", 1);
		ClockyWidgetProvider.curHands = sharedPref.getInt("currentHands", 1);
		ClockyWidgetProvider.curDigits = sharedPref.getInt("currentDigits", 1);

		Bitmap bmp1 = BitmapFactory.decodeResource(context.getResources(), SkinsListClass.skinsDrawablesList[ClockyWidgetProvider.curSkin - 1]);
		Bitmap bmp2 = BitmapFactory.decodeResource(context.getResources(), SkinsListClass.digitsDrawablesList[ClockyWidgetProvider.curDigits - 1]);
		AboutActivity.mergedDialBitmap = overlay2(bmp1, bmp2);
		ClockyWidgetProvider.updateMyWidgets(context);
	}

	/**
	 * Draws bmp2 over bmp1 into a new bitmap the size of bmp1.
	 */
	public static Bitmap overlay2(Bitmap bmp1, Bitmap bmp2) {
		Bitmap overlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.drawBitmap(bmp1, 0, 0, null);
		canvas.drawBitmap(bmp2, 0, 0, null);
		return overlay;
	}

	/**
	 * Scales the bitmap to newHeight dp, keeping its width to height ratio.
	 */
	public static Bitmap scaleDownBitmap(Bitmap photo, int newHeight, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		int h = (int) (newHeight * density);
		int w = (int) (h * photo.getWidth() / (float) photo.getHeight());
		return Bitmap.createScaledBitmap(photo, w, h, true);
	}
}
