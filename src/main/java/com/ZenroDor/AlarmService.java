package com.ZenroDor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the repeating alarm that makes AlarmReceiver redraw the clock widgets. The first tick is
 * now.
 */
public class AlarmService {

	static final long INTERVAL_MILLIS = 60 * 1000;

	Context context;

	public AlarmService(Context context) {
		this.context = context;
	}

	public void startAlarm() {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), INTERVAL_MILLIS, pendingIntent);
	}
}
