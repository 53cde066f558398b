/*
 * Shows one wash or maintenance record and lets the user settle it by scanning a code, cancel it,
 * or navigate to the shop. The record arrives in the launching Intent as the serializable extra
 * "bean". initComponent fills the views and banner from the bean and reads the "isShowDH" extra.
 * registerListener then wires the buttons, so it relies on btn_dh having been found first. A scan
 * result returned to onActivityResult is kept in strResult and sent by balanceEashCarMaintain,
 * while the cancel button calls cancelWashCarMaintain; both requests send their fields as one JSON
 * string and close the screen once the success dialog reports flag 1.
 */
package com.velvalio.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.velvalio.bean.AutoServiceItemBean;
import com.velvalio.constants.Constant;
import com.velvalio.net.CustomHttp;
import com.velvalio.net.NetResult;
import com.velvalio.net.SetCusAjaxCallBack;
import com.velvalio.pro.R;
import com.velvalio.utils.CustomToast;
import com.velvalio.utils.MapUtil;
import com.velvalio.utils.Tools;
import com.velvalio.view.MyBanner;
import com.hz.codescan.MipcaActivityCapture;
import com.youth.banner.Banner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WashCarItemActivity extends BaseActivity {

    private TextView mTvXm;
    private TextView mTvPay;
    private TextView mTvDate;
    private TextView mTvSjmc;
    private TextView mTvAdress;
    private Button mBtnSm;
    private Button mBtnQxyy;
    private Button btn_dh;
    private TextView mTvPaytype;
    /**
     * The record being shown; it is null when the Intent carries no "bean", and then the text
     * views keep their layout defaults.
     */
    AutoServiceItemBean bean;
    private final String TAG = "WashCarItemActivity";
    /**
     * A value of 1 makes the navigation button visible; any other value, including the default 0
     * when the extra is absent, leaves its layout visibility.
     */
    int isShowDH = 0;

    @Override
    protected int getLayout() {
        return R.layout.layout_washcaritem;
    }

    /**
     * Looks up every view except btn_dh, which initComponent finds separately after the bean has
     * been read.
     */
    private void assignViews() {
        mTvXm = (TextView) findViewById(R.id.tv_xm);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvSjmc = (TextView) findViewById(R.id.tv_sjmc);
        mTvAdress = (TextView) findViewById(R.id.tv_adress);
        mTvPay = (TextView) findViewById(R.id.tv_state);
        mTvPaytype = (TextView) findViewById(R.id.tv_paytype);
        mBtnSm = (Button) findViewById(R.id.btn_sm);
        mBtnQxyy = (Button) findViewById(R.id.btn_qxyy);
    }

    @Override
    protected void initComponent() {
        setTitle("业务详情");
        showBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        assignViews();
        bean = (AutoServiceItemBean) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            // configMap maps service codes to names and is filled by the list screen. While it is
            // empty the project text is left unset, and a code missing from it gives a null
            // lookup.
            if(Constant.configMap.size()>0){
                mTvXm.setText(Constant.configMap.get(bean.getService_project()));
            }
            mTvDate.setText(bean.getCretime());
            mTvSjmc.setText(bean.getShopmanage_name());
            mTvAdress.setText(bean.getShopmanage_address());
            // A null or empty price shows the free label instead of an amount.
            if (bean.getPrice() != null && bean.getPrice().length() != 0) {
                mTvPay.setText(bean.getPrice());
            } else {
                mTvPay.setText("免费");
            }
            // Pay types "2" and "1" pick the two labels; any other value leaves the view's layout
            // text.
            if ("2".equals(bean.getPay_type())) {
                mTvPaytype.setText("套餐支付");
            } else if ("1".equals(bean.getPay_type())) {
                mTvPaytype.setText("网上支付");
            }

            // Hides the scan and cancel buttons for any record that was passed in.
            mBtnSm.setVisibility(View.GONE);
            mBtnQxyy.setVisibility(View.GONE);
        }
        isShowDH=getIntent().getIntExtra("isShowDH",0);
        // Found here rather than in assignViews. registerListener sets its click listener, so this
        // lookup has to happen before that.
        btn_dh=(Button)findViewById(R.id.btn_dh);
        if(isShowDH==1){
            btn_dh.setVisibility(View.VISIBLE);
        }


        // Shop pictures arrive as one comma-separated string, and each piece becomes a banner
        // image. A value with no comma gives a single entry; no bean or no picture shows iv_err.
        String[] imgArr = bean == null || bean.getShop_picture() == null ? null : bean.getShop_picture().split(",");
        Banner bannner = (Banner) findViewById(R.id.banner);
        ImageView iv_err = (ImageView) findViewById(R.id.iv_err);

        // Click positions are ignored, so the banner only displays the images.
        MyBanner myBanner = new MyBanner(context, bannner);
        myBanner.setShowBanner(imgArr, iv_err, new MyBanner.setOnBannerListener() {

            @Override
            public void OnBannerClick(int position) {
            }
        });

    }

    @Override
    protected void registerListener() {
        mBtnQxyy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelWashCarMaintain();
            }

        });

        mBtnSm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 打开扫描界面扫描条形码或二维码
                Intent openCameraIntent = new Intent();
                // The scanner is started for a result with request code 1000, and its decoded text
                // comes back to onActivityResult.
                openCameraIntent.setClass(context, MipcaActivityCapture.class);
                openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(openCameraIntent, 1000);
            }
        });  // 导航
        btn_dh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Coordinates are stored as strings; a shop without them is not navigated to.
                if (Tools.isEmpty(bean.getLat()) || Tools.isEmpty(bean.getLng())) {
                    return;
                }
                // The strings are parsed to degrees at click time, so the bean's current values
                // are used; latitude goes first in LatLng.
                double strlat = Double.valueOf(bean.getLat());
                double strlng = Double.valueOf(bean.getLng());
                LatLng p2 = new LatLng(strlat, strlng);
                // The destination POI carries the shop name and an empty id, and MapUtil's shared
                // instance is handed it to open navigation.
                Poi end = new Poi(bean.getShopmanage_name(), p2, "");
                MapUtil.getMapUtil().showAmapNaviPage(end);
            }
        });
    }

    /**
     * Holds the last scanned text. onActivityResult writes it just before balanceEashCarMaintain
     * reads it as the qrcode field.
     */
    String strResult;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result that carries an Intent triggers settlement, so a cancelled scan does
        // nothing. The code is read from the "result" extra.
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                strResult = intent.getExtras().getString("result");
                balanceEashCarMaintain();
            }
        }
    }

    /**
     * 洗车保养-结算
     */
    private void balanceEashCarMaintain() {
        // Settlement sends the record id as objid, the vehicle and person from the signed-in user,
        // the shop id and the scanned code; operation_type and type are both "3".
        Map<String, Object> mapObject = new HashMap<String, Object>();
        mapObject.put("objid", bean.getWashcar_maintain_id());
        mapObject.put("vehicle_id", app.userBean.getVehicle_id());
        mapObject.put("person_id", app.userBean.getPerson_id());
        mapObject.put("operation_type", "3");
        mapObject.put("shopmanage_id", bean.getShopmanage_id());
        mapObject.put("qrcode", strResult);
        mapObject.put("type", "3");

        Map<String, String> mapString = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject(mapObject);
        // The server takes every field inside a single "data" parameter that holds the JSON text.
        mapString.put("data", jsonObject.toString());

        // showContent undoes showProgress in both callbacks, so the spinner clears on success, on
        // a server error code and on a network failure.
        showProgress();
        CustomHttp.finalGet("/api/app/washcarMaintain/balanceWashcarMaintainNew", mapString, new SetCusAjaxCallBack<AutoServiceItemBean>(false, AutoServiceItemBean.class) {

            @Override
            public void onSuccess(NetResult t, AutoServiceItemBean obj, List<AutoServiceItemBean> list, String strData) {
                showContent();
                // Code 1 is success, and the dialog's callback finishes the activity only when
                // flag is 1. Any other code reuses onFailure so that its desc is toasted.
                if (t.getCode() == 1) {
                    Tools.showNoticeDialogOnly(context, "结算成功",
                            new Tools.OnCallBackListener() {

                                @Override
                                public void onCallBack(int flag) {
                                    if (flag == 1) {
                                        finish();
                                    }
                                }
                            });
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

    /**
     * 洗车保养-取消
     */
    private void cancelWashCarMaintain() {
        // Cancellation identifies the record by washcar_maintain_id and service_project, adds
        // op_type "2" and the user's person_id, and is sent the same way as settlement.
        Map<String, Object> mapObject = new HashMap<String, Object>();
        mapObject.put("washcar_maintain_id", bean.getWashcar_maintain_id());
        mapObject.put("service_project", bean.getService_project());
        mapObject.put("op_type", "2");
        mapObject.put("person_id", app.userBean.getPerson_id());

        Map<String, String> mapString = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject(mapObject);
        mapString.put("data", jsonObject.toString());

        showProgress();
        CustomHttp.finalGet("/api/app/washcarMaintain/cancelWashcarMaintain", mapString, new SetCusAjaxCallBack<AutoServiceItemBean>(false, AutoServiceItemBean.class) {

            @Override
            public void onSuccess(NetResult t, AutoServiceItemBean obj, List<AutoServiceItemBean> list, String strData) {
                showContent();
                // Same success and failure handling as settlement, with the cancel message shown
                // in the dialog.
                if (t.getCode() == 1) {
                    Tools.showNoticeDialogOnly(context, "取消成功",
                            new Tools.OnCallBackListener() {

                                @Override
                                public void onCallBack(int flag) {
                                    if (flag == 1) {
                                        finish();
                                    }
                                }
                            });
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
