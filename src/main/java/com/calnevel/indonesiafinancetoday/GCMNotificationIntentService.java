/*
 * Handles incoming cloud messages on a background worker thread and turns them into a single
 * status-bar notification. onHandleIntent reads the message type and ignores deleted-message
 * notices. Send errors become a notification with an empty news id. Normal messages wait, then
 * pass their message and id extras to sendNotification. sendNotification posts only when the
 * stored flagnotif setting is true, and whether the id is empty picks the screen the notification
 * opens. Every path releases the wake lock held for the intent.
 */
package com.calnevel.indonesiafinancetoday;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.calnevel.indonesiafinancetoday.activity.MainActivity;
import com.calnevel.indonesiafinancetoday.activity.SingelActivity;
import com.calnevel.indonesiafinancetoday.util.Credential;

import org.json.JSONException;

public class GCMNotificationIntentService extends IntentService {
	/**
	 * Every notification is posted under this one id, so a new one replaces any still showing.
	 */
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	public static final String TAG = "GCMNotificationIntentService";

	public GCMNotificationIntentService() {
		// The string names the worker thread that IntentService runs onHandleIntent on.
		super("GcmIntentService");
	}
	private PendingIntent contentIntent;

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// An empty bundle skips all handling but still reaches the wake-lock release below.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type and ignore any message
			 * types that are not handled here.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				try {
					// The empty id sends this notification down the branch that opens
					// MainActivity.
					sendNotification("Send error: " + extras.toString(), "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				// Deleted messages are ignored.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

				// Wait before posting the notification.
							for (int i = 0; i < 3; i++) {
								// Three sleeps of 5000 ms hold this worker for about 15 seconds
								// while the wake lock stays held. An interrupt only ends the
								// current sleep.
								try {
									Thread.sleep(5000);
								} catch (InterruptedException e) {
								}
							}
				try {
					// A missing extra concatenates to the text "null". For the id that text is
					// non-empty, so it picks the SingelActivity branch.
					sendNotification("" + extras.get("message"), "" + extras.get("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				Log.e(TAG, "Received: " + extras.toString());
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	// Put the message into a notification and post it.

	private void sendNotification(String msg, String id) throws JSONException {
		Log.e("msg", "msg=" + msg + "id= " + id);
		// Reads the saved notification preference; when it is false the message is only logged.
		boolean flahnotif = Credential.getCredentialDataBool(this,"flagnotif");
		
		if (flahnotif ==false ) {
			Log.e("flahnotif", "flahnotif= " + flahnotif);
		} else {
			Log.e("flahnotif", "flahnotif else= " + flahnotif);
			// Both branches build the same notification and differ only in the target:
			// MainActivity for an empty id, otherwise SingelActivity with the id in ID_NEWS.
			if (id.equals("")) {
				mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
				Intent showIntent = new Intent(this, MainActivity.class);
				showIntent.putExtra("ID_NEWS", id);
				// FLAG_UPDATE_CURRENT puts this message's extras into the PendingIntent that the
				// system reuses for the same target.
				contentIntent = PendingIntent.getActivity(this, 0, showIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContentTitle("Newest IFT topic")
						.setContentText(msg).setDefaults(Notification.DEFAULT_ALL)
						.setAutoCancel(true).setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentIntent(contentIntent);
				mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());  
			} else {
				mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
				Intent showIntent = new Intent(this, SingelActivity.class);
				showIntent.putExtra("ID_NEWS", id);
				contentIntent = PendingIntent.getActivity(this, 0, showIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContentTitle("Newest IFT topic")
						.setContentText(msg).setDefaults(Notification.DEFAULT_ALL)
						.setAutoCancel(true).setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentIntent(contentIntent);
				mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
			}
		}
	}
}
