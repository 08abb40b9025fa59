/*
 * Parses one poll object. Its texts go to plain fields. The Choices array is kept whole as JSON
 * text and is also split into two lists, one of ids and one of labels. Results is split the same
 * way into ids and values. Index i of each pair of lists describes the same entry.
 */
package com.calnevel.indonesiafinancetoday.parse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a poll: its texts, its choices (id and label) and the votes counted for each choice.
 */
public class PollsParse {
	private String id, title, intro, question, choices;
	/**
	 * These lists are created once per parser and only appended to, so a second fetchData on the
	 * same instance adds behind the first poll's entries. Use a fresh parser for each poll.
	 */
	private ArrayList<String> listChoicesId = new ArrayList<String>();
	private ArrayList<String> listChoicesOpt = new ArrayList<String>();
	private ArrayList<String> listResultId = new ArrayList<String>();
	private ArrayList<String> listResultVal = new ArrayList<String>();

	public void fetchData(String json) throws JSONException {
		JSONObject poll = new JSONObject(json);
		id = poll.optString("Id");
		title = poll.optString("Title");
		intro = poll.optString("Intro");
		question = poll.optString("Question");
		// Unlike the optString calls, getJSONArray throws when Choices is missing or not an array,
		// failing the parse after the texts above are already set.
		JSONArray choiceArray = poll.getJSONArray("Choices");
		choices = choiceArray.toString();
		for (int i = 0; i < choiceArray.length(); i++) {
			// A choice without Id or Option adds "" rather than skipping, which keeps the two
			// lists the same length.
			listChoicesId.add(choiceArray.getJSONObject(i).optString("Id"));
			listChoicesOpt.add(choiceArray.getJSONObject(i).optString("Option"));
		}
		// Results is required in the same way; if it is missing, the choice lists are already
		// filled when the exception leaves.
		JSONArray resultArray = poll.getJSONArray("Results");
		for (int i = 0; i < resultArray.length(); i++) {
			listResultId.add(resultArray.getJSONObject(i).optString("Id"));
			// Vote values stay strings; no number is parsed here.
			listResultVal.add(resultArray.getJSONObject(i).optString("Value"));
		}
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getIntro() {
		return intro;
	}

	public String getQuestion() {
		return question;
	}

	public String getChoices() {
		return choices;
	}

	public ArrayList<String> getListChoicesId() {
		return listChoicesId;
	}

	public ArrayList<String> getListChoicesOpt() {
		return listChoicesOpt;
	}

	public ArrayList<String> getListResultId() {
		return listResultId;
	}

	public ArrayList<String> getListResultVal() {
		return listResultVal;
	}
}
