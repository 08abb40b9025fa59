package com.calnevel.indonesiafinancetoday.parse;

import com.calnevel.indonesiafinancetoday.object.NewsOject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a list answer of the portal (articles, Good/Bad week entries or polls) into rows.
 */
public class TaskParse {

	/**
	 * Text that is not a JSON array, or an element that is not an object, throws. An empty array
	 * gives an empty list.
	 */
	public ArrayList<NewsOject> getArrayListTaskObjects(String json) throws JSONException {
		ArrayList<NewsOject> list = new ArrayList<NewsOject>();
		JSONArray items = new JSONArray(json);
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			NewsOject news = new NewsOject();
			news.setId(item.optString("Id"));
			news.setTitle(item.optString("Title"));
			news.setImage(item.optString("Image"));
			news.setLocked(item.optString("Locked"));
			news.setExcerpt(item.optString("Excerpt"));
			news.setContent(item.optString("Content"));
			news.setDateID(formatDate(item.optLong("Date"), new Locale("id", "ID")));
			news.setDateIn(formatDate(item.optLong("Date"), Locale.US));
			list.add(news);
		}
		return list;
	}

	/** A date given in seconds, written as the reader of that language writes it. */
	static String formatDate(long seconds, Locale locale) {
		// The portal gives seconds and Date takes milliseconds, so 90 becomes 90000. A value of 0
		// stands for no date and gives "". The time is written in the device's time zone.
		return seconds == 0 ? "" : new SimpleDateFormat("dd MMMM yyyy HH:mm", locale).format(new Date(seconds * 1000));
	}
}
