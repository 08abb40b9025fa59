/*
 * Stand-in for the old Facebook Android SDK's background runner: it only holds the session.
 */
package com.facebook.android;

public class AsyncFacebookRunner {
	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}
}
