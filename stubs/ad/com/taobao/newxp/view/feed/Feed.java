// Stand-in for the ad SDK's feed: a plain promoted line.
package com.taobao.newxp.view.feed;

public class Feed {
	private String title;

	public Feed(String title) {
		this.title=title;
	}

	public String getTitle() {
		return title;
	}
}
