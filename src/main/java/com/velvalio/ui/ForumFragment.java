/*
 * Shows a paged list of forum posts from the queryForumList endpoint, sent with queryType 1 and
 * filtered by the title typed into et_ser. Every load goes through queryForumList, which packs the
 * user id, title, page and type into one JSON string and merges the reply into mList. Only on
 * reply code 1 does it hand control to the caller's callback, which then updates the adapter.
 * page, page_old, isLoadmore and mList are shared by all loads. onResume does the first load, and
 * only its callback creates the adapter and attaches the pull-to-refresh and load-more handlers.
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
import android.widget.TextView;

import com.velvalio.adapter.ForumRefreshAdapter;
import com.velvalio.bean.ForumItemBean;
import com.velvalio.net.CustomHttp;
import com.velvalio.net.NetResult;
import com.velvalio.net.SetCusAjaxCallBack;
import com.velvalio.pro.R;
import com.velvalio.richedit.ui.RichEditActivity;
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

public class ForumFragment extends BaseFragment {
    private String TAG = "UserCarFragment....";
    /**
     * Created in initView and handed to the adapter in initDate; after that it is only cleared and
     * filled in place, never reassigned.
     */
    private List<ForumItemBean> mList;

    Button btn_ser;  //搜索帖子

    View view;
    EditText et_ser;
    private ForumRefreshAdapter myAdapter;

    private RecyclerView recyclerView;
    /**
     * refreshLayout is the view found in initView; mRefreshlayout is the layout passed to the last
     * pull or load-more gesture, null until the first one, and is what the reply handlers finish.
     */
    RefreshLayout refreshLayout;
    RefreshLayout mRefreshlayout;

    /**
     * page is the page sent with the next request and page_old the last page that came back with
     * items; e.g. page_old 0, load-more sets page 1, a good reply sets page_old 1 and page 1, a
     * failure sets page back to 0.
     */
    int page = 0;
    int page_old = 0;
    /**
     * True when the last non-empty reply had 20 or more items; the load-more handler asks for a
     * new page only while it is true.
     */
    boolean isLoadmore = false;
    /**
     * Refilled from et_ser on each request, so refresh and load-more also carry the current search
     * text.
     */
    String bulletin_title = "";

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_forum, container, false);
        return view;
    }

    @Override
    protected void initView(View view) {
        this.view = view;
        TextView text = view.findViewById(R.id.common_title_name);
        text.setVisibility(View.VISIBLE);
        text.setText("论坛");

        Button btn = view.findViewById(R.id.common_title_right);
        btn_ser = view.findViewById(R.id.btn_ser);
        et_ser = view.findViewById(R.id.et_ser);

        btn.setText("发帖");
        btn.setVisibility(View.VISIBLE);
        
        //重新加载监听
        initError(R.drawable.icon_err, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Both counters go back to 0 so the reply replaces mList instead of appending to
                // it.
                page = 0;
                page_old = 0;
                queryForumList(new OnCallBackListener() {
                    @Override
                    public void onCallBack(NetResult t, ForumItemBean obj, List<ForumItemBean> list, String data) {
                        // The first load failed: set the list up as onResume does.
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

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor opens only when isLogin() returns true; otherwise the tap does
                // nothing here.
                if (isLogin()) {
                    startActivity(new Intent(getContext(), RichEditActivity.class));
                }
            }
        });
        //搜索帖子 刷新列表
        btn_ser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search restarts from page 0 so the reply for the new title replaces the old
                // list; queryForumList reads et_ser itself, so no text is passed along.
                page = 0;
                page_old = 0;
                queryForumList(new OnCallBackListener() {
                    @Override
                    public void onCallBack(NetResult t, ForumItemBean obj, List<ForumItemBean> list, String data) {
                        // The first load failed: set the list up as onResume does.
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

        // Kept for setPullRefresher, which runs only after the first code-1 reply.
        refreshLayout = view.findViewById(R.id.refreshLayout);
        mList = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. The adapter and pull handlers are set up only when the reply code
        // is 1, and each time they replace the adapter and reset paging. The reload asks for page 0.
        page = 0;
        page_old = 0;
        queryForumList(new OnCallBackListener() {
            @Override
            public void onCallBack(NetResult t, ForumItemBean obj, List<ForumItemBean> list, String data) {
                //帖子列表填充
                initDate();
                //设置下拉刷新和上拉加载
                setPullRefresher();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void lazyLoad() {

    }

    private void initDate() {
        page = 0;
        page_old = 0;
        // Each call builds a new adapter over mList and sets it on the RecyclerView, so the call
        // made on every resume replaces the previous adapter.
        myAdapter = new ForumRefreshAdapter(getContext(), mList);
        recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setItemClickListener(new ForumRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes mList, the list the adapter was built on; ForumItemBean has to
                // be Serializable or Parcelable for this putExtra to compile.
                ForumItemBean bean = mList.get(position);
                Intent intent = new Intent(getContext(), ForumDetailRefreshActivity.class);
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        });
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // Pull down reloads page 0; isLoadmore is set true so load-more works again until a reply
        // holds fewer than 20 items.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 0;
                page_old = 0;
                // Stored so the reply callback and onFailure can end this gesture's spinner.
                mRefreshlayout = refreshlayout;
                isLoadmore = true;
                queryForumList(new OnCallBackListener() {
                    @Override
                    public void onCallBack(NetResult t, ForumItemBean obj, List<ForumItemBean> list, String data) {
                        // Reached only on reply code 1; on failure onFailure ends the refresh
                        // instead.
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
                if (isLoadmore == false) {//上一页不足20条时不再加载次页
                    mRefreshlayout.finishLoadmore();
                } else {
                    // page is raised before the request; queryForumList confirms it by raising
                    // page_old on a non-empty reply, or puts it back on failure.
                    page++;
                    queryForumList(new OnCallBackListener() {
                        @Override
                        public void onCallBack(NetResult t, ForumItemBean obj, List<ForumItemBean> list, String data) {
                            // The whole mList, already extended by queryForumList, is what gets
                            // passed to the adapter here.
                            myAdapter.add(mList);
                            mRefreshlayout.finishLoadmore();
                        }
                    });

                }

            }
        });
    }


    private void queryForumList(final OnCallBackListener onCallBackListener) {
        Map<String, Object> map = new HashMap<>();
        // Read on every call, so a pull or load-more uses whatever is in the search box at that
        // moment.
        bulletin_title = et_ser.getText().toString();
        map.put("person_id", app.userBean.getPerson_id());
        map.put("bulletin_title",bulletin_title);
        map.put("page", page);
        map.put("queryType",1);

        // The server gets a single parameter, data, holding all fields as one JSON object string.
        Map<String, String> maps = new HashMap<>();
        maps.put("data", new JSONObject(map).toString());
        showProgress();
        CustomHttp.finalGet("/api/app/activity/forum/queryForumList", maps, new SetCusAjaxCallBack<ForumItemBean>(false, ForumItemBean.class) {
            @Override
            public void onSuccess(NetResult t, ForumItemBean obj, List<ForumItemBean> list, String data) {
                showContent();
                if (t.getCode() == 1) {
                    dismissError();
                    if (list != null && list.size() != 0) {
                        // 20 counts as a full page: 20 items leave load-more on, 7 items switch it
                        // off.
                        if (list.size() < 20) {
                            isLoadmore = false;
                        } else {
                            isLoadmore = true;
                        }
                        if (page == 0) {
                            // removeAll of itself empties mList in place, keeping the object the
                            // adapter was built on.
                            mList.removeAll(mList);
                            mList.addAll(list);
                        } else {
                            // A non-empty later page moves page_old up to the page just fetched.
                            page_old++;
                            page = page_old;
                            mList.addAll(list);
                        }
                    } else {
                        // An empty first page clears the list and shows the error view; an empty
                        // later page leaves mList, page_old and isLoadmore unchanged.
                        if (page == 0) {
                            mList.removeAll(mList);
                            showError();
                        }
                    }
                    // Runs once mList holds the reply.
                    if (onCallBackListener != null) {
                        onCallBackListener.onCallBack(t, obj, list, data);
                    }

                } else {
                    // A reply code other than 1 takes the failure path with the server's
                    // description, and the caller's callback is skipped.
                    onFailure(null, t.getDesc());
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                showContent();
                // A failed load-more asks for the same page again next time.
                page = page_old;
                // Null until the first pull or load-more gesture; after that both spinners are
                // stopped, whichever one was running.
                if (mRefreshlayout != null) {
                    mRefreshlayout.finishRefresh();
                    mRefreshlayout.finishLoadmore();
                }
                showError();
            }
        });
    }


    /**
     * Completion hook each caller passes to queryForumList; it runs only after a code-1 reply,
     * once mList is updated.
     */
    public interface OnCallBackListener {
        void onCallBack(NetResult t, ForumItemBean obj, List<ForumItemBean> list, String data);
    }

}
