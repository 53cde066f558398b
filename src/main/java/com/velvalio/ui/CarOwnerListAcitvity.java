/*
 * Shows the current user's car-owner activity list in a RecyclerView. The list is fetched from the
 * server page by page, with pull-to-refresh and load-more. Every fetch goes through
 * querYvechicleowneractivityList, which sends person_id, page and a fixed queryType, writes the
 * returned rows into the shared mList and then calls back. onResume, the error-retry button and
 * pull-to-refresh reset paging to page 0 and replace the rows, while load-more advances the page
 * and appends. page, page_old and isLoadmore are shared between the listeners and the response
 * handler, so a page only counts as loaded once the server returns rows for it.
 */
package com.velvalio.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velvalio.adapter.CarOwnerListRefreshAdapter;
import com.velvalio.bean.CarOwnerBean;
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

public class CarOwnerListAcitvity extends BaseActivity {
    private RecyclerView recyclerView;
    private CarOwnerListRefreshAdapter myAdapter;
    private List<CarOwnerBean> mList;

    /**
     * Holds the layout handed to the latest refresh or load-more listener so the failure handler
     * can stop its indicators; it stays null until the user first pulls.
     */
    com.scwang.smartrefresh.layout.api.RefreshLayout mRefreshlayout;
    /**
     * page is the page being requested; page_old is the last page whose rows were accepted, so a
     * failed request can roll page back to it.
     */
    int page = 0;
    int page_old = 0;
    RefreshLayout refreshLayout;

    /**
     * Set from each non-empty response: true when it held 20 or more rows, meaning another page
     * may exist; load-more only finishes its indicator while this is false.
     */
    boolean isLoadmore = false;

    @Override
    protected int getLayout() {
        return R.layout.layout_carapplication;
    }

    @Override
    protected void initComponent() {
        setTitle("车主活动");
        showBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initError(R.drawable.icon_err, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重新加载数据
                page = 0;
                page_old = 0;
                querYvechicleowneractivityList(new OnCallBackListener() {
                    @Override
                    public void onCallBack(NetResult t, CarOwnerBean obj, List<CarOwnerBean> list, String data) {
                        // Before a first successful load there is no adapter yet: set it up as onResume does.
                        if (myAdapter == null) {
                            initDate();
                            setPullRefresher();
                            return;
                        }
                        myAdapter.refresh(mList);
                        myAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mList = new ArrayList<>();
    }

    @Override
    protected void registerListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the adapter and pull listeners are rebuilt each time the
        // screen comes back into view.
        // The reload asks for the first page again.
        page = 0;
        page_old = 0;
        querYvechicleowneractivityList(new OnCallBackListener() {
            @Override
            public void onCallBack(NetResult t, CarOwnerBean obj, List<CarOwnerBean> list, String data) {
                initDate();
                setPullRefresher();
            }
        });
    }

    /**
     * Builds a new adapter over mList and attaches it, so the refresh and add calls elsewhere pass
     * the same list object that the query fills; a tapped row's CarOwnerBean is sent to
     * CarOwnerItemAcitvity under the extra key "bean".
     */
    private void initDate() {
        myAdapter = new CarOwnerListRefreshAdapter(this, mList);
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setItemClickListener(new CarOwnerListRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                CarOwnerBean bean = mList.get(position);
                Intent intent = new Intent(CarOwnerListAcitvity.this, CarOwnerItemAcitvity.class);
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        });
    }

    /**
     * Installs the header and footer and the two pull listeners; both listeners use myAdapter, so
     * this runs only after initDate has created it.
     */
    private void setPullRefresher(){
        //设置 Header 为 ClassicsHeader

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));

        //设置 Footer 为 ClassicsFooter
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                page = 0;
                page_old = 0;
                mRefreshlayout = refreshlayout;
                // Set before the request so load-more stays enabled until the response decides
                // from the row count; an empty first page leaves it true.
                isLoadmore = true;
                querYvechicleowneractivityList(new OnCallBackListener() {
                    @Override
                    public void onCallBack(NetResult t, CarOwnerBean obj, List<CarOwnerBean> list, String data) {
                        myAdapter.refresh(mList);
                        myAdapter.notifyDataSetChanged();
                        mRefreshlayout.finishRefresh();
                    }
                });
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                mRefreshlayout = refreshlayout;
                if (!isLoadmore) { //没有更多数据
                    mRefreshlayout.finishLoadmore();
                } else {
                    // Example: with page_old 1 this requests page 2; a non-empty reply sets
                    // page_old and page to 2, and a failure drops page back to 1.
                    page++;
                    querYvechicleowneractivityList(new OnCallBackListener() {
                        @Override
                        public void onCallBack(NetResult t, CarOwnerBean obj, List<CarOwnerBean> list, String data) {
                            myAdapter.add(mList);
                            mRefreshlayout.finishLoadmore();
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取车主活动列表
     */
    private void querYvechicleowneractivityList(final OnCallBackListener onCallBackListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("person_id", app.userBean.getPerson_id());
        map.put("page", page);
        map.put("queryType", 2);
        // The parameters are sent as one JSON string under the single query key data.
        Map<String, String> mapHashMap = new HashMap<>();
        mapHashMap.put("data", new JSONObject(map).toString());

        // The progress view is hidden again by showContent in both the success and failure
        // handlers.
        showProgress();

        CustomHttp.finalGet("/api/app/activity/vechicle/queryVechicleOwnerActivityList", mapHashMap, new SetCusAjaxCallBack<CarOwnerBean>(false, CarOwnerBean.class) {
            @Override
            public void onSuccess(NetResult t, CarOwnerBean obj, List<CarOwnerBean> list, String data) {
                showContent();//隐藏等待框
                // Only code 1 counts as success; any other code is routed to onFailure with the
                // server's description, so the caller's callback is not invoked.
                if (t.getCode() == 1) {

                    dismissError();

                        if (list != null && !(list.size() == 0)) {

                            // Fewer than 20 rows is taken as the last page.
                            if (list.size() < 20) {
                                isLoadmore = false;
                            } else {
                                isLoadmore = true;
                            }


                            // Page 0 replaces the contents of mList in place, keeping the same
                            // list object that initDate gave the adapter.
                            if (page == 0) {  //下来刷新
                                mList.removeAll(mList);
                                mList.addAll(list);
                            } else {   //上拉加载
                                // The confirmed page advances only once rows for it have arrived.
                                page_old++;
                                page = page_old;
                                mList.addAll(list);
                            }
                        } else {
                            // An empty first page clears the list and shows the error view; an
                            // empty later page leaves mList unchanged.
                            if (page == 0) {
                                mList.removeAll(mList);
                                showError();
                            }
                        }
                        // Runs once mList holds the new rows.
                        if (onCallBackListener != null) {
                            onCallBackListener.onCallBack(t,obj,list,data);
                        }

                } else {
                    onFailure(null, t.getDesc());
                }

            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                showContent();//隐藏等待框
                // Rolls back an unconfirmed page increment and stops whichever pull indicator is
                // running; the caller's callback is skipped, so the adapter is not touched.
                page = page_old;
                if (mRefreshlayout != null) {
                    mRefreshlayout.finishRefresh();
                    mRefreshlayout.finishLoadmore();
                }
                CustomToast.showToast(context, strMsg);//弹出错误信息
                showError();
            }
        });
    }

    /**
     * Receives the same arguments as the network success handler, called only after mList has been
     * updated.
     */
    public interface OnCallBackListener {
        void onCallBack(NetResult t, CarOwnerBean obj, List<CarOwnerBean> list, String data);
    }
}
