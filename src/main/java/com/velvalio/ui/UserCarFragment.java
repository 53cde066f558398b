/*
 * Shows a paged, searchable list of used cars. Every load goes through queryUsedCarList: it reads
 * the search box as the brand filter, requests the current page and merges the result into mList
 * before calling back, so callers only need to notify the adapter. onResume loads page 0 and
 * builds a fresh adapter and pull handlers. reload does the same, but builds the adapter only when
 * none exists yet. Pull-down restarts at page 0, and pull-up asks for the next page only while
 * isLoadmore is true.
 */
package com.velvalio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.velvalio.adapter.MyUserCarRefreshAdapter;
import com.velvalio.bean.MyUserCarItemBean;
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
 * 二手车市场（主页第三个选项卡）：按品牌搜索、下拉刷新、上拉加载（每页 20 条），
 * 点击一辆车打开 UserCarDetailActivity，标题栏按钮（登录后）打开 SellCarActivity 发布新车源。
 */
public class UserCarFragment extends BaseFragment {
    private String TAG = "UserCarFragment....";
    /**
     * Created once in initView and afterwards only cleared and refilled, so the list handed to the
     * adapter in initDate stays the same object.
     */
    private List<MyUserCarItemBean> mList;

    Button btn_ser;  //搜索

    View view;
    EditText et_ser;
    private MyUserCarRefreshAdapter myAdapter;

    private RecyclerView recyclerView;
    /**
     * refreshLayout is the view from the layout; mRefreshlayout is the one handed to the latest
     * pull callback, and it is used to end that pull's animation.
     */
    RefreshLayout refreshLayout;
    RefreshLayout mRefreshlayout;

