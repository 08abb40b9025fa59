package com.calnevel.indonesiafinancetoday;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Takes a GCM message and hands it, with a wake lock held, to GCMNotificationIntentService,
 * which releases the lock when it is done.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Naming the service explicitly keeps the intent inside this package. startWakefulService
		// holds the wake lock until that service releases it.
		ComponentName service = new ComponentName(context.getPackageName(),
				GCMNotificationIntentService.class.getName());
		startWakefulService(context, intent.setComponent(service));
	}
}
