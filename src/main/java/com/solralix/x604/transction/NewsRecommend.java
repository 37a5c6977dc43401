/*
 * Drives the follow flow for the owner of handler. request() asks whether the current user
 * follows, follow() follows and then asks again, and startApplyPage opens the apply page in
 * RecommendActivity. Every answer sets SolraLixDragonApp.fansNum, sends the
 * "com.solralix.fansnum.action" broadcast, then sends handler an empty message: 1 when not
 * followed, 2 when followed, 3 after a follow, and 4 after opening the apply page.
 */
package com.solralix.x604.transction;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.solralix.x604.RecommendActivity;
import com.solralix.x604.SolraLixDragonApp;
import com.solralix.x604.http.Constants;
import com.solralix.x604.http.task.BaseTask;

import org.json.JSONObject;

public class NewsRecommend {
	private Handler handler;

	public NewsRecommend(Handler handler) {
		this.handler=handler;
	}

	public void request() {
		load("recommend?uid="+SolraLixDragonApp.user.getId(), false);
	}

	public void follow(int pid) {
		load("follow?uid="+SolraLixDragonApp.user.getId()+"&pid="+pid, true);
	}

	public void startApplyPage(Activity act) {
		Intent intent=new Intent(act, RecommendActivity.class);
		intent.putExtra("url", Constants.HOST+"apply?uid="+SolraLixDragonApp.user.getId()+"&token="+SolraLixDragonApp.token);
		act.startActivity(intent);
		// This is sent right after startActivity, without waiting for the page to load.
		handler.sendEmptyMessage(4);
	}

	private void load(String path, final boolean isFollow) {
		new BaseTask(path) {
			@Override
			protected void onPostExecute(JSONObject result) {
				if (result==null) {
					return;
				}
				SolraLixDragonApp.fansNum=result.optInt("fans");
				SolraLixDragonApp.app.sendBroadcast(new Intent("com.solralix.fansnum.action"));
				if (isFollow) {
					handler.sendEmptyMessage(3);
					// The state is fetched again, so after a follow the handler gets 3 and then 1
					// or 2 from the second answer.
					request();
				} else {
					handler.sendEmptyMessage(result.optBoolean("followed")?2:1);
				}
			}
		}.executeA();
	}
}
