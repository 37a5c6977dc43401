/*
 * Feeds the timeline list: the posts in datas come first, then the ad feeds, each drawn as a new
 * padded TextView. Posts with showType below 4 show their text. Types 4 and up show a hint row
 * whose click sends handler the empty message showType+2, so the action belongs to whoever owns
 * handler.
 */
package com.solralix.x604.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralix.x604.R;
import com.solralix.x604.entity.StarPoint;
import com.taobao.newxp.view.feed.Feed;

import java.util.List;

public class TimeLineAdapter extends BaseAdapter {
	private List<StarPoint> datas;
	private Context context;
	private Handler handler;
	private List<Feed> feeds;

	public TimeLineAdapter(List<StarPoint> datas, Context context, boolean isMine, Handler handler, List<Feed> feeds, Activity activity) {
		this.datas=datas;
		this.context=context;
		this.handler=handler;
		this.feeds=feeds;
	}

	@Override
	public int getCount() {
		// Both lists are read live, so the count follows whatever the caller has put in them.
		return datas.size()+feeds.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the posts map into feeds: with 20 posts, position 21 is feeds.get(1).
		return position<datas.size()?datas.get(position):feeds.get(position-datas.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call, and convertView is never reused.
		TextView row=new TextView(context);
		row.setPadding(24, 24, 24, 24);
		if (position>=datas.size()) {
			row.setText(feeds.get(position-datas.size()).getTitle());
		} else if (datas.get(position).getShowType()<4) {
			row.setText(datas.get(position).getText());
		} else {
			// what is 6 for type 4 and 7 for type 5. Only 6 gets the follow hint; any other type
			// of 4 or more gets the apply hint.
			final int what=datas.get(position).getShowType()+2;
			row.setText(what==6?R.string.follow_hint:R.string.apply_hint); // type 4: follow, 5: apply
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(what);
				}
			});
		}
		return row;
	}
}
