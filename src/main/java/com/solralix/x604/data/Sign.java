/*
 * Holds the answer to a sign request. status, count and rank are read with optInt, so any missing
 * key gives 0: a body holding only status gives count 0 and rank 0.
 */
package com.solralix.x604.data;

import org.json.JSONObject;

public class Sign {
	private int signStatus,loveCount,loveRank;

	public Sign(JSONObject json) {
		signStatus=json.optInt("status");
		loveCount=json.optInt("count");
		loveRank=json.optInt("rank");
	}

	public int getSignStatus() {
		return signStatus;
	}

	public int getLoveCount() {
		return loveCount;
	}

	public int getLoveRank() {
		return loveRank;
	}
}
