/*
 * Lists the user's rescue records 20 at a time, with pull-to-refresh and pull-up paging.
 * getRescueList sends the current page, merges the reply into mList, and then calls the given
 * listener, which pushes mList into the adapter. The adapter and the refresh handlers are set up
 * only in the listener of the first successful load. page is the page being requested and page_old
 * the last page received, so a failed request can roll page back. isLoadmore turns off once a page
 * comes back short, which stops further pull-up requests until the next refresh.
 */
package com.velvalio.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.velvalio.adapter.RACRefreshAdapter;
import com.velvalio.bean.RACItemBean;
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
 * 道路救援记录
 *
 */
public class RACListActivity extends BaseActivity {
    /**
     * Records shown so far. getRescueList writes into this list before the listeners hand it to
     * the adapter.
     */
    private List<RACItemBean> mList;
    private RecyclerView recyclerView;
    private RACRefreshAdapter myAdapter;
    private ListView mlvwash;
    RefreshLayout refreshLayout;
    /**
     * The layout that started the current refresh or load more, kept so onFailure can end its
     * animation.
     */
    RefreshLayout mRefreshlayout;
    /**
     * Zero-based page number, sent as currentpage.
     */
    int page = 0;
    /**
     * Last page that came back with rows; onFailure uses it to roll page back.
     */
    int page_old = 0;
    /**
     * True while the last page was full, meaning another page may exist.
     */
    boolean isLoadmore = false;

    @Override
    protected int getLayout() {
        return R.layout.layout_rac;
    }

    @Override
    protected void initComponent() {
        setTitle("道路救援");
        showBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initError(R.drawable.icon_err, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts over from page 0, with page_old reset to match.
                page = 0;
                page_old = page;
                getRescueList(new OnCallBackListener() {
                    @Override
                    public void onCallBack(NetResult t, RACItemBean obj, List<RACItemBean> list, String data) {
                        // the first load may have failed before the list was set up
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
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mList = new ArrayList<RACItemBean>();
        // Building the adapter waits for this first successful reply; if it fails, the error
        // view's retry takes over.
        getRescueList(new OnCallBackListener() {
            @Override
            public void onCallBack(NetResult t, RACItemBean obj, List<RACItemBean> list, String data) {
                initDate();
                setPullRefresher();
            }
        });
    }

    @Override
    protected void registerListener() {

    }

    private void initDate() {
        // The adapter is given mList itself.
        myAdapter = new RACRefreshAdapter(this, mList);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setItemClickListener(new RACRefreshAdapter.OnItemClickListener() {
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
                // A refresh restarts at page 0 and turns paging back on until the reply shows
                // whether a second page exists.
                page = 0;
                page_old = page;
                mRefreshlayout = refreshlayout;
                isLoadmore = true;
                RACListActivity.this.getRescueList(new OnCallBackListener() {
                    @Override
                    public void onCallBack(NetResult t, RACItemBean obj, List<RACItemBean> list, String data) {
                        myAdapter.refresh(mList);
                        myAdapter.notifyDataSetChanged();
                        // Only a successful reply gets here; a failed refresh is ended in
                        // onFailure instead.
                        mRefreshlayout.finishRefresh();
                    }
                });
            }

        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                mRefreshlayout = refreshlayout;
                // After a short page, pulling up ends at once without sending a request.
                if (!isLoadmore) {
                    mRefreshlayout.finishLoadmore();
                    return;
                }
                // page moves ahead before the request. Success brings page_old up to match;
                // failure rolls page back to page_old.
                page++;
                getRescueList(new OnCallBackListener() {
                    @Override
                    public void onCallBack(NetResult t, RACItemBean obj, List<RACItemBean> list, String data) {
                        myAdapter.add(mList);
                        mRefreshlayout.finishLoadmore();
                    }
                });
            }
        });

    }

    /**
     * 分页查询救援记录，每页20条
     */
    private void getRescueList(final OnCallBackListener onCallBackListener) {
        Map<String, Object> jsonMap = new HashMap();
        // For example, page 2 sends currentpage 2, pagesize 20 and the user's person_id, wrapped
        // as one JSON string under the data key.
        jsonMap.put("currentpage", page);
        jsonMap.put("pagesize", 20);
        jsonMap.put("person_id", app.userBean.getPerson_id());
        Map<String, String> paramsmap = new HashMap<String, String>();
        paramsmap.put("data", new JSONObject(jsonMap).toString());
        // The progress view is replaced by showContent on both the success path and the failure
        // path.
        showProgress();
        CustomHttp.finalGet("/api/app/rescue/getRescueList", paramsmap, new SetCusAjaxCallBack<RACItemBean>(false, RACItemBean.class) {
            public void onSuccess(NetResult t, RACItemBean obj, List<RACItemBean> list, String data) {

                showContent();
                if (t.getCode() == 1) {
                    dismissError();
                    if (list != null && list.size() != 0) {
                        // A reply with fewer than 20 rows is treated as the last page. For
                        // example, 7 rows turn paging off, while exactly 20 rows leave it on.
                        if (list.size() < 20) {
                            isLoadmore = false;
                        } else {
                            isLoadmore = true;
                        }
                        // Page 0 replaces the whole list; later pages are appended.
                        if (page == 0) {
                            mList.removeAll(mList);
                            mList.addAll(list);
                        } else {
                            // page_old steps forward by one and page is set to it; for example,
                            // after asking for page 1, both end at 1.
                            page_old++;
                            page = page_old;
                            mList.addAll(list);
                        }
                    } else {
                        // An empty first page clears the list and shows the error view; an empty
                        // later page leaves mList unchanged.
                        if (page==0)
                        {
                        mList.removeAll(mList);
                            showError();}
                    }
                    // The callback runs once mList holds the new page.
                    if (onCallBackListener != null) {
                        onCallBackListener.onCallBack(t, obj, list, data);
                    }

                } else {

                    // A code other than 1 goes through onFailure, so the listener is not called
                    // and onFailure does the cleanup instead.
                    this.onFailure(null, t.getDesc());
                }

            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                showContent();
                CustomToast.showToast(context, strMsg);
                // A failed load-more asks for the same page again next time.
                page = page_old;
                // Null until a refresh or load more has started, as is the case on the first load.
                if (mRefreshlayout != null) {
                    mRefreshlayout.finishRefresh();
                    mRefreshlayout.finishLoadmore();
                }
                // Every failure ends by showing the error view.
                showError();

            }
        });
    }


    /**
     * Called only after a reply with code 1, with the raw result, the parsed rows and the data
     * string.
     */
    public interface OnCallBackListener {
        void onCallBack(NetResult t, RACItemBean article, List<RACItemBean> articles, String data);
    }


}
