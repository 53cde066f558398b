/*
 * Shows one fuel discount offer and lets a logged-in user pay a chosen amount for it. The offer
 * arrives as the Serializable intent extra "bean"; initComponent fills the text views and picture
 * banner from it, and registerListener wires the buy button. Pressing buy checks the amount,
 * stores it in oiling_money and builds a payment-type dialog. Choosing an item posts an apply
 * request; its response supplies oiling_id, and only then is the Alipay or WeChat payment started
 * through PayUitil. A payment result code of 0 shows a notice dialog whose confirmation closes the
 * screen.
 */
package com.velvalio.ui;

import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvalio.bean.CarOwnerBean;
import com.velvalio.bean.OilDiscountBean;
import com.velvalio.net.CustomHttp;
import com.velvalio.net.NetResult;
import com.velvalio.net.SetCusAjaxCallBack;
import com.velvalio.pro.R;
import com.velvalio.utils.CustomToast;
import com.velvalio.utils.PayUitil;
import com.velvalio.utils.SelectDialog;
import com.velvalio.utils.Tools;
import com.velvalio.view.MyBanner;
import com.youth.banner.Banner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加油详情
 */

public class OilDiscountDetaAcitvity extends BaseActivity {
    private final String TAG = "CarOwnerDetaAcitvity";
    private TextView mTvJyz;
    private TextView mTvAdress;
    private TextView mTvPhone;
    private TextView mTvYj;
    private TextView tv_con;
    private TextView mTvZkj;
    private SelectDialog mSelectDialog;
    private LinearLayout mLly;
    private EditText mTvYyfy;
    private Button mBtnLjgm;
    OilDiscountBean bean;

    @Override
    protected int getLayout() {
        return R.layout.layout_oildiscountdeta;
    }

    String[] strArr;

    @Override
    protected void initComponent() {

        setTitle("加油详情");
        showBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Without this extra the screen shows a toast and finishes, and every view field stays
        // null.
        bean = (OilDiscountBean) getIntent().getSerializableExtra("bean");
        if (bean == null) {
            CustomToast.showToast(context, "网络异常，请稍后再试");
            finish();
        } else {
            mTvJyz = findViewById(R.id.tv_jyz);
            mTvAdress = findViewById(R.id.tv_adress);
            mTvPhone = findViewById(R.id.tv_phone);
            mTvYj = findViewById(R.id.tv_yj);
            tv_con = findViewById(R.id.tv_con);
            mTvZkj = findViewById(R.id.tv_zkj);
            mTvYyfy = findViewById(R.id.tv_yyfy);
            mLly = findViewById(R.id.lly);
            mBtnLjgm = findViewById(R.id.btn_ljgm);

            mTvJyz.setText(bean.getShopmanage_name());
            mTvAdress.setText(bean.getShopmanage_address());
            mTvPhone.setText(bean.getShopmanage_phone());
            tv_con.setText(bean.getShop_introduction());
            // Both prices get a " 元" suffix, and the market price is drawn struck through so it
            // reads as the price before the discount.
            mTvZkj.setText(bean.getDiscount_price() + " 元");
            mTvYj.setText(bean.getMarket_price() + " 元");
            mTvYj.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


            // The picture field holds comma-separated entries, and each one becomes a banner item;
            // a station without pictures shows iv_err.
            String[] imgArr = bean.getShop_picture() == null ? null : bean.getShop_picture().split(",");
            Banner banner = findViewById(R.id.banner);
            ImageView iv_err = findViewById(R.id.iv_err);
            // imgArr may be null here; MyBanner also receives iv_err for the no-picture case, and
            // the banner click listener does nothing.
            MyBanner myBanner = new MyBanner(context, banner);
            myBanner.setShowBanner(imgArr, iv_err, new MyBanner.setOnBannerListener() {
                @Override
                public void OnBannerClick(int postion) {
                }
            });
        }

    }

