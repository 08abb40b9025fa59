package com.calnevel.indonesiafinancetoday.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's stored values (language, login, member data, cached feeds) in the
 * "shared_preference_ift" preferences; an unset text is "" and an unset flag is false.
 */
public class Credential {

	private static SharedPreferences preferences(Context mContext) {
		// Every screen opens this one file by name, so a key saved on one screen is read on any
		// other.
		return mContext.getSharedPreferences("shared_preference_ift", Context.MODE_PRIVATE);
	}

	public static String getCredentialData(Context mContext, String key) {
		return preferences(mContext).getString(key, "");
	}

	public static void saveCredentialData(Context mContext, String key, String value) {
		// commit writes before returning, so the next read, from any screen, sees the value.
		preferences(mContext).edit().putString(key, value).commit();
	}

	public static boolean getCredentialDataBool(Context mContext, String key) {
		return preferences(mContext).getBoolean(key, false);
	}

	public static void saveCredentialDataBool(Context mContext, String key, boolean value) {
		preferences(mContext).edit().putBoolean(key, value).commit();
	}
}
