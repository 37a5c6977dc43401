/*
 * Stacks a "refreshing" text, hidden at first, above the wrapped view and sees every touch before
 * the children do. A release far enough below the last press, while the wrapped view can't scroll
 * up, shows the text and calls the listener. onRefreshComplete hides the text again. Child 0 is
 * always the text and child 1 the wrapped view.
 */
package com.solralix.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.x604.R;

/** Holds a view that refreshes when pulled down by 80dp while it is at its top. */
public class PullToRefreshBase<T extends View> extends LinearLayout {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private TextView refreshingView;
	private T refreshableView;
	private OnRefreshListener onRefreshListener;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshingView=new TextView(context);
		refreshingView.setText(R.string.refreshing);
		refreshingView.setVisibility(GONE);
		addView(refreshingView);
		// The wrapped view fills the space left under the text, which takes no room while it is
		// GONE.
		addView(this.refreshableView=refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener=onRefreshListener;
	}

	public void onRefreshComplete() {
		refreshingView.setVisibility(GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Both y values are in px within this view, and 80 is scaled by density into px: at
		// density 2 the release must land more than 160 px below the press.
		// canScrollVertically(-1) being false means the wrapped view is at its top.
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			downY=event.getY();
		} else if (event.getAction()==MotionEvent.ACTION_UP && !refreshableView.canScrollVertically(-1)
				&& event.getY()-downY>80*getResources().getDisplayMetrics().density) {
			refreshingView.setVisibility(VISIBLE);
			onRefreshListener.onRefresh();
		}
		// Every event still goes on to the children, so a pull never takes the list's own touch
		// handling away.
		return super.dispatchTouchEvent(event);
	}
}
