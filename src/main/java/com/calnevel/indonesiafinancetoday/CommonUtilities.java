package com.calnevel.indonesiafinancetoday;

import android.content.Context;
import android.content.Intent;

/**
 * Static helpers and constants shared by the push-messaging code; final with only static members,
 * so it is never subclassed.
 */
public final class CommonUtilities {

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "indonesiafinancetoday GCM";

	/**
	 * Intent used to display a message in the screen.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "com.calnevel.indonesiafinancetoday/" + ".DISPLAY_MESSAGE";

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		// Receivers must register for exactly this action string, which is the package name joined
		// to ".DISPLAY_MESSAGE".
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		// The broadcast is not restricted by a permission, so any receiver registered for the
		// action gets the message.
		context.sendBroadcast(intent);
	}
	
	// Registration endpoint; the auth token is appended
    public static final String SERVER_URL = "https://www.newsportal.example/api/android/reg-id/7439274?auth_token=";
	
		// GCM sender id
	    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
}
