/*
 * Shows a paged list of the signed-in person's annual inspection and review bookings, with
 * pull-to-refresh and load-more. Every fetch goes through getInsperctionReviewList. It sends the
 * page index held in page, merges the returned rows into the shared mList, and then runs a
 * per-call callback that pushes mList into the adapter. The refresh, load-more and error-retry
 * paths share page, page_old and isLoadmore, and page_old holds the last page that loaded
 * successfully. The adapter and refresh listeners are built only in the callback of the first
 * fetch, so the later paths rely on that first response having arrived.
 */
package com.velvalio.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.velvalio.adapter.YearCheckRefreshAdapter;
import com.velvalio.bean.YearCheckItemBean;
import com.velvalio.net.CustomHttp;
import com.velvalio.net.NetResult;
import com.velvalio.net.SetCusAjaxCallBack;
import com.velvalio.pro.R;
import com.velvalio.utils.CustomToast;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 年检年审list
 */
public class YearlyCheckActivity extends BaseActivity {
	private ListView mlvwash;
	private List<YearCheckItemBean> mList;
	private RecyclerView recyclerView;
	private YearCheckRefreshAdapter myAdapter;
	/**
	 * refreshLayout is the view from the layout, while mRefreshlayout keeps the instance passed to
	 * the latest refresh or load-more listener so the async callback can close its animation.
	 */
	RefreshLayout refreshLayout,mRefreshlayout;
	/**
	 * page is the page to request next; page_old is the last page confirmed by a successful load
	 * and is used to roll page back after a failure.
	 */
	int page = 0, page_old = 0;
	/**
	 * Set from the size of the last non-empty page: a full page of 20 rows means more rows may
	 * exist.
	 */
	boolean isLoadmore = false;
	@Override
	protected int getLayout() {
		return R.layout.layout_washcar;
	}

	@Override
	protected void initComponent() {
		setTitle("年检年审");
		showBackOnClick(new View.OnClickListener() {  
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// A tap on the error view restarts from the first page, so the response replaces mList
		// rather than appending to it.
		initError(R.drawable.icon_err, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			     page = 0;
			     page_old = 0;
				getInsperctionReviewList(new OnCallBackListener() {
					
					@Override
					public void onCallBack(NetResult t, YearCheckItemBean obj, List<YearCheckItemBean> list, String data) {
						  myAdapter.refresh(mList);
						  myAdapter.notifyDataSetChanged();							
					}
				});
			}
		});
		// Must exist before the first fetch, because its success handler clears and fills this
		// list.
		mList = new ArrayList<>();
		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		getInsperctionReviewList(new OnCallBackListener() {
			
			@Override
			public void onCallBack(NetResult t, YearCheckItemBean obj, List<YearCheckItemBean> list, String data) {
				// Runs after the first response whether or not it succeeded, since onFailure also
				// invokes the callback; only then are the adapter and pull listeners created.
				initDate();
				setPullRefresher();
			}
		});
		
	}

	@Override
	protected void registerListener() {

	}
	private void initDate(){
		myAdapter = new YearCheckRefreshAdapter(YearlyCheckActivity.this, mList);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(myAdapter);
		// 设置item的点击事件
		myAdapter.setItemClickListener(new YearCheckRefreshAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {	
		
			}
		});
	}
	//设置下拉刷新和加载更多
	private void setPullRefresher() {
       refreshLayout.setRefreshHeader(new ClassicsHeader(this));
       refreshLayout.setRefreshFooter(new ClassicsFooter(this));
		// Refresh resets both counters to 0 so the success handler replaces mList instead of
		// appending.
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				page = 0;
				page_old = 0;
				mRefreshlayout = refreshlayout;
				isLoadmore = true;
				getInsperctionReviewList(new OnCallBackListener() {
					
					@Override
					public void onCallBack(NetResult t, YearCheckItemBean obj, List<YearCheckItemBean> list, String data) {
						  myAdapter.refresh(mList);
						  myAdapter.notifyDataSetChanged();
						  mRefreshlayout.finishRefresh();					
					}
				});
			}
		});
		refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {

			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				mRefreshlayout = refreshlayout;
				// When the last page had fewer than 20 rows, no request is made and the footer is
				// simply closed.
				if (isLoadmore) {
					// Example: after page 0 has loaded, page becomes 1. On success the handler
					// advances page_old to 1; on failure page falls back to 0, so the next pull
					// retries page 1.
					page = page + 1;
					getInsperctionReviewList(new OnCallBackListener() {
						
						@Override
						public void onCallBack(NetResult t, YearCheckItemBean obj, List<YearCheckItemBean> list, String data) {
							   // mList already holds the appended rows when this callback runs.
							   myAdapter.add(mList);
							   mRefreshlayout.finishLoadmore();					
						}
					});
				} else {
					mRefreshlayout.finishLoadmore();
				}
			}
		});
	
	}
	/**
	 * 获取预约信息.
	 *
	 * @param onCallBackListener
	 *            the on call back listener
	 */
	private void getInsperctionReviewList(final OnCallBackListener onCallBackListener){
		 showProgress();
		 // The query fields are sent as one JSON object in the single 'data' parameter; pagesize
		 // 20 is also the threshold used to set isLoadmore.
		 Map<String, Object> map=new HashMap<String, Object>();
		 map.put("currentpage", page);
		 map.put("pagesize", 20);
		 map.put("person_id", app.userBean.getPerson_id());	
		 Map<String, String> params =new HashMap<String, String>();
		 params.put("data", new JSONObject(map).toString());		 
		 CustomHttp.finalGet("/api/app/insperction/getInsperctionReviewList", params, 
		 new SetCusAjaxCallBack<YearCheckItemBean>(false, YearCheckItemBean.class) {
			@Override
			public void onSuccess(NetResult t, YearCheckItemBean obj,
					List<YearCheckItemBean> list, String data) {
				showContent();
				// Only code 1 counts as success; any other code goes to onFailure with the
				// server's description.
				if (t.getCode() == 1) {	
					dismissError();
					if (list != null && list.size() != 0) {//有数据
						if (list.size()<20) {
						 isLoadmore = false;	
						}else{
						 isLoadmore = true;
						 }			
						// Page 0 replaces the list; later pages are appended, and page is
						// committed as the new page_old.
						if (page == 0) {
							mList.removeAll(mList);
							mList.addAll(list);
						} else {
							page_old = page_old + 1;
							page = page_old;
							mList.addAll(list);
						}						
					}else{//没有更多数据
						// An empty later page leaves mList and the counters unchanged; only an
						// empty first page clears the list and shows the error view.
						if (page == 0) {//第一页没有数据
							mList.removeAll(mList);							
							showError();
						}
					}
					//接口回调, once mList holds the new page
					if (onCallBackListener != null) onCallBackListener.onCallBack(t, obj, list, data);
				}else{
					onFailure(null, t.getDesc());
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				CustomToast.showToast(context,strMsg);
				page = page_old;//加载更多时出现网络错误，再次加载这一页
				// The callback gets nulls so the caller can still update the adapter and close its
				// refresh animation; the callbacks in this class ignore their arguments.
				onCallBackListener.onCallBack(null, null, null, null);
			    showError();
			}
		});
	 }
	/**
	 * Callback invoked when the review list request finishes.
	 */
	public interface OnCallBackListener {
		
		/**
		 * On call back.
		 *
		 * @param t the request result, null on failure
		 * @param obj the parsed object
		 * @param list the parsed list
		 * @param data the raw data
		 * 
		 */
		void onCallBack(NetResult t, YearCheckItemBean obj, List<YearCheckItemBean> list, String data);
	}

}
