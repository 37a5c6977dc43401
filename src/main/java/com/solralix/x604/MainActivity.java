/*
 * Starts the app on one BoardFragment that fills the content area, with a WebTab, two image URLs
 * under Constants.HOST and index 0 as its arguments.
 */
package com.solralix.x604;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.solralix.x604.entity.WebTab;
import com.solralix.x604.fragments.BoardFragment;
import com.solralix.x604.http.Constants;

public class MainActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the FragmentManager restores the fragment that was already added, so
		// adding only when there is no saved state keeps a single board.
		if (savedInstanceState==null) {
			Bundle bundle=new Bundle();
			bundle.putSerializable("webtab", new WebTab("star", 1));
			bundle.putString("circleImageUrl", Constants.HOST+"circle.png");
			bundle.putString("titleImageUrl", Constants.HOST+"title.png");
			bundle.putInt("index", 0);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, BoardFragment.newInstance(bundle)).commit();
		}
	}
}
