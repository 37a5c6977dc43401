/*
 * Base for every request in the app. executeA runs the GET on AsyncTask's shared thread pool, and
 * subclasses read the parsed body, or null, in onPostExecute on the main thread.
 */
package com.solralix.x604.http.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.solralix.x604.http.Constants;

import org.json.JSONObject;

import java.net.URL;
import java.util.Scanner;

/** GETs path under Constants.HOST in the background: the JSON body, or null when that fails. */
public class BaseTask extends AsyncTask<Object, Void, JSONObject> {
	protected Activity act;
	private String path;

	public BaseTask(String path) {
		this.path=path;
	}

	public void setAct(Activity act) {
		this.act=act;
	}

	public void executeA(Object... params) {
		// THREAD_POOL_EXECUTOR lets tasks run side by side instead of queueing on AsyncTask's
		// default serial executor.
		executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}

	@Override
	protected JSONObject doInBackground(Object... params) {
		try {
			// The \A delimiter makes next() return the whole body. An empty body, an unreachable
			// server or text that isn't a JSON object all land in the catch and give null.
			return new JSONObject(new Scanner(new URL(Constants.HOST+path).openStream(), "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			return null;
		}
	}
}
