/*
 * Shows a pull-to-refresh timeline of StarPoint items for one WebTab, under a header with a title
 * image, a circle image, a fan count and a sign-in panel. GetPagesTask loads page "0" in onCreate,
 * loads it again on pull or refresh(), and loads the next page when a scroll ends near the bottom,
 * keyed by the last item's id. updateUI redraws the adapter and may post message 5 so the handler
 * asks NewsRecommend for data. The handler adds and removes marker items of show type 4 or 5 at
 * position 1, or at 0 when the list holds one item. Two receivers, registered in onCreate and
 * removed in onDestroy, redraw the fan count and the sign panel.
 */
package com.solralix.x604.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.widget.pulltorefresh.library.PullToRefreshBase;
import com.solralix.widget.pulltorefresh.library.PullToRefreshListView;
import com.solralix.x604.SolraLixDragonApp;
import com.solralix.x604.LoginHelper;
import com.solralix.x604.R;
import com.solralix.x604.RecommendActivity;
import com.solralix.x604.UserListActivity;
import com.solralix.x604.adapter.TimeLineAdapter;
import com.solralix.x604.data.Sign;
import com.solralix.x604.entity.StarPoint;
import com.solralix.x604.entity.WebTab;
import com.solralix.x604.http.Constants;
import com.solralix.x604.http.task.SignTask;
import com.solralix.x604.transction.NewsRecommend;
import com.solralix.x604.utils.dLog;
import com.squareup.picasso.Picasso;
import com.taobao.newxp.common.AlimmContext;
import com.taobao.newxp.view.feed.Feed;
import com.taobao.newxp.view.feed.FeedsManager;

import java.util.ArrayList;

public class BoardFragment extends SquareBaseFragment{
	public static String TAG="BoardFragment";
	public static final String UPDATE_LOCAL_ACTION="com.solralix.updatelocal.data";
	private PullToRefreshListView refreshListView;
	private TimeLineAdapter adapter;
	private ListView listView;
	private TextView fansNum;

