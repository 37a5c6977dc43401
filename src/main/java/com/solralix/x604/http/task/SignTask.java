/*
 * Sends the current user's sign request and hands the parsed Sign to the callback, whatever its
 * status; a failed request calls nothing.
 */
package com.solralix.x604.http.task;

import android.app.Activity;

import com.solralix.x604.SolraLixDragonApp;
import com.solralix.x604.data.Sign;

import org.json.JSONObject;

public class SignTask extends BaseTask {
	public interface SignResult {
		void signResult(Sign sign);
	}

	private SignResult signResult;

	public SignTask(Activity act, SignResult signResult) {
		// uid and token are read here, when the task is made, so a task made before a login
		// carries the old values.
		super("sign?uid="+SolraLixDragonApp.user.getId()+"&token="+SolraLixDragonApp.token);
		setAct(act);
		this.signResult=signResult;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (result!=null) {
			signResult.signResult(new Sign(result));
		}
	}
}
