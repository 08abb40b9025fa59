/*
 * Posts a Twitter status update, reply or retweet for the user, chosen by the SERVICE extra and
 * using the MESSAGE and ID extras. When an access token and secret are already stored in shared
 * preferences, onCreate signs and sends the request at once and closes. Otherwise it runs the
 * OAuth sign-in in order: ATaskRequestToken fetches a request token and authorization URL, setView
 * shows that URL in a WebView and catches the callback, ATaskAccessToken trades the verifier for
 * an access token and saves it, and ATaskSendRequest posts the request and reports the JSON
 * outcome in a toast. The background tasks share the OAuth state through the activity's fields,
 * and a logout broadcast closes the screen at any point.
 */
package com.calnevel.indonesiafinancetoday.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TwitterApi;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

public class TwitterActivity extends Activity {
	final String TAG = getClass().getName();

	private static final String consumerKey = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String consumerSecret = "YOUR_TWITTER_CONSUMER_SECRET";
	/**
	 * Callback URL given to the OAuth service; setView recognises the redirect by its oauth prefix
	 * and oauth_verifier parameter, and ATaskAccessToken sends only when its host is twitter.
	 */
	private static final String callBack = "oauth://twitter";

	/**
	 * Shared flow state: ATaskRequestToken sets requestToken and authURL, the WebView callback
	 * sets verifier, and accessToken comes either from preferences in onCreate or from
	 * ATaskAccessToken; ATaskSendRequest reads service and accessToken.
	 */
	OAuthService service;
	Token requestToken, accessToken;
	Verifier verifier;
	String authURL;
	OAuthRequest request;
	WebView webview;

	private int screenHeight, dialogHeight;
	private String message, kindOfService, id = "";

	private LogoutReceiver logoutReceiver;

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(logoutReceiver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		logoutReceiver = new LogoutReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.package.ACTION_LOGOUT");
		// Registered for the whole lifetime of the activity, so a logout sent from elsewhere in
		// the app can close it even while sign-in is in progress.
		registerReceiver(logoutReceiver, intentFilter);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenHeight = displaymetrics.heightPixels;
		// Takes 35% of the display height, rounded: a 1920-pixel screen gives 672.
		dialogHeight = (int) Math.round(screenHeight * 0.35);

		// SERVICE "retweet" uses ID as the status to retweet; "reply" posts MESSAGE in reply to
		// ID; any other value posts MESSAGE as a plain update.
		message = (String) getIntent().getSerializableExtra("MESSAGE");
		kindOfService = (String) getIntent().getSerializableExtra("SERVICE");
		id = (String) getIntent().getSerializableExtra("ID");

		service = new ServiceBuilder().provider(TwitterApi.class)
				.apiKey(consumerKey).apiSecret(consumerSecret)
				.callback(callBack).build();
		
		// Token and secret each live in their own preference file under a key of the same name,
		// written by saveAccessTokenTOK and saveAccessTokenSEC; both must be non-empty to skip
		// sign-in.
		String attok = getSharedPreferences("key_data_tw_at_tok", Context.MODE_PRIVATE).getString("key_data_tw_at_tok",
				"");
		String atsec = getSharedPreferences("key_data_tw_at_sec", Context.MODE_PRIVATE).getString("key_data_tw_at_sec",
				"");
		if (!attok.equals("") && !atsec.equals("")) {
			accessToken = new Token(attok, atsec);

			String urlTweet;
			if (kindOfService.equals("retweet")) {
				urlTweet = "https://api.twitter.com/1/statuses/retweet/" + id
						+ ".json";
			} else {
				if (kindOfService.equals("reply")) {
					// URLEncoder turns the text into a query value, so "Hi all" is sent as
					// status=Hi+all.
					String tweet = URLEncoder.encode(message);
					urlTweet = "https://api.twitter.com/1/statuses/update.json?status="
							+ tweet + "&in_reply_to_status_id=" + id;
				} else {
					String tweet = URLEncoder.encode(message);
					urlTweet = "https://api.twitter.com/1/statuses/update.json?status="
							+ tweet;
					System.out.println("request: " + urlTweet);
				}
			}
			
			// finish() does not cancel the task, so its onPostExecute still runs and shows the
			// result toast after this screen closes.
			new ATaskSendRequest(urlTweet).execute();
			finish();
		} else {
			new ATaskRequestToken(service).execute();
			// Created here because setView, called later from the task's onPostExecute on the main
			// thread, configures this instance.
			webview = new WebView(this);
		}
	}

