/*
 * Stand-in for the old Facebook Android SDK's error type (a sign-in service, not rebuilt here).
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
