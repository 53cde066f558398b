/*
 * Edits a forum post as plain text plus image placeholders and submits it as HTML. initComponent
 * fills the fields from an existing post when one is passed and converts its HTML back to styled
 * text. submit rebuilds HTML one character at a time, then either creates the post through
 * insertForumInfo or saves the edited bean through PublicMethod. Creation closes the page only on
 * code 1; the edit path closes the page in its callback.
 */
package com.velvalio.richedit.ui;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;

import com.velvalio.bean.ConfigBean;
import com.velvalio.bean.ForumItemBean;
import com.velvalio.constants.Constant;
import com.velvalio.constants.PublicMethod;
import com.velvalio.net.CustomHttp;
import com.velvalio.net.NetResult;
import com.velvalio.net.SetCusAjaxCallBack;
import com.velvalio.pro.R;
import com.velvalio.ui.BaseActivity;
import com.velvalio.utils.CustomToast;
import com.velvalio.utils.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发帖 / 编辑帖子：标题和内容，标题栏右边“发布”提交。
 * 不带 extra 时新建帖子（insertForumInfo）；带 "bean"（自己的帖子）时先填入原内容，
 * 提交时用 PublicMethod.updateForumviewList("1", ...) 保存。成功后提示服务器的描述并关闭。
 */
public class RichEditActivity extends BaseActivity {

    private EditText mEtTitle;
    private EditText mEtContent;

    /**
     * Non-null only in edit mode; submit checks it to choose between creating and updating.
     */
    ForumItemBean bean;

    @Override
    protected int getLayout() {
        return R.layout.layout_richedit;
    }

    @Override
    protected void initComponent() {
        showBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtTitle = (EditText) findViewById(R.id.et_title);
        mEtContent = (EditText) findViewById(R.id.et_content);

        bean = (ForumItemBean) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            setTitle("编辑帖子");
            mEtTitle.setText(bean.getBulletin_title());
            // 内容在详情页按 HTML 显示，这里转回文字；图片留作占位符（带 ImageSpan），提交时写回 <img>
            if (!Tools.isEmpty(bean.getBulletin_content())) {
                Spanned html = Html.fromHtml(bean.getBulletin_content());
                // Only trailing whitespace is cut, and it is cut by length so the spans stay
                // attached: a result of "abc\n\n" keeps its first 3 characters.
                mEtContent.setText(html.subSequence(0, html.toString().replaceAll("\\s+$", "").length()));
            }
        } else {
            setTitle("发帖");
        }
    }

    @Override
    protected void registerListener() {
        showButtonRightOnClick("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String title = mEtTitle.getText().toString();
        String text = mEtContent.getText().toString();
        // Both checks use the raw text; an image-only body still counts as content because its
        // placeholder is a character.
        if (Tools.isEmpty(title)) {
            CustomToast.showToast(context, "请输入标题");
            return;
        }
        if (Tools.isEmpty(text)) {
            CustomToast.showToast(context, "请输入内容");
            return;
        }
        // 详情页用 WebView 显示内容：文字转义，换行写成 <br/>，图片占位符写回 <img>
        Editable typed = mEtContent.getText();
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < typed.length(); i++) {
            // Each character is checked for an ImageSpan covering it; a placeholder becomes an img
            // tag with the span's source, so images survive the round trip.
            ImageSpan[] images = typed.getSpans(i, i + 1, ImageSpan.class);
            if (images.length > 0) {
                content.append("<img src=\"").append(images[0].getSource()).append("\">");
            } else {
                // Example: typing a<b, a newline and c produces a&lt;b<br/>c.
                content.append(typed.charAt(i) == '\n' ? "<br/>" : TextUtils.htmlEncode(String.valueOf(typed.charAt(i))));
            }
        }
        if (bean == null) {
            insertForumInfo(title, content.toString());
        } else {
            // The bean is updated in place before it is sent, so its fields already hold the new
            // title and HTML.
            bean.setBulletin_title(title);
            bean.setBulletin_content(content.toString());
            PublicMethod publicMethod = new PublicMethod(context);
            publicMethod.updateForumviewList("1", app.userBean.getPerson_id(), bean, new PublicMethod.OnCallBackListener() {
                @Override
                public void onCallBack(NetResult t, ConfigBean obj, List<ConfigBean> list, String data) {
                    CustomToast.showToast(context, t.getDesc());
                    finish();
                }
            });
        }
    }

    /**
     * 论坛消息发布
     */
    private void insertForumInfo(String title, String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("person_id", app.userBean.getPerson_id());
        map.put("bulletin_title", title);
        map.put("bulletin_content", content);
        Map<String, String> params = new HashMap<>();
        // All fields travel as one JSON string under the single parameter data.
        params.put("data", new JSONObject(map).toString());
        // showProgress here is matched by showContent in both callbacks.
        showProgress();
        CustomHttp.finalGet(Constant.INSERTFORUMINFO, params, new SetCusAjaxCallBack<ForumItemBean>(false, ForumItemBean.class) {
            @Override
            public void onSuccess(NetResult t, ForumItemBean obj, List<ForumItemBean> list, String data) {
                showContent();
                if (t.getCode() == 1) {
                    CustomToast.showToast(context, t.getDesc());
                    finish();
                } else {
                    // Any other code goes through onFailure, which shows the server's description
                    // and leaves the page open for another try.
                    onFailure(null, t.getDesc());
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                showContent();
                CustomToast.showToast(context, strMsg);
            }
        });
    }
}
