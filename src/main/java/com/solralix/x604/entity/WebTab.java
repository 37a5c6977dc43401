/*
 * Names a board tab by name and tagtype; it is Serializable so MainActivity can put it in a
 * Bundle.
 */
package com.solralix.x604.entity;

import java.io.Serializable;

public class WebTab implements Serializable {
	private String name;
	private int tagtype;

	public WebTab(String name, int tagtype) {
		this.name=name;
		this.tagtype=tagtype;
	}

	public String getName() {
		return name;
	}

	public int getTagtype() {
		return tagtype;
	}
}
