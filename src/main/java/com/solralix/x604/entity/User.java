/*
 * Mutable profile of the current user, kept in SolraLixDragonApp.user. Every field starts at 0 or
 * false.
 */
package com.solralix.x604.entity;

public class User {
	/**
	 * hasRegist is an int flag; LoginHelper sets it to 1 after a successful login.
	 */
	private int id,lovedays,loveRank,hasRegist;
	private boolean loved;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id=id;
	}

	public boolean isLoved() {
		return loved;
	}

	public void setLoved(boolean loved) {
		this.loved=loved;
	}

	public int getLovedays() {
		return lovedays;
	}

	public void setLovedays(int lovedays) {
		this.lovedays=lovedays;
	}

	public int getLoveRank() {
		return loveRank;
	}

	public void setLoveRank(int loveRank) {
		this.loveRank=loveRank;
	}

	public int getHasRegist() {
		return hasRegist;
	}

	public void setHasRegist(int hasRegist) {
		this.hasRegist=hasRegist;
	}
}
