/*
 * Plain stand-in for the old Facebook Android SDK (com.facebook.android), a sign-in and posting
 * service that is not rebuilt here. Signing in always takes and gives a session token valid for
 * an hour; a Graph request answers as Facebook would for a valid session: "me" the user, a POST
 * to "me/feed" the new post's id, anything without a session an error.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final String appId;
	private String accessToken;
	private long accessExpires;
	private int posts;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * Completes at once with no dialog and ignores activity and permissions, unlike the SDK's
	 * sign-in.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		setAccessToken(appId + "|" + UUID.randomUUID());
		setAccessExpires(System.currentTimeMillis() + 3600 * 1000L);
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	/**
	 * Empty here; the SDK's version finishes a single sign-on started by authorize.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	public synchronized String request(String graphPath, Bundle parameters, String httpMethod)
			throws MalformedURLException, IOException {
		try {
			if (!isSessionValid()) {
				return new JSONObject().put("error", new JSONObject().put("message",
						"An active access token must be used to query information about the current user.")).toString();
			}
			if ("POST".equals(httpMethod) && graphPath.endsWith("/feed")) {
				return new JSONObject().put("id", "me_" + (++posts)).toString();
			}
			return new JSONObject().put("id", "me").toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long accessExpires) {
		this.accessExpires = accessExpires;
	}
}
