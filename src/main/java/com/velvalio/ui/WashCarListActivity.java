/*
 * Lists the signed-in user's wash and maintenance records twenty at a time in a RecyclerView
 * inside a pull-to-refresh layout, and opens WashCarItemActivity for a tapped record. Every load
 * goes through washCarMaintainList. It updates mList, the page counters and isLoadmore, then calls
 * the caller's callback, which pushes mList into the adapter. onResume reloads page 0 and builds
 * the adapter and refresh handlers; pull-to-refresh and the error view also reload page 0, while
 * load-more asks for the next page. On creation the class also fills the shared Constant.configMap
 * of service codes to names when that map is empty, and the detail screen reads it.
 */
package com.velvalio.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velvalio.adapter.WashRefreshAdapter;
import com.velvalio.bean.AutoServiceItemBean;
import com.velvalio.bean.ConfigBean;
import com.velvalio.constants.Constant;
import com.velvalio.constants.PublicMethod;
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

public class WashCarListActivity extends BaseActivity {

    /**
     * Created by initDate only after a successful load, so it is null until then.
     */
    private WashRefreshAdapter myAdapter;
    private RecyclerView recyclerView;
    RefreshLayout refreshLayout;

    private List<AutoServiceItemBean> mList;
    /**
     * The layout passed to the most recent refresh or load-more listener. onFailure uses it to
     * stop both indicators, and it is null before the first gesture.
     */
    RefreshLayout mRefreshlayout;
    /**
     * page is the index sent to the server. page_old counts later pages actually appended. After
     * any later page, or a failed one, page is reset to page_old, e.g. two successful load-mores
     * leave both at 2.
     */
    int page = 0;
    int page_old = 0;
    /**
     * Whether another page may exist. A refresh sets it true, and each non-empty response sets it
     * false when fewer than 20 rows arrive. While it is false, load-more stops at once without a
     * request.
     */
    boolean isLoadmore = false;

    @Override
    protected int getLayout() {
        return R.layout.layout_washcar;
    }

