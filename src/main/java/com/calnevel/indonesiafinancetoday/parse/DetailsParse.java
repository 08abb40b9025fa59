/*
 * Parses one JSON object into string fields that the getters hand back. The same reader serves an
 * article (title, author, image, content, category, date) and the contact details (address, phone,
 * fax, e-mail, coordinates). Any key an answer lacks is left as an empty string. fetchData must
 * run first; before that, every getter returns null.
 */
package com.calnevel.indonesiafinancetoday.parse;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one object answer of the portal: an article, or the company's contact details.
 */
public class DetailsParse {
	private String title, author, image, content, category, dateID;
	private String address, phone, fax, email, lat, lon;

	public void fetchData(String json) throws JSONException {
		// Throws JSONException when the text is not a JSON object; at that point no field has been
		// touched, so earlier values stay.
		JSONObject item = new JSONObject(json);
		title = item.optString("Title");
		author = item.optString("Author");
		image = item.optString("Image");
		content = item.optString("Content");
		category = item.optString("Category");
		// Date is in seconds. optLong gives 0 when the key is missing, and formatDate turns 0 into
		// "", so a missing date is blank rather than the 1970 epoch. Only the Indonesian form is
		// kept.
		dateID = TaskParse.formatDate(item.optLong("Date"), new Locale("id", "ID"));
		address = item.optString("Address");
		phone = item.optString("Phone");
		fax = item.optString("Fax");
		email = item.optString("Email");
		lat = item.optString("Lat");
		lon = item.optString("Lon");
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getImage() {
		return image;
	}

	public String getContent() {
		return content;
	}

	public String getCategory() {
		return category;
	}

	public String getDateID() {
		return dateID;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getFax() {
		return fax;
	}

	public String getEmail() {
		return email;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}
}
