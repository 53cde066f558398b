/*
 * Shows one forum post from the Intent extra "bean": author avatar, name, date, view count, title
 * and HTML body, with a paged, pull-to-refresh comment list below and a box for posting a comment.
 * On start it reports the view through PublicMethod.updateForumviewList and loads page 0. Only
 * after that first successful load does it create the adapter and wire the refresh layout.
 * queryForumviewList fills mList from each reply and moves the page counters; refresh, load-more
 * and a posted comment set page first and then pass mList to the adapter.
 */
package com.velvalio.ui;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.velvalio.adapter.ForumDetailRefreshAdapter;
import com.velvalio.bean.ConfigBean;
import com.velvalio.bean.ForumItemBean;
import com.velvalio.constants.PublicMethod;
import com.velvalio.net.CustomHttp;
import com.velvalio.net.NetResult;
import com.velvalio.net.SetCusAjaxCallBack;
import com.velvalio.pro.R;
import com.velvalio.utils.CustomToast;
import com.velvalio.utils.Tools;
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

public class ForumDetailRefreshActivity extends BaseActivity {
    private List<ForumItemBean> mList;
    ForumItemBean bean;
    private WebView webView;
    private TextView mTvTitle;
    private TextView mTvDate;
    private TextView mTvName;
    private TextView mTvMessNum;
    private LinearLayout mLly;
    private EditText mEtMess;
    private Button mBtnSend;


    private LinearLayout mLlyView1;
    private ImageView mImg1;
    private ImageView mImg2;
    private ImageView mImg3;
    private ImageView mImg4;
    private ImageView mImg5;
    private ImageView mImg6;
    private ImageView mImgHear;
    private RecyclerView mRecyclerview;
    private LinearLayout mLlyView2;

    @Override
    protected int getLayout() {
        return R.layout.layout_forum_detail_fesh;
    }


