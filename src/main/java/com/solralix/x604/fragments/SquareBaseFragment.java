/*
 * Base for timeline fragments that keep posts in datas and load them page by page with
 * GetPagesTask, holding the running task in task. When asked, the task first shows the cached copy
 * of a page, then fills or extends datas from the answer. It caches first pages per tag in the
 * "pages" preferences, then calls the subclass's updateUI and an optional OnAddFeed. datas is only
 * changed in onPreExecute and onPostExecute, which run on the main thread.
 */
package com.solralix.x604.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.solralix.x604.SolraLixDragonApp;
import com.solralix.x604.entity.StarPoint;
import com.solralix.x604.http.task.BaseTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public abstract class SquareBaseFragment extends Fragment {
	protected ArrayList<StarPoint> datas=new ArrayList<StarPoint>();
	protected GetPagesTask task;

	/**
	 * The first flag is true when datas was just replaced by a first page; the second tells
	 * whether the data came from the cache.
	 */
	public abstract void updateUI(boolean isClearBottomData, boolean isCached);

	public abstract void refresh();

	public interface OnAddFeed {
		void onGetFeed();
	}

	/** Loads count posts after id ("0": the newest); a first page is cached and replaces datas. */
	public class GetPagesTask extends BaseTask {
		private String tag;
		private boolean isClearBottomData,isCached;
		private OnAddFeed onAddFeed;
		/**
		 * This reads SolraLixDragonApp.app, so a GetPagesTask can only be made after the
		 * Application's onCreate has set it.
		 */
		private SharedPreferences cache=SolraLixDragonApp.app.getSharedPreferences("pages", Context.MODE_PRIVATE);

		public GetPagesTask(String tag, String id, boolean isClearBottomData) {
			this(tag, id, isClearBottomData, 20, false, null);
		}

		public GetPagesTask(String tag, String id, boolean isClearBottomData, int count, boolean isCached, OnAddFeed onAddFeed) {
			super("pages?tag="+tag+"&id="+id+"&count="+count);
			this.tag=tag;
			this.isClearBottomData=isClearBottomData;
			this.isCached=isCached;
			this.onAddFeed=onAddFeed;
		}

		@Override
		protected void onPreExecute() {
			try {
				// This runs before the request starts. A cached string that doesn't parse is
				// skipped, and the request still goes ahead.
				if (isCached && cache.contains(tag)) {
					show(new JSONObject(cache.getString(tag, null)));
					updateUI(isClearBottomData, true);
				}
			} catch (JSONException e) {
			}
		}

		@Override
		protected void onPostExecute(JSONObject page) {
			if (page!=null) {
				if (isClearBottomData) {
					// Only a successful first page is cached, so loading a later page never
					// overwrites the tag's stored first page.
					cache.edit().putString(tag, page.toString()).apply();
				}
				show(page);
			}
			// A failed load only ends the refresh indicator.
			updateUI(page!=null && isClearBottomData, false);
			if (onAddFeed!=null) {
				onAddFeed.onGetFeed();
			}
		}

		/**
		 * With isClearBottomData the old list is emptied first. A reload therefore replaces a
		 * cached page already shown in onPreExecute instead of doubling it, while later pages are
		 * appended in server order.
		 */
		private void show(JSONObject page) {
			if (isClearBottomData) {
				datas.clear();
			}
			JSONArray posts=page.optJSONArray("posts");
			for (int i=0;i<posts.length();i++) {
				datas.add(new StarPoint(posts.optJSONObject(i)));
			}
		}
	}
}
