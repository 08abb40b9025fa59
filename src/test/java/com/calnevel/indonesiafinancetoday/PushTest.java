/*
 * Tests the push path from a GCM RECEIVE broadcast to the posted notification, and on to the
 * article it opens. deliver broadcasts the message to this package and idles the main looper so
 * the receiver starts GCMNotificationIntentService. It then builds that service, calls
 * onHandleIntent directly and returns the notification stored under NOTIFICATION_ID, or null if
 * there is none. The saved "flagnotif" preference decides whether anything is posted. A send_error
 * message leads to MainActivity instead of an article, and the last test shares an opened article
 * through the share dialog.
 */
package com.calnevel.indonesiafinancetoday;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calnevel.indonesiafinancetoday.activity.MainActivity;
import com.calnevel.indonesiafinancetoday.activity.SingelActivity;
import com.calnevel.indonesiafinancetoday.util.Credential;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Shared by deliver and the Credential calls, so the saved preference and the broadcast use
	 * the same application context.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The host's part: deliver a GCM message to the app and run the service its receiver starts. */
	private Notification deliver(Intent message) {
		// setPackage limits the broadcast to this app's receivers.
		app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()));
		// Idling the main looper delivers the broadcast; before that, no service has been started
		// for the next line to find.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
		// The service is created and onHandleIntent is called on the test thread, so the
		// notification already exists when this call returns.
		Robolectric.buildService(GCMNotificationIntentService.class, started).create().get().onHandleIntent(started);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(notifications).getNotification(GCMNotificationIntentService.NOTIFICATION_ID);
	}

	@Test
	public void messagePostsNotificationThatOpensTheArticle() {
		Credential.saveCredentialDataBool(app, "flagnotif", true);
		// The message's "id" extra comes back as ID_NEWS on the intent the notification opens, so
		// "101" becomes the article that SingelActivity shows.
		Notification posted = deliver(new Intent().putExtra("message", "Rupiah firms").putExtra("id", "101"));
		assertEquals("Newest IFT topic", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Rupiah firms", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(SingelActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("101", opens.getStringExtra("ID_NEWS"));

		// A second message is read from the same NOTIFICATION_ID, and its content intent carries
		// the new article 102, not the first one.
		Notification next = deliver(new Intent().putExtra("message", "Bonds rally").putExtra("id", "102"));
		assertEquals("102", shadowOf(next.contentIntent).getSavedIntent().getStringExtra("ID_NEWS"));
	}

	@Test
	public void nothingIsPostedWhenSwitchedOffAndASendErrorOpensTheMainScreen() {
		// Before flagnotif is saved as true, delivery posts nothing and deliver returns null.
		assertEquals(null, deliver(new Intent().putExtra("message", "Rupiah firms").putExtra("id", "101")));
		Credential.saveCredentialDataBool(app, "flagnotif", true);
		// A message_type of send_error produces text starting with "Send error: " and a content
		// intent that opens MainActivity.
		Notification error = deliver(new Intent().putExtra("message_type", "send_error").putExtra("message", "lost"));
		assertTrue(error.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Send error: "));
		assertEquals(MainActivity.class.getName(), shadowOf(error.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void articleFromANotificationSharesToFacebook() throws Exception {
		// With the language saved as Indonesian, the article's title and author lines come back in
		// Indonesian.
		Credential.saveCredentialData(app, "key_data_language", "id");
		SingelActivity single = Robolectric.buildActivity(SingelActivity.class,
				new Intent(app, SingelActivity.class).putExtra("ID_NEWS", "101")).setup().get();
		TextView title = (TextView) single.findViewById(R.id.text_title_news);
		Host.await(() -> title.getText().length() > 0);
		assertEquals("IHSG: kabar ke-1", title.getText().toString());
		assertEquals("Penulis: Redaksi dan Tim", ((TextView) single.findViewById(R.id.text_author_news)).getText().toString());

		single.findViewById(R.id.button_share_fb).performClick();
		// The share button opens a dialog prefilled with the quoted title, and confirming it ends
		// in a "Success" toast.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("I've read \"IHSG: kabar ke-1\"", ((EditText) dialog.findViewById(R.id.tweet)).getText().toString());
		dialog.findViewById(R.id.dialog_positive).performClick();
		Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Success", ShadowToast.getTextOfLatestToast());
	}
}
