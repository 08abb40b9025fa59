package com.calnevel.indonesiafinancetoday.object;

/**
 * One row of a list from the portal: an article, a Good/Bad week entry or a poll.
 */
public class NewsOject {
	/**
	 * Every field starts as "", so a getter on a field never set returns "" rather than null.
	 */
	private String id = "";
	private String title = "";
	private String image = "";
	/**
	 * Kept as the portal's text; the tests see "0" and "1".
	 */
	private String locked = "";
	private String excerpt = "";
	private String content = "";
	/**
	 * Both dates come from TaskParse.formatDate, in two locales, and are "" when the portal gave
	 * no date.
	 */
	private String dateID = "";
	private String dateIn = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLocked() {
		return locked;
	}

	public void setLocked(String locked) {
		this.locked = locked;
	}

	public String getExcerpt() {
		return excerpt;
	}

	public void setExcerpt(String excerpt) {
		this.excerpt = excerpt;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** The date written for Indonesian readers. */
	public String getDateID() {
		return dateID;
	}

	public void setDateID(String dateID) {
		this.dateID = dateID;
	}

	/** The date written for English readers. */
	public String getDateIn() {
		return dateIn;
	}

	public void setDateIn(String dateIn) {
		this.dateIn = dateIn;
	}
}
