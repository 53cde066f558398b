/*
 * Shows a paged list of yearly-inspection items for the signed-in person, with pull-to-refresh and
 * load-more. Each resume fetches page 0 through getInsperctionReviewList, which updates the shared
 * mList and then calls back; that callback builds the adapter and wires the refresh listeners.
 * Pull-down restarts at page 0 and refreshes the adapter. Pull-up bumps page and appends, and is
 * skipped once a page came back with fewer than 20 items. page and page_old together roll the
 * counter back when a request fails, and tapping a row opens the detail screen with that row's
 * bean.
 */
package com.velvalio.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.velvalio.adapter.YearCheckRefreshAdapterNew;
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

public class YearlyCheckNewActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Shared list of every loaded row; the response handler replaces it on page 0 and appends to
     * it on later pages, and both the adapter and the click handler read it.
     */
    private List<YearCheckItemBean> mList;
    private YearCheckRefreshAdapterNew myAdapter;
    private ListView mlvwash;
    RefreshLayout refreshLayout;
    /**
     * Page index sent as currentpage; load-more bumps it before the request, and the response
     * handler or onFailure then settles it against page_old.
     */
    int page = 0;
    /**
     * Last page index that returned rows; on failure page is reset to it, e.g. page_old 2, page
     * bumped to 3, failure sets page back to 2.
     */
    int page_old = 0;
    /**
     * True only while the last page with rows was full (20 items); while false, pull-up finishes
     * at once without a request.
     */
    boolean isLoadmore = false;
    /**
     * Layout handed to the latest refresh or load-more listener, kept so the asynchronous callback
     * can finish that gesture.
     */
    RefreshLayout mRefreshlayout;

    @Override
    protected int getLayout() {
        return R.layout.layout_washcar;
    }

    @Override
    protected void initComponent() {
        setTitle("年检年审");
        showBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Retry from the error view reloads page 0 and pushes mList into the existing adapter, so
        // it relies on myAdapter having been built by an earlier resume.
        initError(R.drawable.icon_err, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // The response handler writes into this list, so it must exist before any request is made.
        mList = new ArrayList<YearCheckItemBean>();
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    protected void registerListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the first page, e.g. after a booking was cancelled in its detail.
        page = 0;
        page_old = 0;
        getInsperctionReviewList(new OnCallBackListener() {
            @Override
            public void onCallBack(NetResult t, YearCheckItemBean obj, List<YearCheckItemBean> list, String data) {
                // The adapter and listeners are built only after the first response, including a
                // failed one, because onFailure also calls back; each resume builds a new adapter
                // over the same mList.
                initDate();
                setPullRefresher();
            }
        });

    }

    private void initDate() {
        myAdapter = new YearCheckRefreshAdapterNew(this, mList);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setItemClickListener(new YearCheckRefreshAdapterNew.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reads from mList, so position must index the same list the adapter shows;
                // putExtra with the bean needs the bean to be Serializable or Parcelable.
                YearCheckItemBean bean=mList.get(position);
                Intent intent=new Intent(context,YearlyCheckItemActivity.class);
                intent.putExtra("bean",bean);
                startActivity(intent);
            }
        });
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(YearlyCheckNewActivity.this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(YearlyCheckNewActivity.this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-down restarts at page 0 and re-enables load-more; the response then sets
                // isLoadmore again from the size of page 0.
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
                // With no further full page to fetch, finish the footer at once so the load-more
                // spinner stops.
                if (isLoadmore == false) {
                    mRefreshlayout.finishLoadmore();
                } else {
                    // Advance before requesting; on success page_old catches up to page, and on
                    // failure page falls back to page_old.
                    page++;
                    getInsperctionReviewList(new OnCallBackListener() {
                        @Override
                        public void onCallBack(NetResult t, YearCheckItemBean obj, List<YearCheckItemBean> list, String data) {
                            // mList already holds the appended rows here, so the adapter receives
                            // the whole accumulated list.
                            myAdapter.add(mList);
                            mRefreshlayout.finishLoadmore();
                        }
                    });
                }
            }
        });
    }


    /**
     * Lets each caller act once mList has been updated; the arguments mirror the network success
     * callback and are all null after a failure.
     */
    public interface OnCallBackListener {
        void onCallBack(NetResult t, YearCheckItemBean obj, List<YearCheckItemBean> list, String data);
    }

    /**
     * 获取年检年审列表
     */
    private void getInsperctionReviewList(OnCallBackListener onCallBackListener) {
        showProgress();
        Map<String, Object> map = new HashMap<>();
        map.put("currentpage", page);
        map.put("pagesize",20);
        map.put("person_id", app.userBean.getPerson_id());
        Map<String, String> mapHashMap = new HashMap<>();
        JSONObject jsonObject = new JSONObject(map);
        // The request carries a single parameter, data, whose value is the JSON text of
        // currentpage, pagesize 20 and the person id from the app's user bean.
        mapHashMap.put("data", jsonObject.toString());
        CustomHttp.finalGet("/api/app/insperction/getInsperctionReviewList", mapHashMap, new SetCusAjaxCallBack<YearCheckItemBean>(false, YearCheckItemBean.class) {
            @Override
            public void onSuccess(NetResult t, YearCheckItemBean obj, List<YearCheckItemBean> list, String data) {
                showContent();
                // Code 1 marks success; any other code goes to onFailure, with the server's
                // description as the message.
                if (t.getCode() == 1) {
                    dismissError();
                    // An empty page 0 clears the list and shows the error view; an empty later
                    // page leaves mList, isLoadmore and the bumped page as they are.
                    if (list == null || list.size() == 0) {
                        if (page == 0) {
                            mList.removeAll(mList);
                            showError();
                        }
                    } else {
                        // A short page means the end of the data, e.g. 20 rows keep load-more on
                        // and 13 rows turn it off.
                        if (list.size() < 20) {
                            isLoadmore = false;
                        } else {
                            isLoadmore = true;
                        }
                        if (page == 0) {
                            mList.removeAll(mList);
                            mList.addAll(list);
                        } else {
                            // Only a later page that returned rows moves page_old forward, so
                            // page_old stays the last page that actually held data.
                            page_old++;
                            page = page_old;
                            mList.addAll(list);
                        }
                    }
                    // The callback runs once mList holds the new page, and it receives the raw
                    // page in list.
                    if (onCallBackListener != null)
                        onCallBackListener.onCallBack(t, obj, list, data);
                } else {
                    onFailure(null, t.getDesc());
                }

            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                CustomToast.showToast(context, strMsg);
                // Undo the load-more increment so the next pull-up retries the same page.
                page = page_old;
                // Calls back with nulls so first-time setup and the refresh or load-more gesture
                // still complete after an error.
                onCallBackListener.onCallBack(null, null, null, null);

                showError();

            }
        });
    }
}