	public class LogoutReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.package.ACTION_LOGOUT")) {
				finish();
			}
		}
	}

	/**
	 * Called only once authURL is set. It intercepts the OAuth callback, loads the authorization
	 * page, keeps touch focus working and makes the WebView the whole content view.
	 */
	public void setView() {
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = false;
				if (url.startsWith("oauth") && url.contains("oauth_verifier")) {

					webview.setVisibility(View.GONE);
					Uri uri = Uri.parse(url);
					String verifier = uri.getQueryParameter("oauth_verifier");

					TwitterActivity.this.verifier = new Verifier(verifier);
					new ATaskAccessToken(uri).execute();
					result = true;
				} else {
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}

			@Override
			public void onPageFinished(WebView view, java.lang.String url) {
				super.onPageFinished(view, url);
			}
		}); // end of WebViewClient

		webview.loadUrl(authURL);
		webview.requestFocus(View.FOCUS_DOWN);

		// Give the WebView focus when it is touched
		webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				// Returning false lets the WebView still handle the touch after focus is
				// requested.
				return false;
			}
		});

		setContentView(webview);

	}

	private void saveAccessTokenTOK(String accessTokenTOK) {
		SharedPreferences prefData = getSharedPreferences(
				"key_data_tw_at_tok", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefDataEditor = prefData.edit();
		prefDataEditor.putString("key_data_tw_at_tok", accessTokenTOK);

		// commit() writes synchronously; it is called from ATaskAccessToken's background thread,
		// so the wait stays off the UI thread.
		prefDataEditor.commit();
	}
	
	private void saveAccessTokenSEC(String accessTokenSEC) {
		SharedPreferences prefData = getSharedPreferences(
				"key_data_tw_at_sec", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefDataEditor = prefData.edit();
		prefDataEditor.putString("key_data_tw_at_sec", accessTokenSEC);

		prefDataEditor.commit();
	}

	/**
	 * Exchanges the request token and verifier for an access token off the main thread and saves
	 * both parts. It then builds the same tweet URL that onCreate would and sends it.
	 */
	class ATaskAccessToken extends AsyncTask<Void, Void, Void> {
		private Uri uri;

		public ATaskAccessToken(Uri uri) {
			this.uri = uri;
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				accessToken = service.getAccessToken(requestToken, verifier);
				saveAccessTokenTOK(accessToken.getToken());
				saveAccessTokenSEC(accessToken.getSecret());
			} catch (OAuthException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (accessToken == null) {
				Toast.makeText(TwitterActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
			} else if (uri.getHost().equals("twitter")) {

				String urlTweet;
				if (kindOfService.equals("retweet")) {
					urlTweet = "https://api.twitter.com/1/statuses/retweet/"
							+ id + ".json";
				} else {
					if (kindOfService.equals("reply")) {
						String tweet = URLEncoder.encode(message);
						urlTweet = "https://api.twitter.com/1/statuses/update.json?status="
								+ tweet + "&in_reply_to_status_id=" + id;
					} else {
						String tweet = URLEncoder.encode(message);
						urlTweet = "https://api.twitter.com/1/statuses/update.json?status="
								+ tweet;
						System.out.println("request: " + urlTweet);
					}
				}
				new ATaskSendRequest(urlTweet).execute();
			}
			// Reached on every outcome, so the sign-in screen always closes after the exchange.
			finish();
		}
	}

	/**
	 * Fetches a request token and its authorization URL in the background. A null authURL after
	 * the attempt means failure, and the screen closes with a toast.
	 */
	class ATaskRequestToken extends AsyncTask<Void, Void, Void> {

		private OAuthService service;

		public ATaskRequestToken(OAuthService service) {
			this.service = service;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				requestToken = this.service.getRequestToken();
				authURL = this.service.getAuthorizationUrl(requestToken);
			} catch (OAuthException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (authURL == null) {
				Toast.makeText(TwitterActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				setView();
			}
		}
	}

	// Send request to Twitter
	class ATaskSendRequest extends AsyncTask<Void, Void, Void> {

		private Response response;
		private String responseBody, strMessage, urlTweet;

		/**
		 * Takes the full endpoint URL, which already carries the encoded status and reply id as
		 * query parameters.
		 */
		public ATaskSendRequest(String url) {
			this.urlTweet = url;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Built and signed inside doInBackground because signing and sending use the network;
			// it needs accessToken to be set beforehand.
			request = new OAuthRequest(Verb.POST, urlTweet);
			service.signRequest(accessToken, request);
			try {
				response = request.send();
				responseBody = response.getBody();
			} catch (OAuthException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Null means send threw OAuthException. A body that does not start with "{" is treated
			// as a server error page rather than JSON.
			if (responseBody == null) {
				Toast.makeText(TwitterActivity.this, "You have network problem. Check Your network setting",
						Toast.LENGTH_SHORT).show();
			} else if (responseBody.startsWith("{")) {
				try {
					JSONObject jobjectMessage = new JSONObject(responseBody);
					// Updates and replies succeed when the reply carries id_str and fail when it
					// has "error". Retweets are checked for "errors", then "error", then the
					// "retweeted" flag; a retweet reply with none of the three shows no toast.
					if (!kindOfService.equals("retweet")) {
						if (jobjectMessage.has("error")) {

							strMessage = jobjectMessage.optString("error");
							Toast.makeText(getApplicationContext(),
									strMessage, Toast.LENGTH_SHORT).show();
						} else {
							if (jobjectMessage.has("id_str")) {
								Toast.makeText(TwitterActivity.this,
										"Share success", Toast.LENGTH_LONG)
										.show();
							} else {

								Toast.makeText(TwitterActivity.this,
										"Share failed", Toast.LENGTH_SHORT)
										.show();
							}
						}

					} else {
						if (jobjectMessage.has("errors")) {

							// optString gives the value's text, so when "errors" holds an array
							// this is the array's JSON and the equality below does not match.
							strMessage = jobjectMessage.optString("errors");
							if (strMessage
									.equals("sharing is not permissible for this status (Share validations failed)")) {
								strMessage = "You have already retweeted this";
								Toast.makeText(getApplicationContext(),
										strMessage, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(),
										strMessage, Toast.LENGTH_SHORT).show();
							}
						} else if (jobjectMessage.has("error")) {

							strMessage = jobjectMessage.optString("error");
							Toast.makeText(getApplicationContext(),
									strMessage, Toast.LENGTH_SHORT).show();
						} else if (jobjectMessage.has("retweeted")) {

							boolean statusRetweet = jobjectMessage
									.optBoolean("retweeted");
							if (statusRetweet) {
								Toast.makeText(TwitterActivity.this,
										"Retweet success", Toast.LENGTH_LONG)
										.show();
							} else {
								Toast.makeText(TwitterActivity.this,
										"Retweet failed", Toast.LENGTH_LONG)
										.show();
							}
						}
					}
				} catch (JSONException e) {
					// Reached when a body that starts with "{" is still not valid JSON.
					Toast.makeText(TwitterActivity.this, "Please try again later", Toast.LENGTH_SHORT)
					.show();
				}
			} else {
				Toast.makeText(TwitterActivity.this, "Internal server error",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}//end of class
