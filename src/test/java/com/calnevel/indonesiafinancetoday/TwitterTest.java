/*
 * Tests sharing a news article to Twitter. tweetDialog opens article 101 in DetailsNewsActivity
 * and opens its share dialog. send confirms that dialog and builds the TwitterActivity it starts.
 * sent starts TwitterActivity directly from SERVICE, ID and MESSAGE extras and returns the
 * resulting toast. The first share signs in through the OAuth authorize page in a WebView and its
 * callback, and later shares post at once. A refused sign-in, an offline post and a status over
 * 140 characters are each checked too.
 */
package com.calnevel.indonesiafinancetoday;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calnevel.indonesiafinancetoday.activity.DetailsNewsActivity;
import com.calnevel.indonesiafinancetoday.activity.TwitterActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

	private static Dialog tweetDialog() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsNewsActivity.class)
				.putExtra("NLU", "https://portal.example/api/news/detail/101/lang/").putExtra("NLT", "MENU_NEWSUPDATE")
				.putExtra("LOCK", "0").putExtra("ID_NEWS", "101").putExtra("excerpt", "");
		DetailsNewsActivity details = Robolectric.buildActivity(DetailsNewsActivity.class, intent).setup().get();
		TextView title = (TextView) details.findViewById(R.id.text_title_news);
		// The share button is pressed only after the title loads, since the dialog's text is built
		// from the article title.
		Host.await(() -> title.getText().length() > 0);
		details.findViewById(R.id.button_share_twitter).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static TwitterActivity send(Dialog dialog) throws Exception {
		ShadowToast.reset();
		dialog.findViewById(R.id.dialog_positive).performClick();
		// The intent is taken from the application's shadow, where the dialog's start of
		// TwitterActivity was recorded.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TwitterActivity.class.getName(), share.getComponent().getClassName());
		return Robolectric.buildActivity(TwitterActivity.class, share).setup().get();
	}

	@Test
	public void firstShareSignsInThroughOAuthAndTheNextPostsAtOnce() throws Exception {
		Dialog dialog = tweetDialog();
		assertEquals("I've read \"IHSG: kabar ke-1\" via @newsdesk_sample",
				((EditText) dialog.findViewById(R.id.tweet)).getText().toString());
		// The count shows the text's length: the prefilled text is 49 characters, just as 141 x's
		// show "141" below.
		assertEquals("49", ((TextView) dialog.findViewById(R.id.count)).getText().toString());
		TwitterActivity twitter = send(dialog);
		// With no token saved, TwitterActivity sets a WebView as its content and loads the
		// authorize URL carrying a request token.
		Host.await(() -> ((ViewGroup) twitter.findViewById(android.R.id.content)).getChildAt(0) instanceof WebView);
		WebView page = (WebView) ((ViewGroup) twitter.findViewById(android.R.id.content)).getChildAt(0);
		ShadowWebView browser = shadowOf(page);
		assertTrue(browser.getLastLoadedUrl().startsWith("https://api.twitter.com/oauth/authorize?oauth_token="));

		// The user's part: signing in on the authorize page, whose own pages stay in the WebView,
		// and which then sends the browser to the callback.
		assertFalse(browser.getWebViewClient().shouldOverrideUrlLoading(page, "https://api.twitter.com/login"));
		assertFalse(twitter.isFinishing());
		// Redirects are turned off so the callback is read from the Location header instead of
		// being followed.
		HttpURLConnection authorize = (HttpURLConnection) new URL(browser.getLastLoadedUrl()).openConnection();
		authorize.setInstanceFollowRedirects(false);
		String callback = authorize.getHeaderField("Location");
		// Returning true means the client takes over the callback URL; the success toast and
		// finishing follow from it.
		assertTrue(browser.getWebViewClient().shouldOverrideUrlLoading(page, callback));
		Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Share success", ShadowToast.getTextOfLatestToast());
		assertTrue(twitter.isFinishing());

		// The second share is finishing straight after setup, with no WebView, because the first
		// share's sign-in is kept.
		TwitterActivity again = send(tweetDialog());
		assertTrue(again.isFinishing());
		Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Share success", ShadowToast.getTextOfLatestToast());

		// A reply is a status too; its answer says "retweeted": false, as every status does.
		assertEquals("Share success", sent(new Intent().putExtra("SERVICE", "reply").putExtra("ID", "1")));
		// Offline, a plain status post fails with the network toast.
		Host.offline(() -> {
			assertEquals("You have network problem. Check Your network setting", sent(new Intent().putExtra("SERVICE", "tulis_status")));
			return null;
		});
	}

	/**
	 * Starts TwitterActivity straight from an intent, without the dialog, with MESSAGE fixed to
	 * "Agreed"; the first toast raised is the result.
	 */
	private static String sent(Intent share) throws Exception {
		ShadowToast.reset();
		share.setClass(RuntimeEnvironment.getApplication(), TwitterActivity.class).putExtra("MESSAGE", "Agreed");
		Robolectric.buildActivity(TwitterActivity.class, share).setup();
		Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aRefusedSignInIsToldAndKeepsNoToken() throws Exception {
		TwitterActivity twitter = send(tweetDialog());
		Host.await(() -> ((ViewGroup) twitter.findViewById(android.R.id.content)).getChildAt(0) instanceof WebView);
		WebView page = (WebView) ((ViewGroup) twitter.findViewById(android.R.id.content)).getChildAt(0);
		// A callback with a token and verifier that the server refuses ends in "Please try again
		// later", finishes the activity and saves no access token.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "oauth://twitter?oauth_token=x&oauth_verifier=y"));
		Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Please try again later", ShadowToast.getTextOfLatestToast());
		assertTrue(twitter.isFinishing());
		assertEquals("", twitter.getSharedPreferences("key_data_tw_at_tok", 0).getString("key_data_tw_at_tok", ""));
	}

	@Test
	public void statusOver140CharactersIsRefusedAndTheDialogStays() throws Exception {
		Dialog dialog = tweetDialog();
		((EditText) dialog.findViewById(R.id.tweet)).setText(new String(new char[141]).replace('\0', 'x'));
		// The text is 141 x's, made by replacing the NUL chars of a new char[141]. Sending it is
		// refused by a toast, the dialog stays open and its count reads 141.
		dialog.findViewById(R.id.dialog_positive).performClick();
		assertEquals("Status Is Over 140 Characters", ShadowToast.getTextOfLatestToast());
		assertEquals("141", ((TextView) dialog.findViewById(R.id.count)).getText().toString());
		assertTrue(dialog.isShowing());
	}
}