    /**
     * Looks up every view field from layout_forum_detail_fesh; initComponent calls it before it
     * uses any of them.
     */
    private void assignViews() {
        mImgHear = (ImageView) findViewById(R.id.img_hear);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.tv_content);
        mLlyView1 = (LinearLayout) findViewById(R.id.lly_view1);
        mImg1 = (ImageView) findViewById(R.id.img_1);
        mImg2 = (ImageView) findViewById(R.id.img_2);
        mImg3 = (ImageView) findViewById(R.id.img_3);
        mLlyView2 = (LinearLayout) findViewById(R.id.lly_view2);
        mImg4 = (ImageView) findViewById(R.id.img_4);
        mImg5 = (ImageView) findViewById(R.id.img_5);
        mImg6 = (ImageView) findViewById(R.id.img_6);
        mTvMessNum = (TextView) findViewById(R.id.tv_mess_num);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mLly = (LinearLayout) findViewById(R.id.lly);
        mEtMess = (EditText) findViewById(R.id.et_mess);
        mBtnSend = (Button) findViewById(R.id.btn_send);
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initComponent() {
        setTitle("贴子");
        showBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        assignViews();
        // Without this extra no request is made and initDate never runs, so myAdapter stays null.
        bean = (ForumItemBean) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);

            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);


            //加上这段代码 会让html中的图片大小自适应你的屏幕宽度.
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

            //限制图片宽度不超过屏幕宽度
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int heigth = dm.heightPixels;
            int width = dm.widthPixels - 40;
            Tools.SystemOut("width:" + width + ";heigth:" + heigth);
            // As in the plain forum page, a 1080-pixel-wide screen gives every image in the body a
            // width of 1040 with proportional height.
            String head = "<head><style>img{width:" + (width) + " !important;height:auto}</style></head>";
            String body = bean.getBulletin_content();
            String html = head + body;
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);


            mTvTitle.setText(bean.getBulletin_title());

            // Glide shows img_loging while the avatar loads and img_default if loading fails,
            // requested at high priority.
            Glide.with(context).load(bean.getPhoto()).placeholder(R.drawable.img_loging).error(R.drawable.img_default).priority(Priority.HIGH).into(mImgHear);
            mTvName.setText(bean.getName());
            mTvDate.setText(bean.getCreatetime());
            mTvMessNum.setText(bean.getViewnum());
            // mList must exist before the first query, which fills it in place.
            mList = new ArrayList<>();
            // Reports this view with type "2" and the user's person_id, and ignores the result;
            // app.userBean must be non-null at this point.
            new PublicMethod(context).updateForumviewList("2", app.userBean.getPerson_id(), bean, new PublicMethod.OnCallBackListener() {
                @Override
                public void onCallBack(NetResult t, ConfigBean obj, List<ConfigBean> list, String data) {
                }
            });


            // The adapter and refresh handlers are built only after this first load succeeds,
            // because they are created over the filled mList.
            queryForumviewList(new OnCallBackListener() {
                @Override
                public void onCallBack(NetResult t, ForumItemBean obj, List<ForumItemBean> list, String data) {
                    initDate();
                    setPullRefresher();
                }
            });
        }


    }

    /**
     * Text captured at send time; insertForumComment reads it from this field rather than from the
     * EditText.
     */
    String mess;

    @Override
    protected void registerListener() {
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens for a user isLogin rejects.
                if (isLogin()) {
                    mess = mEtMess.getText().toString();
                    if (Tools.isEmpty(mess)) {
                        CustomToast.showToast(context, "请输入评论信息");
                    } else {
                        insertForumComment(new OnCallBackListener() {
                            @Override
                            public void onCallBack(NetResult t, ForumItemBean obj, List<ForumItemBean> list, String data) {
                                if (t.getCode() == 1) {
                                    CustomToast.showToast(context, "评论成功");
                                    // Resetting both counters and reloading page 0 rebuilds mList
                                    // from the first page.
                                    page = 0;
                                    page_old = 0;
                                    // queryForumviewList overwrites this from the size of any
                                    // non-empty reply.
                                    isLoadmore = true;
                                    queryForumviewList(new OnCallBackListener() {
                                        @Override
                                        public void onCallBack(NetResult t, ForumItemBean obj, List<ForumItemBean> list, String data) {
                                            // The first load failed: set the list up as that load does.
                                            if (myAdapter == null) {
                                                initDate();
                                                setPullRefresher();
                                                return;
                                            }
                                            // mList is the same list object the adapter was
                                            // constructed with.
                                            myAdapter.refresh(mList);
                                            myAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Builds myAdapter over mList and attaches it with a vertical LinearLayoutManager; it also
     * fills refreshLayout and recyclerView, which setPullRefresher needs, so it must run first.
     */
    private void initDate() {
        myAdapter = new ForumDetailRefreshAdapter(context, mList);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);

        myAdapter.setItemClickListener(new ForumDetailRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
    }

    /**
     * Pull-down reloads page 0 and replaces the list; pull-up asks for the next page only while
     * isLoadmore is true. Both store the layout in mRefreshlayout so that onFailure in
     * queryForumviewList can stop its animation.
     */
    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 0;
                page_old = 0;
                mRefreshlayout = refreshlayout;
                isLoadmore = true;
                queryForumviewList(new OnCallBackListener() {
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

                // After a reply shorter than a full page, the footer closes without a request.
                if (!isLoadmore) {
                    mRefreshlayout.finishLoadmore();
                } else {
                    // page moves ahead before the request: on success queryForumviewList sets it
                    // to page_old+1, and on failure it goes back to page_old. E.g. with page_old
                    // 0, page becomes 1; success leaves both at 1, failure puts page back to 0.
                    page++;
                    queryForumviewList(new OnCallBackListener() {
                        @Override
                        public void onCallBack(NetResult t, ForumItemBean obj, List<ForumItemBean> list, String data) {
                            // add receives the whole mList, which now has the new page appended
                            // after the earlier ones.
                            myAdapter.add(mList);
                            mRefreshlayout.finishLoadmore();

                        }
                    });
                }
            }
        });
    }

    /**
     * page is the number sent with the next query; page_old is the last page number that loaded.
     * isLoadmore stays true while each reply holds a full page of 20.
     */
    int page = 0;
    int page_old = 0;
    boolean isLoadmore = false;
    private RecyclerView recyclerView;
    RefreshLayout refreshLayout, mRefreshlayout;

    /**
     * Sends bulletin_id and page as one JSON string in the "data" parameter and merges the reply
     * into mList according to page.
     */
    private void queryForumviewList(final OnCallBackListener onCallBackListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("bulletin_id", bean.getBulletin_id());
        map.put("page", page);
        Map<String, String> params = new HashMap<>();
        params.put("data", new JSONObject(map).toString());
        showProgress();
        CustomHttp.finalGet("/api/app/activity/forum/queryForumViewList", params, new SetCusAjaxCallBack<ForumItemBean>(false,ForumItemBean.class) {
            @Override
            public void onSuccess(NetResult t, ForumItemBean obj, List<ForumItemBean> list, String data) {
                showContent();
                if (t.getCode() == 1) {
                    dismissError();

                    // An empty reply on page 0 clears the list and shows the error view; on a
                    // later page mList is left as it was. The callback still runs in both cases.
                    if (list == null || list.size() == 0) {
                        if (page == 0) {
                            // removeAll with the list itself empties it while keeping the same
                            // object the adapter holds.
                            mList.removeAll(mList);
                            showError();
                        }
                    } else {
                        // 不足一页(20条)时不再加载更多
                        if (list.size() < 20) {
                            isLoadmore = false;
                        } else {
                            isLoadmore = true;
                        }
                        // Page 0 replaces the contents and any later page is appended, with page
                        // set to page_old+1. E.g. after two successful load-mores, page_old and
                        // page are both 2.
                        if (page == 0) {
                            mList.removeAll(mList);
                            mList.addAll(list);
                        } else {
                            page_old++;
                            page = page_old;
                            mList.addAll(list);
                        }
                    }
                    if (onCallBackListener != null) {
                        onCallBackListener.onCallBack(t, obj, list, data);
                    }
                } else {
                    onFailure(null, t.getDesc());
                }

            }


            @Override
            public void onFailure(Throwable t, String strMsg) {
                showContent();
                // Rolls page back to the last page that loaded, so the next load-more asks for the
                // failed page again.
                page = page_old;
                // mRefreshlayout stays null until the user first pulls, so the initial load has no
                // animation to stop.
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
     * Posts person_id, bulletin_id and the captured mess as the JSON "data" parameter; the
     * callback runs only when the reply code is 1.
     */
    private void insertForumComment(final OnCallBackListener onCallBackListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("person_id", app.userBean.getPerson_id());
        map.put("bulletin_id", bean.getBulletin_id());
        map.put("review_content", mess);
        Map<String, String> params = new HashMap<>();
        params.put("data", new JSONObject(map).toString());
        showProgress();
        CustomHttp.finalGet("/api/app/activity/forum/insertForumComment", params, new SetCusAjaxCallBack<ForumItemBean>(false,ForumItemBean.class) {
            @Override
            public void onSuccess(NetResult t, ForumItemBean obj, List<ForumItemBean> list, String data) {
                showContent();
                if (t.getCode() == 1) {
                    if (onCallBackListener != null) {
                        onCallBackListener.onCallBack(t, obj, list, data);
                    }
                } else {
                    onFailure(null, t.getDesc());
                }

            }


            @Override
            public void onFailure(Throwable t, String strMsg) {
                // Unlike the list query, a failed post only toasts and does not show the error
                // view.
                showContent();
                CustomToast.showToast(context, strMsg);
            }


        });
    }


    /**
     * Stays null until the first successful list load calls initDate; the comment path checks for
     * that.
     */
    private ForumDetailRefreshAdapter myAdapter;

    /**
     * Called after a reply with code 1, once queryForumviewList has updated mList and the paging
     * fields.
     */
    public interface OnCallBackListener {
        void onCallBack(NetResult t, ForumItemBean obj, List<ForumItemBean> list, String data);
    }


}
