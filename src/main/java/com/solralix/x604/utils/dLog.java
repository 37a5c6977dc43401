/*
 * Thin pass-through to Log.i.
 */
package com.solralix.x604.utils;

import android.util.Log;

public class dLog {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
