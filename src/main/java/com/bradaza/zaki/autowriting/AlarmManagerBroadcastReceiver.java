/*
 * Counts the broadcasts this receiver gets and schedules them with AlarmManager. A repeating
 * wake-up alarm uses request code 0, and a one-shot alarm uses request code 1. The pending intent
 * is rebuilt with the same code for cancelling, so that CancelAlarm matches it and leaves any
 * one-shot alarm in place.
 */
package com.bradaza.zaki.autowriting;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Static, so every instance and the app share one count; each delivered broadcast adds one.
	 */
	public static int countOfPassedAlarms = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		countOfPassedAlarms++;
	}

	public void SetAlarm(Context context, long intervalMillis) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first firing is one interval after now, then one every interval: with 3000000 ms,
		// that is at 50 minutes, 100 minutes and so on.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, intervalMillis, getPendingIntent(context, 0));
	}

	public void CancelAlarm(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getPendingIntent(context, 0));
	}

	public void setOnetimeTimer(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// its own request code, so that it does not replace the repeating alarm
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), getPendingIntent(context, 1));
	}

	private PendingIntent getPendingIntent(Context context, int requestCode) {
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		// Same request code and equal intent give a matching PendingIntent, which is what lets
		// cancel find the alarm set earlier.
		return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
	}
}
