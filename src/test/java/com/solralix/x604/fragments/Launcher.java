/*
 * Prints what the board shows against a local Server. Once MainActivity is set up and its list has
 * more than one row, it prints the four header texts and every adapter row from position 1, one
 * per line, then stops the server. It asserts nothing.
 */
package com.solralix.x604.fragments;

import android.app.Activity;
import android.widget.*;

import com.solralix.widget.pulltorefresh.library.PullToRefreshListView;
import com.solralix.x604.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import server.Server;

import static com.solralix.x604.R.id.*;

/** The start, outside the test run: the stand-in server and MainActivity, then what the board shows. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() throws Exception {
		// Uses the same port as Constants.HOST, so it can't start while another Server holds 8604.
		Server server=Server.start(8604);
		Activity activity=Robolectric.setupActivity(MainActivity.class);
		ListView list=((PullToRefreshListView) activity.findViewById(timeline_listview)).getRefreshableView();
		BoardFragmentTest.await(() -> list.getCount()>1);
		for (int id : new int[]{fans_num, sign_text, sign_status, sign_num}) {
			System.out.println(((TextView) activity.findViewById(id)).getText());
		}
		for (int i=1;i<list.getCount();i++) {
			System.out.println(((TextView) list.getAdapter().getView(i, null, list)).getText());
		}
		server.stop();
	}
}