    @Override
    protected void registerListener() {
        // Without a bean the screen is already closing and its views were not looked up.
        if (bean == null) {
            return;
        }
        mBtnLjgm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens on a press unless isLogin() returns true.
                if (isLogin()) {
                    String money = mTvYyfy.getText().toString();
                    // Only empty text and the exact string "0" are rejected, so "0.0" or "00" pass
                    // on to the payment dialog.
                    if (Tools.isEmpty(money) || "0".equals(money)) {
                        CustomToast.showToast(context, "请输入金额");
                        return;
                    } else {
                        // oiling_money must be set before the dialog, because the apply request
                        // and both payment calls read it from this field.
                        oiling_money = mTvYyfy.getText().toString();
                        selectPayTypeDialog();
                    }
                }
            }
        });
    }

    /**
     * 选择支付类型弹出框
     */
    public void selectPayTypeDialog() {
        // The item order matters: index 0 (Alipay) and index 1 (WeChat) are the type values that
        // insertfueldiscountapply later uses to pick the payment call.
        String[] strArr = {"支付宝", "微信"};
        mSelectDialog = new SelectDialog(this, R.style.ActionSheetDialogStyle, strArr);
        mSelectDialog.setOnItemClickListener(new SelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int type) {
                // Cancel dismisses the dialog and plays the exit animation; choosing an item does
                // not dismiss it here.
                if (type == SelectDialog.CANCEL) {
                    mSelectDialog.dismiss();
                    overridePendingTransition(0, R.anim.activity_out);
                } else {
                    // Both branches pass the chosen index on, so the apply request always comes
                    // first and the payment starts only from its response.
                    if (type == 0) {
                        /*支付宝*/
                        insertfueldiscountapply(type);
                    } else if (type == 1) {
                        /*微信*/
                        insertfueldiscountapply(type);
                    }
                }
            }
        });
    }


    /**
     * 支付宝支付
     */
    private void payAliInfo() {

        String body = "加油打折";
        // oiling_id comes from the apply response, so this call depends on insertfueldiscountapply
        // having run first; the literal arguments are passed through as they stand.
        PayUitil.getPayUitil().getAlipaysignInfo(this, app.userBean.getPerson_id(), "", oiling_money, "1",
                "加油打折", body, "2", oiling_id,
                null, new PayUitil.OnCallBackListener() {
                    @Override
                    public void onCallBack(int code) {
                        // Code 0 leads to the closing notice, -2 means the user cancelled, and any
                        // other code is reported as a failure.
                        if (code == 0) {
                            CustomToast.showToast(context, " 支付成功");
                            showPayInfo();
                        } else if (code == -2) {
                            CustomToast.showToast(context, "取消支付");
                        } else {
                            CustomToast.showToast(context, " 支付失败，请稍后再试");
                        }
                    }
                });

    }

    /**
     * 微信支付
     */
    private void payWeCharInfo() {
        // Without WeChat installed, only a toast is shown and no sign request is made.
        if (PayUitil.getPayUitil().isWeChatAppInstalled(context)) {
            String body = "加油打折";
            // Same argument layout as the Alipay call; oiling_money + "" only turns the field into
            // a string.
            PayUitil.getPayUitil().getWechatSignInfo(this, app.userBean.getPerson_id(), "", oiling_money + "",
                    "1", "加油打折", body, "2", oiling_id,
                    null, new PayUitil.OnCallBackListener() {
                        @Override
                        public void onCallBack(int code) {
                            if (code == 0) {
                                CustomToast.showToast(context, " 支付成功");
                                showPayInfo();
                            } else if (code == -2) {
                                CustomToast.showToast(context, "取消支付");
                            } else {
                                CustomToast.showToast(context, " 支付失败，请稍后再试");
                            }

                        }
                    });
        } else {
            CustomToast.showToast(context, "需要先安装微信");
        }

    }

    /**
     * 支付成功提示，确认后关闭页面
     */
    private void showPayInfo() {

        // Whatever code the notice dialog reports, the callback finishes the activity.
        Tools.showNoticeDialogOnly(context, "支付成功", new Tools.OnCallBackListener() {
            @Override
            public void onCallBack(int code) {
                finish();
            }
        });

    }


    /**
     * oiling_id starts as "" and is overwritten only when a response contains data.oiling_id;
     * otherwise it keeps its earlier value.
     */
    String oiling_money;
    String oiling_id = "";


    /**
     * 提交加油打折申请，成功后发起支付
     */
    private void insertfueldiscountapply(final int type) {
        // The request fields are serialised into one JSON string and sent under the single
        // parameter "data".
        Map<String, Object> map = new HashMap<>();
        map.put("person_id", app.userBean.getPerson_id());
        map.put("shopmanage_id", bean.getShopmanage_id());
        map.put("branum", app.userBean.getBranum());
        map.put("oiling_money", oiling_money);

        Map<String, String> maps = new HashMap<>();
        maps.put("data", new JSONObject(map).toString());
        // The progress view is cleared by showContent in both onSuccess and onFailure, so each
        // outcome ends it.
        showProgress();
        CustomHttp.finalGet("/api/app/activity/fuelDis/insertFuelDiscountApply", maps,
                new SetCusAjaxCallBack<CarOwnerBean>(false, CarOwnerBean.class) {
                    @Override
                    public void onSuccess(NetResult t, CarOwnerBean obj, List<CarOwnerBean>
                            list, String data) {
                        showContent();
                        // Only code 1 counts as success; any other code goes to onFailure with the
                        // server's description, which ends in a toast.
                        if (t.getCode() == 1) {

                            if (Tools.isEmpty(data)) {
                                CustomToast.showToast(context, "获取支付失败，请稍后再试");
                                return;
                            } else {
                                try {
                                    // The response string is expected to nest the id, as in
                                    // {"data":{"oiling_id":...}}; if either key is missing,
                                    // payment still starts with the previous oiling_id.
                                    JSONObject jsonObject = new JSONObject(data);
                                    if (jsonObject.has("data")) {
                                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                        if (jsonObject1.has("oiling_id")) {
                                            oiling_id = jsonObject1.getString("oiling_id");
                                        }
                                    }

                                    if (type == 0) {
                                        payAliInfo();

                                        /*支付宝*/
                                    } else if (type == 1) {
                                        payWeCharInfo();
                                        /*微信*/
                                    }
                                } catch (JSONException e) {
                                    // A parse error shows a toast and starts no payment.
                                    e.printStackTrace();
                                    CustomToast.showToast(context, "获取支付失败，请稍后再试");
                                }
                            }
                        } else {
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