    @Override
    protected void initComponent() {
        setTitle("洗车养护");
        showBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initError(R.drawable.icon_err, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error view's retry starts again from the first page.
                page = 0;
                page_old = 0;
                washCarMaintainList(new OnCallBackListener() {
                    @Override
                    public void onCallBack(NetResult t, AutoServiceItemBean obj, List<AutoServiceItemBean> list, String strData) {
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
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // The single list that every response is written into and that the adapter is handed.
        mList = new ArrayList<>();
        // The service-code dictionary is fetched only while the shared map is empty. A non-empty
        // reply replaces the map's contents with code-to-name pairs, and an empty one leaves it
        // empty, so the next creation fetches again.
        if (Constant.configMap.size() == 0) {
            PublicMethod pu = new PublicMethod(context);
            pu.getDatadictByddfld("service_item", new PublicMethod.OnCallBackListener() {
                @Override
                public void onCallBack(NetResult t, ConfigBean obj, List<ConfigBean> list, String strData) {
                    if (list != null && list.size() > 0) {
                        Constant.configMap.clear();
                        for (int i = 0; i < list.size(); i++) {
                            ConfigBean serviceitemBean = list.get(i);
                            Constant.configMap.put(serviceitemBean.getCode(), serviceitemBean.getName());
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume from the first page. On success it builds a new adapter and
        // reinstalls the header, footer and listeners.
        page = 0;
        page_old = 0;
        washCarMaintainList(new OnCallBackListener() {
            @Override
            public void onCallBack(NetResult t, AutoServiceItemBean obj, List<AutoServiceItemBean> list, String strData) {
                initDate();
                setPullRefresher();
            }
        });
    }

    @Override
    protected void registerListener() {

    }

    /**
     * Builds a new adapter over mList and attaches it with a vertical linear layout; each call
     * replaces the previous adapter and its click listener.
     */
    private void initDate() {
        myAdapter = new WashRefreshAdapter(this, mList);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //设置布局管理器为线性布局
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(myAdapter);
        //单击事件
        myAdapter.setItemClickListener(new WashRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The clicked position indexes mList directly, and the record is passed as the
                // serializable "bean" extra that the detail screen reads.
                AutoServiceItemBean bean = mList.get(position);
                Intent intent = new Intent(WashCarListActivity.this, WashCarItemActivity.class);
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        });
    }

    /**
     * Installs the classic header and footer views and the two listeners. It runs after each
     * successful load from onResume, and after a retry when no adapter existed yet.
     */
    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 0;
                page_old = 0;
                mRefreshlayout = refreshlayout;
                // Refresh re-enables load-more, and the size of the page-0 response then sets it
                // again.
                isLoadmore = true;
                washCarMaintainList(new OnCallBackListener() {
                    @Override
                    public void onCallBack(NetResult t, AutoServiceItemBean obj, List<AutoServiceItemBean> list, String strData) {
                        myAdapter.refresh(mList);
                        myAdapter.notifyDataSetChanged();
                        mRefreshlayout.finishRefresh();
                    }
                });
            }
        });
        //加载
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                mRefreshlayout = refreshlayout;

                // Example: page 0 returns 20 rows, so isLoadmore is true. A load-more sends page 1
                // and gets 20 more, giving page_old 1 and 40 rows. The next sends page 2 and gets
                // 5, giving page_old 2 and 45 rows, and sets isLoadmore false, so further
                // load-mores end here.
                if (!isLoadmore) {
                    mRefreshlayout.finishLoadmore();
                } else {
                    // The page is advanced before the request. Once the reply arrives, page is
                    // resynced from page_old.
                    page++;
                    washCarMaintainList(new OnCallBackListener() {
                        @Override
                        public void onCallBack(NetResult t, AutoServiceItemBean obj, List<AutoServiceItemBean> list, String strData) {
                            myAdapter.add(mList);
                            mRefreshlayout.finishLoadmore();
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests the page held in page, with pagesize 20, for the current person, wrapped as a JSON
     * string under "data".
     */
    private void washCarMaintainList(final OnCallBackListener onCallBackListener) {
        Map<String, Object> mapObject = new HashMap<String, Object>();
        mapObject.put("currentpage", page);
        mapObject.put("pagesize", 20);
        mapObject.put("person_id", app.userBean.getPerson_id());

        Map<String, String> mapString = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject(mapObject);
        mapString.put("data", jsonObject.toString());

        showProgress();
        CustomHttp.finalGet("/api/app/washcarMaintain/washcarMaintainList", mapString, new SetCusAjaxCallBack<AutoServiceItemBean>(false, AutoServiceItemBean.class) {

            @Override
            public void onSuccess(NetResult t, AutoServiceItemBean obj, List<AutoServiceItemBean> list, String strData) {
                showContent();
                // Only code 1 updates state and runs the callback; other codes go to onFailure.
                if (t.getCode() == 1) {
                    dismissError();
                    // An empty first page clears the list and shows the error view. An empty later
                    // page leaves mList and isLoadmore unchanged, and the next load-more asks for
                    // the same page again.
                    if (list == null || list.size() == 0) {
                        if (page == 0) {
                            mList.removeAll(mList);
                            showError();
                        } else {
                            page = page_old;
                        }
                    } else {
                        // A full page of 20 means more rows may follow, while a short page ends
                        // load-more.
                        if (list.size() < 20) {
                            isLoadmore = false;
                        } else {
                            isLoadmore = true;
                        }
                        // Page 0 replaces the list. A later page counts as appended, so it
                        // advances page_old and resyncs page to it.
                        if (page == 0) {
                            mList.removeAll(mList);
                            mList.addAll(list);
                        } else {
                            page_old++;
                            page = page_old;
                            mList.addAll(list);
                        }
                    }
                    // The callback fires once mList holds this response.
                    if (onCallBackListener != null) {
                        onCallBackListener.onCallBack(t, obj, list, strData);
                    }
                } else {
                    onFailure(null, t.getDesc());
                }

            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // Every failure, whether a network error or a code other than 1, stops both
                // indicators on the last gesture's layout and shows the error view, and the
                // caller's callback does not run.
                showContent();
                // A failed load-more asks for the same page again next time.
                page = page_old;
                if (mRefreshlayout != null) {
                    mRefreshlayout.finishRefresh();
                    mRefreshlayout.finishLoadmore();
                }
                CustomToast.showToast(context, strMsg);
                showError();
            }
        });
    }

    /**
     * Each caller implements it to push mList into the adapter and finish its indicator. It
     * receives the raw page from the server as list, not the accumulated mList.
     */
    public interface OnCallBackListener {
        public void onCallBack(NetResult t, AutoServiceItemBean obj, List<AutoServiceItemBean> list, String strData);
    }

}
