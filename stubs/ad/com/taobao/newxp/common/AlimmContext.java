// Stand-in for the ad SDK, an ad service that can't be had here: it serves plain feeds of its own.
package com.taobao.newxp.common;

import android.content.Context;

public class AlimmContext {
	public static AlimmContext getAliContext() {
		return new AlimmContext();
	}

	public void init(Context context) {
	}
}
