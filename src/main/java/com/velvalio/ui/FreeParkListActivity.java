/*
 * Shows a paged list of free parking entries from the getParkList endpoint, 20 per page. The first
 * load runs once in initComponent, and its callback builds the adapter and the pull handlers;
 * later loads come from pull-to-refresh, load-more and the error view. getparkList merges each
 * reply into mList using page and page_old as the forum screens do. It calls the caller's callback
 * on success and on failure alike, so each caller's completion step runs for every reply.
 */
package com.velvalio.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.velvalio.adapter.FreeParkRefreshAdapter;
import com.velvalio.bean.FreeParkItemBean;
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

public class FreeParkListActivity extends BaseActivity {
    private ListView mlvwash;



    /**
     * page is the page asked for next, page_old the last page that arrived with items; a failure
     * sets page back to page_old.
     */
    int page = 0;
    int page_old = 0;

    private RecyclerView recyclerView;
    RefreshLayout refreshLayout;
    private List<FreeParkItemBean> mList;
    private FreeParkRefreshAdapter myAdapter;

    RefreshLayout mRefreshlayout;
    /**
     * True while the last non-empty reply had a full 20 items; load-more asks for a new page only
     * then.
     */
    boolean isLoadmore = false;
    @Override
    protected int getLayout() {
        return R.layout.layout_rac;
    }

    @Override
    protected void initComponent() {
        setTitle("免费停车");
        showBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initError(R.drawable.icon_err, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset so the reply replaces mList rather than appending.
                page = 0;
                page_old = 0;
                getparkList(new OnCallBackListener() {
                    @Override
                    public void onCallBack(NetResult t, FreeParkItemBean obj, List<FreeParkItemBean> list, String data) {
                        // myAdapter is used without a check because the first load's callback, run
                        // on failure too, has already built it.
                        myAdapter.refresh(mList);
                        myAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        // Created before the first request, whose reply clears and fills it.
        mList = new ArrayList<>();
        refreshLayout = this.findViewById(R.id.refreshLayout);


        // Runs here rather than in onResume, so the first load happens once each time the activity
        // is created.
        getparkList(new OnCallBackListener() {
            @Override
            public void onCallBack(NetResult t, FreeParkItemBean obj, List<FreeParkItemBean> list, String data) {
                //停车列表填充
                initDate();
                //设置下拉刷新和上拉加载
                setPullRefresher();

            }
        });

    }

    @Override
    protected void registerListener() {

    }

    private void initDate() {
        // Built over mList, which getparkList later clears and fills in place.
        myAdapter = new FreeParkRefreshAdapter(this, mList);
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setItemClickListener(new FreeParkRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });

    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull down reloads page 0 and turns load-more back on until a reply holds fewer
                // than 20 items.
                page = 0;
                page_old = 0;
                mRefreshlayout = refreshlayout;
                isLoadmore = true;
                getparkList(new OnCallBackListener() {
                    @Override
                    public void onCallBack(NetResult t, FreeParkItemBean obj, List<FreeParkItemBean> list, String data) {
                        myAdapter.refresh(mList);
                        myAdapter.notifyDataSetChanged();
                        // Also reached on failure, because onFailure calls this callback with null
                        // arguments.
                        mRefreshlayout.finishRefresh();
                    }
                });

            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                mRefreshlayout = refreshlayout;
                if (isLoadmore == false) {
                    mRefreshlayout.finishLoadmore();
                } else {
                    // Raised before the request; a non-empty reply confirms it through page_old, a
                    // failure reverts it.
                    page++;
                    getparkList(new OnCallBackListener() {
                        @Override
                        public void onCallBack(NetResult t, FreeParkItemBean obj, List<FreeParkItemBean> list, String data) {
                            // Runs on failure too, with mList left as it was.
                            myAdapter.add(mList);
                            mRefreshlayout.finishLoadmore();
                        }
                    });

                }

            }
        });
    }


    private void getparkList(final OnCallBackListener onCallBackListener) {
        showProgress();
        Map<String, Object> map = new HashMap<>();
        // currentpage starts at 0; pagesize 20 matches the 20-item test in the reply handler.
        map.put("currentpage", page);
        map.put("pagesize", 20);
        map.put("person_id", app.userBean.getPerson_id());
        Map<String, String> maps = new HashMap<>();
        maps.put("data", new JSONObject(map).toString());
        CustomHttp.finalGet("/api/app/freePark/getParkList", maps, new SetCusAjaxCallBack<FreeParkItemBean>(false,FreeParkItemBean.class) {
            @Override
            public void onSuccess(NetResult t, FreeParkItemBean obj, List<FreeParkItemBean> list, String data) {
                showContent();
                // Runs before the code check, so for a code other than 1 the error view is hidden
                // and then shown again by onFailure.
                dismissError();
                if (t.getCode() == 1) {
                    if (list != null && list.size() != 0) {
                        // 45 parks arrive as 20, 20 and 5; the third reply turns isLoadmore off.
                        if (list.size() < 20) {
                            isLoadmore = false;
                        } else {
                            isLoadmore = true;
                        }
                        if (page == 0) {
                            // Empties mList in place, keeping the object the adapter was built on.
                            mList.removeAll(mList);
                            mList.addAll(list);
                        } else {
                            page_old++;
                            page = page_old;
                            mList.addAll(list);
                        }

                    } else {
                        // An empty first page clears the list and shows the error view; an empty
                        // later page changes nothing.
                        if (page == 0) {
                            mList.removeAll(mList);
                            showError();
                        }
                    }
                    // The callback runs once mList holds the new page.
                    if (onCallBackListener != null) {
                        onCallBackListener.onCallBack(t, obj, list, data);
                    }

                } else {
                    // A code other than 1 shows the server's description and continues as a
                    // failure.
                    onFailure(null, t.getDesc());
                }
            }
            @Override
            public void onFailure(Throwable t, String strMsg) {
                CustomToast.showToast(context, strMsg);
                // A failed load-more reverts page, so the next load-more asks for the same page
                // again.
                page = page_old;
                // All arguments are null; every caller here ignores them and only finishes its own
                // step.
                onCallBackListener.onCallBack(null, null, null, null);
                showError();
            }
        });
    }

    /**
     * Completion hook that getparkList calls once per reply, on success or failure.
     */
    public interface OnCallBackListener{
        void onCallBack(NetResult t, FreeParkItemBean obj, List<FreeParkItemBean> list, String data);
    }

}
