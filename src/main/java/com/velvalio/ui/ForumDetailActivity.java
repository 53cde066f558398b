/*
 * Shows one forum post passed through the launching Intent under the key "bean": its HTML body
 * goes into a WebView behind an injected style block that sets image width, its title into a
 * TextView, and its replies into a list view. initComponent builds the page only when that extra
 * is present, then calls queryForumviewList once. That request appends the server's items to mList
 * and, on a reply with code 1, runs the caller's callback, which refreshes the adapter. The
 * adapter is built over the same mList object, so filling mList in place is what changes the list.
 */
package com.velvalio.ui;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvalio.adapter.FormMessListAdaper;
import com.velvalio.bean.ForumItemBean;
import com.velvalio.net.CustomHttp;
import com.velvalio.net.NetResult;
import com.velvalio.net.SetCusAjaxCallBack;
import com.velvalio.pro.R;
import com.velvalio.utils.CustomToast;
import com.velvalio.utils.Tools;
import com.velvalio.view.MyListView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ForumDetailActivity extends BaseActivity {
    /**
     * Backing list for formMessListAdaper, filled in place by queryForumviewList; the adapter
     * shows new items after notifyDataSetChanged.
     */
    private List<ForumItemBean> mList;
    private ForumItemBean bean;
    private MyListView listView;
    private LinearLayout llyView1, llyView2;
    private WebView webView;
    private TextView tv_title;
    FormMessListAdaper formMessListAdaper;


    private int[] imgids = new int[]{R.id.img_1, R.id.img_2,
            R.id.img_3, R.id.img_4, R.id.img_5, R.id.img_6};

    @Override
    protected int getLayout() {
        return R.layout.layout_forum_detail;
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initComponent() {
        setTitle("论坛");
        showBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (MyListView) findViewById(R.id.lv_mess);
        llyView1 = (LinearLayout) findViewById(R.id.lly_view1);
        llyView2 = (LinearLayout) findViewById(R.id.lly_view2);
        webView = (WebView) findViewById(R.id.tv_content);
        tv_title = (TextView) findViewById(R.id.tv_title);

        // Without this extra no view is filled and no request is made, so the page keeps its
        // layout defaults.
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
            // The width is the screen width in pixels minus 40, e.g. a 1080-pixel-wide screen
            // gives 1040.
            int width = dm.widthPixels - 40;
            Tools.SystemOut("width:" + width + ";heigth:" + heigth);
            // The style block goes before the post body so every img in it gets this width and a
            // height scaled to keep its aspect ratio.
            String head = "<head><style>img{width:" + (width) + " !important;height:auto}</style></head>";
            String body = bean.getBulletin_content();
            String html = head + body;
            // A null base URL loads the document as about:blank, so relative links in the body
            // have nothing to resolve against.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);


            tv_title.setText(bean.getBulletin_title());
            // listView
            mList = new ArrayList<>();
            formMessListAdaper = new FormMessListAdaper(context, mList);
            listView.setAdapter(formMessListAdaper);


            // The callback runs only after a reply with code 1, when mList has already been
            // extended.
            queryForumviewList(new OnCallBackListener() {
                @Override
                public void onCallBack(NetResult t, ForumItemBean obj, List<ForumItemBean> list, String data) {
                    formMessListAdaper.notifyDataSetChanged();
                }
            });
        }


    }

    @Override
    protected void registerListener() {

    }

    private int page = 0;
    private int page_old = 0;
    private boolean isLoadmore = false;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout, mRefreshlayout;

    /**
     * Sends bulletin_id and page as one JSON string under the "data" parameter; page is never
     * changed in this class, so each call asks for page 0.
     */
    private void queryForumviewList(final OnCallBackListener onCallBackListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("bulletin_id", bean.getBulletin_id());
        map.put("page", page);
        Map<String, String> params = new HashMap<>();
        params.put("data", new JSONObject(map).toString());
        // showProgress is paired with the showContent that opens both onSuccess and onFailure.
        showProgress();
        CustomHttp.finalGet("/api/app/activity/forum/queryForumViewList", params, new SetCusAjaxCallBack<ForumItemBean>(false,ForumItemBean.class) {
            @Override
            public void onSuccess(NetResult t, ForumItemBean obj, List<ForumItemBean> list, String data) {
                showContent();
                if (t.getCode() == 1) {
                    if (list != null) {// 没有评论时 list 为 null
                        mList.addAll(list);
                    }
                    dismissError();
                    if (onCallBackListener != null) {
                        onCallBackListener.onCallBack(t, obj, list, data);
                        // mList is checked after the callback, so a code-1 reply that leaves the
                        // list empty still ends on the error view.
                        if (mList.size()==0){
                            showError();
                        }
                    }
                } else {
                    // A code other than 1 goes through onFailure, so the server's desc is toasted
                    // and the error view shown.
                    onFailure(null, t.getDesc());
                }

            }


            @Override
            public void onFailure(Throwable t, String strMsg) {
                showContent();
                CustomToast.showToast(context, strMsg);
                showError();
            }


        });
    }


    /**
     * Lets a caller react once a successful reply has been merged into mList.
     */
    public interface OnCallBackListener {
        void onCallBack(NetResult t, ForumItemBean obj, List<ForumItemBean> list, String data);
    }


}
