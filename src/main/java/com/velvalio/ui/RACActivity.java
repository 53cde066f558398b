/*
 * Shows the roadside rescue page. It has a banner of images and an HTML text block, both read from
 * system config 05, plus a greeting line and a button that dials the rescue number from system
 * config 06. The config is fetched on create and again from the error view's retry, and an empty
 * reply shows the error view. The greeting is set in onResume. The phone number is fetched fresh
 * on every button press instead of being kept.
 */
package com.velvalio.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvalio.bean.ConfigBean;
import com.velvalio.constants.PublicMethod;
import com.velvalio.net.NetResult;
import com.velvalio.pro.R;
import com.velvalio.utils.StringUtils;
import com.velvalio.utils.Tools;
import com.velvalio.view.MyBanner;
import com.youth.banner.Banner;

import java.util.List;

/**
 * 道路救援
 *
 */
public class RACActivity extends BaseActivity {
    TextView tv_cn,tv_title;
    Button btn_ljyy;

    @Override
    protected int getLayout() {
        return R.layout.layout_subannual;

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
        // The error view's retry runs the same config load again.
        initError(R.drawable.icon_err, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        tv_cn = (TextView) findViewById(R.id.tv_cn);
        tv_title= (TextView) findViewById(R.id.tv_title);
        btn_ljyy= (Button) findViewById(R.id.btn_ljyy);
        // Called after the views are found, because its callback writes into tv_cn.
        initData();
    }

   private void initData() {
       PublicMethod publicMethod = new PublicMethod(this);
       publicMethod.getSysconfig("05", new PublicMethod.OnCallBackListener() {
           @Override
           public void onCallBack(NetResult t, ConfigBean obj, List<ConfigBean> list, String data) {
               Tools.SystemOut("list:" + list);
               // Entry 0 holds the banner images and entry 1, if present, holds the body text. A
               // reply with a single entry shows the banner and leaves tv_cn as it was.
               if (list != null && list.size() > 0) {
                   dismissError();
                   ConfigBean configBean =list.get(0);
                   // config_content is split on commas; for example, "a.jpg,b.jpg" gives two
                   // banner images.
                   String[] imgArr=configBean.getConfig_content().split(",");
                   Banner banner = (Banner) findViewById(R.id.banner);
                   ImageView iv_err = (ImageView) findViewById(R.id.iv_err);
                   MyBanner myBanner = new MyBanner(context, banner);
                   myBanner.setShowBanner(imgArr, iv_err, new MyBanner.setOnBannerListener() {
                       @Override
                       public void OnBannerClick(int index) {

                       }
                   });
                   if (list.size() > 1) {
                       ConfigBean configBeanC =list.get(1);
                       // The body text is rendered as HTML, so its tags format the text instead of
                       // appearing in it.
                       tv_cn.setText(Html.fromHtml(configBeanC.getConfig_content()));
                   }

               } else {
                   showError();
               }
           }
       });

   }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the greeting switches from the guest text to the nickname after
        // a login made on another screen.
        if (!app.userBean.isLogin) {
            tv_title.setText(StringUtils.fromHtml("", "red", "游客，", "您好！"));

        } else {
            tv_title.setText(StringUtils.fromHtml("", "red", app.userBean.getNickname() + "，", "您好！"));
        }
    }

    @Override
    protected void registerListener() {
        btn_ljyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicMethod publicMethod=new PublicMethod(context);
                // The number comes from the first entry of config 06 on each press; if the reply
                // is empty, the press does nothing.
                publicMethod.getSysconfig("06", new PublicMethod.OnCallBackListener() {
                    @Override
                    public void onCallBack(NetResult t, ConfigBean obj, List<ConfigBean> list, String data) {
                        Tools.SystemOut("list:" + list);
                        if (list!=null&&list.size()>0)
                        {
                        ConfigBean configBean=list.get(0);
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call.
                        Intent intent=new Intent(Intent.ACTION_DIAL);
                        Uri dan=Uri.parse("tel:"+configBean.getRescue_call());
                        intent.setData(dan);
                        startActivity(intent);
                        }
                    }
                });
            }
        });

    }
}
