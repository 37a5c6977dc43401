/*
 * Robolectric tests of the board screen against a local Server started fresh for each test on port
 * 8604, the port Constants.HOST names. Each test opens MainActivity through a controller and then
 * uses await for the fragment's background tasks. Their pool threads really talk to the server,
 * but their results land only when the main looper is idled. Helpers read views by id, render
 * adapter rows, catch local broadcasts and fetch started intents. The static SolraLixDragonApp
 * fields are the shared state, which tests set before or between opens.
 */
package com.solralix.x604.fragments;

import android.content.*;
import android.support.v4.content.LocalBroadcastManager;
import android.view.*;
import android.widget.*;

import com.solralix.widget.pulltorefresh.library.PullToRefreshListView;
import com.solralix.x604.MainActivity;
import com.solralix.x604.UserListActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import server.Server;

import static android.os.AsyncTask.Status.FINISHED;
import static android.os.Looper.getMainLooper;
import static com.solralix.x604.R.id.*;
import static com.solralix.x604.SolraLixDragonApp.*;
import static com.solralix.x604.http.Constants.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoardFragmentTest {
	private Server server;
	private ActivityController<MainActivity> controller;

	@Before
	public void startServer() throws Exception {
		// Each test gets a new Server, so logins, signs and follows start empty: the first login
		// in a test gets uid 1.
		server=Server.start(8604);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until done holds, while the tasks' threads talk to the server. */
	public static void await(BooleanSupplier done) {
		// 500 rounds of a 10 ms park come to about 5 s. Parking lets the tasks' threads finish,
		// idling runs the onPostExecute they posted, and the final assert fails the test if done
		// never held.
		for (int i=0;i<500 && !done.getAsBoolean();i++) {
			LockSupport.parkNanos(10000000);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private BoardFragment open() {
		// setup() runs create, start and resume, so MainActivity has added its BoardFragment
		// before loaded() looks it up.
		controller=Robolectric.buildActivity(MainActivity.class).setup();
		return loaded();
	}

	private BoardFragment loaded() {
		BoardFragment board=(BoardFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		// This waits on whatever task board.task holds at the moment of the call, so after a pull
		// or scroll it only waits for the new load if that load has already replaced the field.
		await(() -> board.task.getStatus()==FINISHED);
		return board;
	}

	private View find(int id) {
		return controller.get().findViewById(id);
	}

	private String text(int... ids) {
		// Each text gets a trailing space, and trim drops the last one, giving one space-joined
		// string.
		String texts="";
		for (int id : ids) {
			texts+=((TextView) find(id)).getText()+" ";
		}
		return texts.trim();
	}

	private ListView list() {
		return ((PullToRefreshListView) find(timeline_listview)).getRefreshableView();
	}

	private TextView row(int position) {
		return (TextView) list().getAdapter().getView(position, null, list());
	}

	private Intent[] listen(String action) {
		// A one-slot array lets the anonymous receiver hand the last matching intent back to the
		// test.
		Intent[] heard=new Intent[1];
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard[0]=intent;
			}
		}, new IntentFilter(action));
		return heard;
	}

	private Intent nextStarted() {
		// Idling first runs any posted work, so a startActivity the click led to has been
		// recorded.
		shadowOf(getMainLooper()).idle();
		return shadowOf(controller.get()).getNextStartedActivity();
	}

	@Test
	public void openShowsHeaderPostsAndFeedThenTheCachedPageOffline() {
		assertNull(open().newsRecommend);
		assertEquals("Fans Sign in 0 No.999+", text(fans_num, sign_text, sign_status, sign_num));
		assertNotNull(((ImageView) find(center_img)).getDrawable());
		assertEquals("Tour rehearsal", row(1).getText());
		assertEquals("Sponsored: slot 65758", row(21).getText());
		// With the server stopped every request gives null, so the 20 posts the second open shows
		// can only be the first page GetPagesTask cached in the "pages" preferences during the
		// first open.
		server.stop();
		user.setHasRegist(1);
		BoardFragment board=open();
		assertEquals(20, board.datas.size());
		assertEquals("Tour rehearsal", row(1).getText());
		assertNull(board.newsRecommend);
	}

	@Test
	public void pullAndRefreshReloadTheFirstPage() {
		BoardFragment board=open();
		Intent[] heard=listen("refreshAction");
		// Dropping a post leaves 19, so the 20 asserted after the pull shows that the first page
		// really was loaded again.
		board.datas.remove(0);
		board.updateUI(false, true);
		ViewGroup pull=(ViewGroup) find(timeline_listview);
		// A press at y 10 and a release at y 300 is a 290 px move down on a list still at its top,
		// past PullToRefreshBase's 80dp threshold at the test's density, so the refreshing text,
		// child 0, shows until the load ends.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
		assertTrue(pull.getChildAt(0).isShown());
		loaded();
		assertFalse(pull.getChildAt(0).isShown());
		assertEquals(20, board.datas.size());
		assertEquals(0, heard[0].getIntExtra("clear.top.bubble.index", -1));
		// Clearing datas first makes the 20 after refresh() come from a new load, not from the old
		// list.
		board.datas.clear();
		board.refresh();
		assertEquals(20, loaded().datas.size());
	}

	@Test
	public void scrollingToTheEndLoadsThePostsAfterTheLastId() {
		BoardFragment board=open();
		// Robolectric doesn't scroll by itself, so after selecting row 21 the list's scroll
		// listener is fetched by reflection and told the scroll went idle, which is what asks for
		// the next page.
		list().setSelection(21);
		shadowOf(getMainLooper()).idle();
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(list(), "mOnScrollListener")).onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		loaded();
		// 34 means the next page was appended to the first 20 instead of replacing them. The
		// server returns only posts whose line number is below the id sent, newest first, so index
		// 20 holds the newest post older than the first page's last one.
		assertEquals(34, board.datas.size());
		assertEquals("16", board.datas.get(20).getId());
	}

	@Test
	public void recreationKeepsTheTab() {
		open();
		// recreate() rebuilds MainActivity from saved state, and the fragment restored there loads
		// its page again.
		controller.recreate();
		assertEquals(20, loaded().datas.size());
	}

	@Test
	public void signRefusedThenLogsInAndSignsThenOpensTheSignPage() {
		BoardFragment board=open();
		// uid is still 0 and the token doesn't match, so the server answers status 401 and the
		// sign text doesn't change.
		token="wrong";
		find(go_sign).performClick();
		await(() -> board.mTask.getStatus()==FINISHED);
		assertEquals("Sign in", text(sign_text));
		// With a null token the click needs a login first. On this fresh server that gives uid 1,
		// and the sign then gets count 1, since there are no earlier days, and rank 1, as the
		// first today.
		token=null;
		Intent[] heard=listen(BoardFragment.SIGN_ACTION);
		find(go_sign).performClick();
		await(() -> heard[0]!=null);
		assertEquals("Signed 1 No.1", text(sign_text, sign_status, sign_num));
		find(go_sign).performClick();
		// Once signed, a click opens the sign web page, whose query carries PID, the uid, the
		// token the login stored and PACKAGENAME.
		assertEquals(SIGN_WEB_URL+"?appid=604&uid=1&token="+token+"&pname=com.solralix.x604", nextStarted().getStringExtra("url"));
	}

	@Test
	public void rankOf0OrOver999ShowsTheHint() {
		open();
		for (boolean loved : new boolean[]{true, false}) {
			// Each broadcast makes the board redraw the rank text from user; loved is varied to
			// show that it doesn't change the outcome.
			for (int rank : new int[]{0, 1000, 999}) {
				user.setLoved(loved);
				user.setLoveRank(rank);
				LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BoardFragment.SIGN_ACTION));
				shadowOf(getMainLooper()).idle();
				assertEquals(rank==999?"No.999":"No.999+", text(sign_num));
			}
		}
	}

	@Test
	public void registeredUserFollowsThenApplies() {
		// These are set after the Application was created and before open(), so the board sees a
		// registered user 5 with token "t" from the start.
		user.setHasRegist(1);
		user.setId(5);
		token="t";
		BoardFragment board=open();
		// Waits until datas index 1 is a type 4 item, which TimeLineAdapter draws as the follow
		// hint sending message 6.
		await(() -> board.datas.get(1).getShowType()==4);
		row(2).performClick();
		// The follow makes user 5 the server's only fan, so fans becomes 1 and the item turns into
		// type 5, the apply hint.
		await(() -> board.datas.get(1).getShowType()==5 && text(fans_num).equals("Fans:1"));
		row(2).performClick();
		// The expected URL is the one NewsRecommend.startApplyPage builds from the user's id and
		// token.
		assertEquals(HOST+"apply?uid=5&token=t", nextStarted().getStringExtra("url"));
		assertEquals(20, board.datas.size());
	}

	@Test
	public void circleImageListsTheAppAdmins() {
		open();
		// The click starts UserListActivity. The server lists admins only when from is app_admins,
		// so a count of 2 shows the intent carried that value.
		find(center_img).performClick();
		UserListActivity users=Robolectric.buildActivity(UserListActivity.class, nextStarted()).setup().get();
		await(() -> users.getListAdapter().getCount()==2);
		assertEquals("Mira Chen", users.getListAdapter().getItem(0));
	}
}
