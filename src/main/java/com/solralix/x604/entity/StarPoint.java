/*
 * A timeline post. The JSON constructor fills only id and text, so showType stays 0, a text row in
 * TimeLineAdapter, until setShowType changes it.
 */
package com.solralix.x604.entity;

import org.json.JSONObject;

public class StarPoint {
	private String id,text;
	private int showType;

	public StarPoint() {
	}

	public StarPoint(JSONObject json) {
		id=json.optString("id");
		text=json.optString("text");
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType=showType;
	}
}
