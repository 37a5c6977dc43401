/*
 * Lists the names the server returns for the "from" extra, one simple text row each. The rows are
 * added when the background request finishes.
 */
package com.solralix.x604;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.solralix.x604.http.task.BaseTask;

import org.json.JSONObject;

public class UserListActivity extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		setListAdapter(adapter);
		new BaseTask("users?from="+getIntent().getStringExtra("from")) {
			@Override
			protected void onPostExecute(JSONObject result) {
				// result!=null sits in the loop condition, so a failed request ends the loop
				// before any lookup and leaves the list empty.
				for (int i=0;result!=null && i<result.optJSONArray("users").length();i++) {
					adapter.add(result.optJSONArray("users").optString(i));
				}
			}
		}.executeA();
	}
}