	private ImageView titleBgImage,titleCircleImage;
	private TextView signStatus,signRank,signTxt;
	private View sign;
	private WebTab webTab;
	private String circleImageUrl,titleImageUrl;
	/**
	 * Taken from the "index" argument and sent as "clear.top.bubble.index" in the broadcast made
	 * on each pull-to-refresh.
	 */
	private int onActivityIndex;
	private FeedsManager mFeedsManager;
	/**
	 * Holds at most one feed, because addFeed clears it before adding; it is passed to the adapter
	 * in initListViewStyle.
	 */
	private ArrayList<Feed> mFeedList=new ArrayList<Feed>();
	public static final String SLOT = "65758";
	public static final String SIGN_ACTION="com.solralix.x604.signaction";
	/**
	 * Passed to the first-page task and to each next-page task; onGetFeed incubates material for
	 * SLOT, puts that single product in mFeedList and redraws the list.
	 */
	private OnAddFeed addFeed=new OnAddFeed() {

		@Override
		public void onGetFeed() {
			mFeedsManager.addMaterial(SLOT);
			mFeedsManager.incubate();
			mFeedList.clear();
			mFeedList.add(mFeedsManager.getProduct(SLOT));
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * Fills the fields straight from the bundle and also stores it as the arguments; expected keys
	 * are "webtab", "circleImageUrl", "titleImageUrl" and "index".
	 */
	public static BoardFragment newInstance(Bundle bundle){
		BoardFragment f=new BoardFragment();
		f.setArguments(bundle);
		f.webTab=(WebTab) bundle.getSerializable("webtab");
		f.circleImageUrl=bundle.getString("circleImageUrl");
		f.titleImageUrl=bundle.getString("titleImageUrl");
		f.onActivityIndex=bundle.getInt("index");
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// webTab is still null only when the system recreated the fragment without newInstance, so
		// the saved state is used just in that case.
		if (savedInstanceState!=null && webTab==null) {
			webTab=(WebTab) savedInstanceState.getSerializable("webtab");
			circleImageUrl=savedInstanceState.getString("circleImageUrl");
			titleImageUrl=savedInstanceState.getString("titleImageUrl");
		}

		// The context is initialised before the FeedsManager that relies on it is built.
		AlimmContext.getAliContext().init(getActivity());
		mFeedsManager = new FeedsManager(getActivity());

		mFeedsManager.setIncubatedListener(new FeedsManager.IncubatedListener() {

			@Override
			public void onComplete(int status, String info) {
				try {
					
				
				// Status 0 means the slot gave no data and is logged only while attached; 1 means
				// live data and 2 cached data are ready.
				if (status == 0 && getActivity()!=null) {
					Log.i("Feeds", String.format("推广位[%s]获取数据失败，将无法获取Feed.", SLOT));
				} else if (1 == status) {
					Log.i("Feeds", String.format("推广位[%s]的实时数据已经准备好", SLOT));
				} else if (2 == status) {
					Log.i("Feeds", String.format("推广位[%s]的缓存数据已经准备好", SLOT));
				}
				} catch (Exception e) {
				}
			}

			@Override
			public void onClick() {
			}
		});

		// First page: start id "0", page size 20, with addFeed so the feed slot is filled.
		task=new GetPagesTask(webTab.getName(), "0", true, 20, true,addFeed);
		task.executeA(null,null);
		// The fan receiver is registered on the activity and the sign receiver on the local
		// broadcast manager; onDestroy must unregister each through the same object.
		getActivity().registerReceiver(fansNumReceiver, new IntentFilter("com.solralix.fansnum.action"));
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(signReceiver, new IntentFilter(SIGN_ACTION));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState!=null) {
			outState.putSerializable("webtab", webTab);
			outState.putString("circleImageUrl", circleImageUrl);
			outState.putString("titleImageUrl", titleImageUrl);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dLog.i("test_during","BoardFragment.onCreateView:"+System.currentTimeMillis());
		View view=inflater.inflate(R.layout.board_frag, null);
		
		
		refreshListView=view.findViewById(R.id.timeline_listview);
		listView=refreshListView.getRefreshableView();
		headerView=inflater.inflate(R.layout.time_line_header, null);
		listView.setHeaderDividersEnabled(true);
		// The header is added before setAdapter runs in initListViewStyle, which older ListView
		// versions require.
		listView.addHeaderView(headerView);
		
		titleBgImage=headerView.findViewById(R.id.star_title_image);
		titleCircleImage=headerView.findViewById(R.id.center_img);
		fansNum=headerView.findViewById(R.id.fans_num);
		sign=headerView.findViewById(R.id.go_sign);
		signTxt=headerView.findViewById(R.id.sign_text);
		signStatus=headerView.findViewById(R.id.sign_status);
		signRank=headerView.findViewById(R.id.sign_num);
		sign.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginHelper.login(getActivity(), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A user who has already signed gets the sign web page, with appid, uid,
						// token and pname in its query; otherwise SignTask runs and reports to
						// signResult.
						if(SolraLixDragonApp.user.isLoved()){
							Intent intent=new Intent(getActivity(), RecommendActivity.class);
							intent.putExtra("url", Constants.SIGN_WEB_URL+"?appid="+Constants.PID+"&uid="+SolraLixDragonApp.user.getId()+
									"&token="+SolraLixDragonApp.token+"&pname="+Constants.PACKAGENAME);
							intent.putExtra("title", SolraLixDragonApp.app.getString(R.string.re_signin));
							startActivity(intent);
						}else{
							mTask=new SignTask(getActivity(), signResult);
							mTask.executeA(null,null);
						}
					}
				});
				
				
			}
		});
		setSign();
		titleCircleImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), UserListActivity.class);
				it.putExtra("from", "app_admins");
				startActivity(it);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				System.gc();
			}
		});
		// The ":$var" placeholder is dropped when the count is below 1; a count of 12 replaces it
		// with ":12".
		if(SolraLixDragonApp.fansNum<1){
			fansNum.setText(getActivity().getString(R.string.fans_num).replace(":$var", ""));
		}else{
			fansNum.setText(getActivity().getString(R.string.fans_num).replace(":$var", ":"+SolraLixDragonApp.fansNum));

		}
		if(!TextUtils.isEmpty(circleImageUrl)){
			Picasso.with(SolraLixDragonApp.app).load(circleImageUrl).placeholder(R.drawable.default_user).into(titleCircleImage);
		}
		if (!TextUtils.isEmpty(titleImageUrl)) {
			Picasso.with(SolraLixDragonApp.app).load(titleImageUrl).into(titleBgImage);
		}
		
		initListViewStyle();
		
		dLog.i("test_during","BoardFragment.onCreateView over:"+System.currentTimeMillis());
		return view;
	}
	private void initListViewStyle(){
		
		// The adapter reads the shared datas list and mFeedList, and gets the handler so its items
		// can post messages 1 to 7.
		adapter=new TimeLineAdapter(datas, getActivity(), false, handler,mFeedList,getActivity());
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				dLog.i(TAG,"tag:"+webTab.getTagtype());

				// A pull always reloads from id "0", then broadcasts refreshAction with this tab's
				// index and a true clear flag.
				task=new GetPagesTask(webTab.getName(), "0",true);//刷新始终加载第一页
				task.executeA(null,null);
				Intent intent = new Intent("refreshAction");
				intent.putExtra("clear.top.bubble.index", onActivityIndex);
				intent.putExtra("clear_top_bubble_key", true);
				LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(intent);
			}
		});

		listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int pos=listView.getLastVisiblePosition();
				int total=listView.getCount();
				int selectionPos=listView.getFirstVisiblePosition();
				// With 30 rows, needLoadCount is 23; a load starts when a scroll settles with the
				// last visible row at 23 or beyond and the first visible row past 1, and never
				// when there are 13 rows or fewer, since needLoadCount must exceed 6.
				int needLoadCount=total-7;

				if (selectionPos>1 && pos >= needLoadCount && needLoadCount>6) {
					// Skipping while a task runs keeps pages from loading twice; the next page
					// starts after the id of the last item in datas.
					if(AsyncTask.Status.RUNNING!=task.getStatus()){
						task=new GetPagesTask(webTab.getName(),datas.get(datas.size()-1).getId(), false,20,false,addFeed);
						task.executeA(null,null);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				currfirstVisibleItem = firstVisibleItem;
			}
		});
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (refreshListView != null) {
			// Ends any running refresh animation so a torn-down view is not left refreshing.
			refreshListView.onRefreshComplete();
		}
	}
	int lastfirstVisibleItem=0;
	int currfirstVisibleItem=0;
	int lastAction=-1;
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("clr");
		getActivity().unregisterReceiver(fansNumReceiver);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(signReceiver);
		// Only a task that is still running is cancelled and cleared; a finished task stays in
		// place.
		if(task!=null){
			if (task.getStatus()==AsyncTask.Status.RUNNING) {
				task.setAct(getActivity());
				task.cancel(true);
				task=null;
			}
		}
	}
	
	private BroadcastReceiver fansNumReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(SolraLixDragonApp.fansNum<1){
				fansNum.setText(getActivity().getString(R.string.fans_num).replace(":$var", ""));
			}else{
				fansNum.setText(getActivity().getString(R.string.fans_num).replace(":$var", ":"+SolraLixDragonApp.fansNum));

			}
		}
	};
	
	private BroadcastReceiver signReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setSign();
			
		}
	};
	

	ViewGroup header;
	private View headerView;
	/**
	 * Messages 1 and 3 add and remove the type-4 marker, 2 and 4 the type-5 marker, 5 creates
	 * NewsRecommend if needed and requests data, and 6 and 7 use that instance, so 5 must come
	 * first.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			StarPoint sp;
			switch (msg.what) {
			case 1:
				sp=new StarPoint();
				sp.setShowType(4);
				// In a list of 10 the marker goes to index 1, just under the first item; an empty
				// list gets it at index 0.
				if (datas.size()!=0) {		//列表中有数据时插入到第二项
					datas.add(1, sp);
				}else {
					datas.add(sp);
				}

				
				if(null!=adapter){
					adapter.notifyDataSetChanged();
				}
				break;
			// Removes the type-4 marker only where message 1 puts it: index 1, or index 0 when the
			// list holds one item.
			case 3:
				if (datas.size()>1) {
					StarPoint sp1=datas.get(1);
					if (sp1.getShowType()==4) {
						datas.remove(1);
					}
				}else if (datas.size()!=0) {
					StarPoint sp1=datas.get(0);
					if (sp1.getShowType()==4) {
						datas.remove(0);
					}
				}
				if(null!=adapter){
					adapter.notifyDataSetChanged();
				}

				break;
			case 2:

				sp=new StarPoint();
				sp.setShowType(5);
				// A type-4 marker at index 1 is replaced by the type-5 one; with one item, a
				// type-4 item at 0 is removed and the type-5 marker appended, leaving it at 0 or
				// 1.
				if (datas.size()>1) {	
					StarPoint starPoint=datas.get(1);
					if (starPoint.getShowType()==4) {
						datas.remove(1);
					}
					datas.add(1, sp);
				}else if (datas.size()==0) {
					datas.add(sp);
				}else {
					StarPoint starPoint=datas.get(0);
					if (starPoint.getShowType()==4) {
						datas.remove(0);
					}
					datas.add(sp);

				}
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
				break;
			// Mirrors message 3 for the type-5 marker.
			case 4:
				if (datas.size()>1) {	
					StarPoint sp1=datas.get(1);
					if (sp1.getShowType()==5) {
						datas.remove(1);
					}
				}else if (datas.size()!=0) {
					StarPoint sp1=datas.get(0);
					if (sp1.getShowType()==5) {
						datas.remove(0);
					}
				}
				if(null!=adapter){
					adapter.notifyDataSetChanged();
				}
				break;
			case 5://更新推荐页面
				if (newsRecommend==null) {
					newsRecommend=new NewsRecommend(this);
				}
				newsRecommend.request();
				break;
			case 6:
				newsRecommend.follow(Integer.parseInt(Constants.PID));
				break;

			case 7:
				newsRecommend.startApplyPage(getActivity());
				break;
			default:
				break;
			}
		};
	};
	NewsRecommend newsRecommend;


	SignTask mTask;

	SignTask.SignResult signResult=new SignTask.SignResult() {

		@Override
		public void signResult(Sign sign) {
			// Only status 200 updates the user's flag, day count and rank; the broadcast also
			// reaches this fragment's signReceiver, which runs setSign again.
			if(sign.getSignStatus()==200){
				SolraLixDragonApp.user.setLoved(true);
				SolraLixDragonApp.user.setLovedays(sign.getLoveCount());
				SolraLixDragonApp.user.setLoveRank(sign.getLoveRank());
				setSign();
				LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(new Intent(SIGN_ACTION));
			}
		}
	};

	/**
	 * 签到
	 */
	private void setSign() {
		// Redraws the header from the user's sign state; a signed user with rank 0 or above 999
		// sees the hint text, so rank 1000 shows the hint and rank 5 shows the symbol followed by
		// 5.
		if(SolraLixDragonApp.user.isLoved()){
			signTxt.setText(R.string.had_signin);
			signStatus.setText(String.valueOf(SolraLixDragonApp.user.getLovedays()));
			signRank.setText(SolraLixDragonApp.app.getString(R.string.signin_rank_symbol)+SolraLixDragonApp.user.getLoveRank());
			if(SolraLixDragonApp.user.getLoveRank()==0||SolraLixDragonApp.user.getLoveRank()>999){
				signRank.setText(SolraLixDragonApp.app.getString(R.string.signin_rank_symbol)+SolraLixDragonApp.app.getString(R.string.thounand_rank_hint));
			}else{
				signRank.setText(SolraLixDragonApp.app.getString(R.string.signin_rank_symbol)+SolraLixDragonApp.user.getLoveRank());
			}
		}else{
			// For an unsigned user any rank below 1, as well as above 999, shows the hint.
			signTxt.setText(R.string.signin);
			signStatus.setText(String.valueOf(SolraLixDragonApp.user.getLovedays()));
			if(SolraLixDragonApp.user.getLoveRank()<1||SolraLixDragonApp.user.getLoveRank()>999){
				signRank.setText(SolraLixDragonApp.app.getString(R.string.signin_rank_symbol)+SolraLixDragonApp.app.getString(R.string.thounand_rank_hint));
			}else{
				signRank.setText(SolraLixDragonApp.app.getString(R.string.signin_rank_symbol)+SolraLixDragonApp.user.getLoveRank());
			}
		}

	}

	@Override
	public void updateUI(boolean isClearBottomData, boolean isCached) {
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
			// Only a fresh, non-cached load that clears the bottom data, for a user with a nonzero
			// registration value, asks for recommendations; earlier pending 5 messages are removed
			// first, so just one request is queued.
			if(!isCached && isClearBottomData){
				if (SolraLixDragonApp.user.getHasRegist()!=0) {
					handler.removeMessages(5);
					handler.sendEmptyMessage(5);
				}
			}
		}
		// A cached result leaves the refresh indicator running until fresh data arrives.
		if (refreshListView!=null && !isCached) {
			refreshListView.onRefreshComplete();
		}
	}
	@Override
	public void refresh() {
		dLog.i(TAG,"tag:"+webTab.getTagtype());

		// Same first-page reload as a pull, but without the bubble-clearing broadcast.
		task=new GetPagesTask(webTab.getName(), "0",true);//刷新始终加载第一页
		task.executeA(null,null);
		
	}


}
