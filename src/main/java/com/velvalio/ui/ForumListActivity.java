/*
 * Shows a paged list of forum posts from the same queryForumList endpoint, sent with queryType 2
 * and no search box. Loading and paging work as in ForumFragment: queryForumList merges each reply
 * into mList using page and page_old, and runs the caller's callback only on reply code 1.
 * onResume does the first load, and its callback builds the adapter and the pull handlers. Tapping
 * a post opens RichEditActivity with that post, and failures show the message as a toast before
 * the error view.
 */
package com.velvalio.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velvalio.adapter.ForumRefreshAdapter;
import com.velvalio.bean.ForumItemBean;
import com.velvalio.net.CustomHttp;
import com.velvalio.net.NetResult;
import com.velvalio.net.SetCusAjaxCallBack;
import com.velvalio.pro.R;
import com.velvalio.richedit.ui.RichEditActivity;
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

public class ForumListActivity extends BaseActivity {
    private String TAG = "UserCarFragment....";
    private List<ForumItemBean> mList;

    /**
     * Null until the first code-1 reply; the error-reload callback checks it to choose between
     * building the list and refreshing it.
     */
    private ForumRefreshAdapter myAdapter;

    private RecyclerView recyclerView;
    RefreshLayout refreshLayout;  //刷新布局
    RefreshLayout mRefreshlayout;

    /**
     * page is the page asked for next, page_old the last page that arrived with items; a failed
     * request sets page back to page_old.
     */
    int page = 0;
    int page_old = 0;
    boolean isLoadmore = false;
    /**
     * Never assigned in this class, so every request sends its initial value as the title filter.
     */
    String bulletin_title = "";

    @Override
    protected int getLayout() {
        return R.layout.layout_forum;
    }

    @Override
    protected void initComponent() {
        setTitle("我的帖子");
        showBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Hides the lly view of layout_forum, the same layout ForumFragment inflates.
        findViewById(R.id.lly).setVisibility(View.GONE);

        //重新加载监听
        initError(R.drawable.icon_err, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Reset so the reload's reply replaces mList rather than appending.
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
        refreshLayout = this.findViewById(R.id.refreshLayout);
        mList = new ArrayList<>();


    }

    @Override
    protected void registerListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter and pull handlers are set up only after a reply with code 1. This repeats on
        // every resume, from page 0.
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


    private void initDate() {
        page = 0;
        page_old = 0;
        // A new adapter over mList on every call, so each resume replaces the previous one.
        myAdapter = new ForumRefreshAdapter(context, mList);
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setItemClickListener(new ForumRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped post is taken from mList by adapter position and passed to the editor
                // under the key bean.
                ForumItemBean bean = mList.get(position);
                Intent intent = new Intent(context, RichEditActivity.class);
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        });
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        // Pull down reloads page 0 and turns load-more back on until a reply holds fewer than 20
        // items.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 0;
                page_old = 0;
                mRefreshlayout = refreshlayout;
                isLoadmore = true;
                queryForumList(new OnCallBackListener() {
                    @Override
                    public void onCallBack(NetResult t, ForumItemBean obj, List<ForumItemBean> list, String data) {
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
                    // Raised before the request; a non-empty reply confirms it through page_old, a
                    // failure reverts it.
                    page++;
                    queryForumList(new OnCallBackListener() {
                        @Override
                        public void onCallBack(NetResult t, ForumItemBean obj, List<ForumItemBean> list, String data) {
                            // Passes the whole mList, already extended by queryForumList, to the
                            // adapter.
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
        map.put("person_id", app.userBean.getPerson_id());
        map.put("bulletin_title", bulletin_title);
        map.put("page", page);
        map.put("queryType", 2);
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
                        // 20 counts as a full page, so a reply of 12 items ends load-more.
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
                    // A code other than 1 goes to onFailure, so the toast shows the server's
                    // description and the callback is skipped.
                    onFailure(null, t.getDesc());
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                showContent();
                // A failed load-more reverts page, so the next load-more asks for the same page
                // again.
                page = page_old;
                if (mRefreshlayout != null) {
                    mRefreshlayout.finishRefresh();
                    mRefreshlayout.finishLoadmore();
                }
                // strMsg is the server description when called from onSuccess, otherwise the
                // network layer's message.
                CustomToast.showToast(context, strMsg);
                showError();
            }
        });
    }


    /**
     * Completion hook run only after a code-1 reply, once mList holds it.
     */
    public interface OnCallBackListener {
        void onCallBack(NetResult t, ForumItemBean obj, List<ForumItemBean> list, String data);
    }

}