    /**
     * page 是下一次请求的页号，page_old 是最后并入 mList 的页号（同 ForumFragment）。
     */
    int page = 0;
    /**
     * Example: after pages 0 and 1 are merged, a pull-up sets page to 2; if page 2 succeeds,
     * page_old becomes 2 and page is set back to it.
     */
    int page_old = 0;
    /**
     * 上一页满 20 条时才为 true，否则上拉不再请求。
     */
    boolean isLoadmore = false;
    /**
     * Read again from the search box on every request, so a search and the pulls after it use the
     * same filter text.
     */
    String brand = "";

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_usercar_market, container, false);
        return view;
    }

    @Override
    protected void initView(View view) {
        this.view = view;
        Button btn = view.findViewById(R.id.btn_sell_car);
        btn_ser = view.findViewById(R.id.btn_ser);
        et_ser = view.findViewById(R.id.et_ser);

        //重新加载监听
        initError(R.drawable.icon_err, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        // 我要卖车：不带 bean 打开即发布新车源
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    startActivity(new Intent(getContext(), SellCarActivity.class));
                }
            }
        });
        //搜索 刷新列表
        btn_ser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        refreshLayout = view.findViewById(R.id.refreshLayout);
        mList = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次回到前台都重新加载第一页（发布或修改之后列表随之更新）
        page = 0;
        page_old = 0;
        // Each resume rebuilds the adapter and pull handlers, but only after a code 1 answer; the
        // callback runs after mList has been filled.
        queryUsedCarList(new OnCallBackListener() {
            @Override
            public void onCallBack(NetResult t, MyUserCarItemBean obj, List<MyUserCarItemBean> list, String data) {
                initDate();
                setPullRefresher();
            }
        });
    }

    /**
     * 重试、搜索：从第 0 页重新加载；第一次加载失败时列表还没建立。
     */
    private void reload() {
        page = 0;
        page_old = 0;
        queryUsedCarList(new OnCallBackListener() {
            @Override
            public void onCallBack(NetResult t, MyUserCarItemBean obj, List<MyUserCarItemBean> list, String data) {
                // Once the adapter exists, a notify is enough, because mList was refilled in
                // place.
                if (myAdapter == null) {
                    initDate();
                    setPullRefresher();
                }
                myAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * 用 mList 建立新的 adapter，并把分页重置到第 0 页。
     */
    private void initDate() {
        page = 0;
        page_old = 0;
        myAdapter = new MyUserCarRefreshAdapter(getContext(), mList);
        recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setItemClickListener(new MyUserCarRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position is looked up in mList at tap time, so the bean sent to the detail page
                // matches the list as it stands then.
                MyUserCarItemBean bean = mList.get(position);
                Intent intent = new Intent(getContext(), UserCarDetailActivity.class);
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        });
    }

    private void setPullRefresher() {
        // The header and footer are set on each call, since onResume calls this method after every
        // successful load.
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 0;
                page_old = 0;
                mRefreshlayout = refreshlayout;
                // Set to true up front so the value left by the last short page does not block
                // paging after a refresh; a non-empty response then sets it from the new page
                // size.
                isLoadmore = true;
                queryUsedCarList(new OnCallBackListener() {
                    @Override
                    public void onCallBack(NetResult t, MyUserCarItemBean obj, List<MyUserCarItemBean> list, String data) {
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
                if (isLoadmore == false) {//上一页不足20条时不再加载次页
                    // Ends the footer animation at once, without a request, when the last page was
                    // short.
                    mRefreshlayout.finishLoadmore();
                } else {
                    // page moves ahead before the request; the success path then brings page and
                    // page_old back together.
                    page++;
                    queryUsedCarList(new OnCallBackListener() {
                        @Override
                        public void onCallBack(NetResult t, MyUserCarItemBean obj, List<MyUserCarItemBean> list, String data) {
                            myAdapter.notifyDataSetChanged();
                            mRefreshlayout.finishLoadmore();
                        }
                    });
                }
            }
        });
    }

    /**
     * 二手车市场列表：与“我的二手车”同一接口，queryType 为 "1"；搜索框的文字按品牌(brand)过滤。
     * 只有 code 1 才回调 listener（在结果并入 mList 之后），其它 code 走 onFailure 显示服务器的描述。
     */
    private void queryUsedCarList(final OnCallBackListener onCallBackListener) {
        Map<String, Object> map = new HashMap<>();
        brand = et_ser.getText().toString();
        map.put("person_id", app.userBean.getPerson_id());
        map.put("brand", brand);
        map.put("page", page);
        map.put("queryType", "1");

        Map<String, String> maps = new HashMap<>();
        maps.put("data", new JSONObject(map).toString());
        showProgress();
        CustomHttp.finalGet("/api/app/activity/usedCar/queryMyUsedCarList", maps, new SetCusAjaxCallBack<MyUserCarItemBean>(false, MyUserCarItemBean.class) {
            @Override
            public void onSuccess(NetResult t, MyUserCarItemBean obj, List<MyUserCarItemBean> list, String data) {
                showContent();
                if (t.getCode() == 1) {
                    dismissError();
                    if (list != null && list.size() != 0) {
                        // Twenty rows means a full page and possibly more: 20 rows sets isLoadmore
                        // to true, 7 rows sets it to false.
                        if (list.size() < 20) {
                            isLoadmore = false;
                        } else {
                            isLoadmore = true;
                        }
                        // Page 0 replaces the list (after a refresh, search or resume); later
                        // pages are appended.
                        if (page == 0) {
                            mList.clear();
                            mList.addAll(list);
                        } else {
                            // page_old counts merged pages and page is set back to it, so the next
                            // pull-up requests the page after the last one merged.
                            page_old++;
                            page = page_old;
                            mList.addAll(list);
                        }
                    } else {
                        // 第一页为空：清空列表，用错误页作为空页
                        if (page == 0) {
                            // The list is cleared before the error view shows, so rows from an
                            // earlier search do not stay behind an empty result.
                            mList.clear();
                            showError();
                        }
                    }
                    // 先并入 mList 再回调，回调里只需通知 adapter
                    if (onCallBackListener != null) {
                        // The callback also runs for an empty later page, which leaves both mList
                        // and isLoadmore unchanged.
                        onCallBackListener.onCallBack(t, obj, list, data);
                    }
                } else {
                    // Codes other than 1 are shown through onFailure and never reach the callback.
                    onFailure(null, t.getDesc());
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                showContent();
                CustomToast.showToast(context, strMsg);
                // A network failure and a non-1 code both end on the error view, whose retry
                // button calls reload.
                showError();
            }
        });
    }


    /**
     * Called only after a code 1 answer has been merged into mList.
     */
    public interface OnCallBackListener {
        void onCallBack(NetResult t, MyUserCarItemBean obj, List<MyUserCarItemBean> list, String data);
    }

}
