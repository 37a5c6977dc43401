// Stand-in for the ad SDK's feed loader: incubate() makes a plain Feed for the slot added.
package com.taobao.newxp.view.feed;

import android.content.Context;

public class FeedsManager {
	public interface IncubatedListener {
		void onComplete(int status, String info);

		void onClick();
	}

	private IncubatedListener listener;
	private String slot;
	private Feed product;

	public FeedsManager(Context context) {
	}

	public void setIncubatedListener(IncubatedListener listener) {
		this.listener=listener;
	}

	public void addMaterial(String slot) {
		this.slot=slot;
	}

	public void incubate() {
		product=new Feed("Sponsored: slot "+slot);
		listener.onComplete(1, null);
	}

	public Feed getProduct(String slot) {
		return slot.equals(this.slot)?product:null;
	}
}
