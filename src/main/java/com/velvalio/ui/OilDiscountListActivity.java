/*
 * Shows a paged list of fuel discount offers with pull-to-refresh and load-more.
 * queryfueldiscountlist requests the current page, merges the result into mList and updates the
 * paging state. It calls the caller's listener only after a response with code 1. The first such
 * response builds the adapter and attaches the refresh handlers. page is the page being requested,
 * and page_old is the last page that returned items. Refresh sets both back to 0, load-more
 * advances page by one, and an empty or failed page rolls page back to page_old.
 */
package com.velvalio.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velvalio.adapter.OilDiscountListRefreshAdapter;
import com.velvalio.bean.OilDiscountBean;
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
 * 加油打折列表
 */
public class OilDiscountListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private List<OilDiscountBean> mList;
    private OilDiscountListRefreshAdapter myAdapter;
    RefreshLayout refreshLayout;

    @Override
    protected int getLayout() {
        return R.layout.layout_autoservice;
    }

    @Override
    protected void initComponent() {

        setTitle("加油打折");
        // The layout has a search row, which this screen hides.
        findViewById(R.id.rly_search).setVisibility(View.GONE);
        showBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Retrying from the error view resets both counters, so page 0 is fetched again and its
        // result replaces the list.
        initError(R.drawable.icon_err, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page = 0;
                page_old = 0;
                queryfueldiscountlist(new OnCallBackListener() {
                    @Override
                    public void onCallBack(NetResult t, OilDiscountBean obj, List<OilDiscountBean> list, String data) {
                        // the first load may have failed before the list was set up
                        if (myAdapter == null) {
                            initDate();
                            setPullRefresher();
                        }
                        myAdapter.refresh(mList);
                        myAdapter.notifyDataSetChanged();
                    }
                });
            }
        });


        refreshLayout = findViewById(R.id.refreshLayout);
        mList = new ArrayList<>();

        // The listener runs after any code-1 response, even an empty one, so the adapter and
        // refresh handlers exist afterwards; a failed first load leaves them unbuilt.
        queryfueldiscountlist(new OnCallBackListener() {
            @Override
            public void onCallBack(NetResult t, OilDiscountBean obj, List<OilDiscountBean> list, String data) {
                initDate();
                setPullRefresher();
            }
        });


    }

    @Override
    protected void registerListener() {

    }


    /**
     * Binds the adapter to mList in a vertical list; item clicks are ignored.
     */
    private void initDate() {

        myAdapter = new OilDiscountListRefreshAdapter(this, mList);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);


        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        //设置adapter
        recyclerView.setAdapter(myAdapter);

        myAdapter.setItemClickListener(new OilDiscountListRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });


    }

    /**
     * Holds the layout from the latest refresh or load-more gesture so the response callbacks can
     * stop its animation; it stays null until the user first pulls.
     */
    RefreshLayout mRefreshlayout;

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Setting isLoadmore to true lets load-more run again until the next response
                // decides, from its size, whether more pages exist.
                page = 0;
                page_old = 0;
                mRefreshlayout = refreshlayout;
                isLoadmore = true;
                queryfueldiscountlist(new OnCallBackListener() {
                    @Override
                    public void onCallBack(NetResult t, OilDiscountBean obj, List<OilDiscountBean> list, String data) {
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
                // After a page of fewer than 20 items, load-more only stops the footer and sends
                // no request.
                if (!isLoadmore) {
                    mRefreshlayout.finishLoadmore();
                } else {
                    // This increment is tentative: onSuccess commits it through page_old, and an
                    // empty or failed page undoes it.
                    page++;
                    queryfueldiscountlist(new OnCallBackListener() {
                        @Override
                        public void onCallBack(NetResult t, OilDiscountBean obj, List<OilDiscountBean> list, String data) {
                            // The adapter receives the whole merged mList, not just the new page.
                            myAdapter.add(mList);
                            mRefreshlayout.finishLoadmore();
                        }
                    });
                }
            }
        });
    }

    /**
     * Example: with page_old 1, load-more asks for page 2; 20 items move page_old to 2, while an
     * empty reply puts page back to 1.
     */
    int page = 0;
    int page_old = 0;
    boolean isLoadmore = false;

    /**
     * queryType 2 and the empty shopmanage_name are sent as fixed values, along with the current
     * page.
     */
    private void queryfueldiscountlist(final OnCallBackListener onCallBackListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("person_id", app.userBean.getPerson_id());
        map.put("shopmanage_name", "");
        map.put("page", page);
        map.put("queryType", 2);
        Map<String, String> maps = new HashMap<>();
        maps.put("data", new JSONObject(map).toString());
        showProgress();
        CustomHttp.finalGet("/api/app/activity/fuelDis/queryFuelDiscountList", maps,
                new SetCusAjaxCallBack<OilDiscountBean>(false, OilDiscountBean.class) {
                    @Override
                    public void onSuccess(NetResult t, OilDiscountBean obj, List<OilDiscountBean>
                            list, String data) {
                        showContent();
                        // Any code other than 1 goes to onFailure, so the caller's listener is not
                        // called.
                        if (t.getCode() == 1) {
                            dismissError();

                            if (list == null || list.size() == 0) {
                                // An empty later page leaves the list as it is, and the next
                                // load-more asks for the same page again; only an empty first page
                                // clears it and shows the error view.
                                if (page == 0) {
                                    mList.removeAll(mList);
                                    showError();
                                } else {
                                    page = page_old;
                                }
                            } else {
                                // A full page of 20 may have more after it: 20 items set
                                // isLoadmore true, and 7 items set it false.
                                if (list.size() < 20) {
                                    isLoadmore = false;
                                } else {
                                    isLoadmore = true;
                                }

                                // Page 0 replaces the list; a later page is appended and page_old
                                // is moved up to match it.
                                if (page == 0) {
                                    mList.removeAll(mList);
                                    mList.addAll(list);
                                } else {
                                    page_old++;
                                    page = page_old;
                                    mList.addAll(list);
                                }

                            }
                            // The listener runs once this response is merged into mList.
                            if (onCallBackListener != null) {
                                onCallBackListener.onCallBack(t, obj, list, data);
                            }
                        } else {
                            onFailure(null, t.getDesc());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        // Both the refresh and load-more animations are stopped, because the
                        // failed request may have come from either gesture.
                        showContent();
                        // A failed load-more asks for the same page again next time.
                        page = page_old;
                        if (mRefreshlayout != null) {
                            mRefreshlayout.finishRefresh();
                            mRefreshlayout.finishLoadmore();
                        }
                        // Every failure, a load-more failure included, shows the error view as
                        // well as the toast.
                        CustomToast.showToast(context, strMsg);
                        showError();
                    }
                });
    }

    /**
     * Callers use this listener to act after the response has been merged into mList.
     */
    public interface OnCallBackListener {
        void onCallBack(NetResult t, OilDiscountBean obj, List<OilDiscountBean>
                list, String data);
    }

}
