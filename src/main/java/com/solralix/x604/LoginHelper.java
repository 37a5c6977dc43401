/*
 * Makes sure there is a session before running an action. With a token already set, the listener
 * runs at once. Otherwise it logs in with the device's ANDROID_ID, stores the returned token and
 * uid in SolraLixDragonApp, marks the user registered and then runs the listener.
 */
package com.solralix.x604;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;

import com.solralix.x604.http.task.BaseTask;

import org.json.JSONObject;

public class LoginHelper {
	/** Runs listener once the user is logged in; a failed login runs nothing. */
	public static void login(Activity activity, final View.OnClickListener listener) {
		if (SolraLixDragonApp.token!=null) {
			// The listener always gets a null view here and after a login, so it must not use its
			// argument.
			listener.onClick(null);
			return;
		}
		new BaseTask("login?device="+Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID)) {
			@Override
			protected void onPostExecute(JSONObject result) {
				if (result!=null) {
					SolraLixDragonApp.token=result.optString("token");
					SolraLixDragonApp.user.setId(result.optInt("uid"));
					SolraLixDragonApp.user.setHasRegist(1);
					listener.onClick(null);
				}
			}
		}.executeA();
	}
}
