/*
 * Receives WeChat pay results: the SDK handler passes each incoming intent to onResp, which maps
 * the result code onto PayUitil's shared listener and then closes the page.
 */
package com.velvalio.pro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvalio.constants.Constant;
import com.velvalio.utils.PayUitil;

/**
 * 微信支付结果回调页（微信按 包名.wxapi.WXPayEntryActivity 回调）。
 * 把结果交给 PayUitil 的 listener：微信 0 成功 → 0，-2 用户取消 → -2，其它 → -3 失败。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
        // 不是微信发来的结果时没有界面可显示，直接关闭
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer result instead of the intent that created
        // the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The listener is read from the PayUitil singleton when the result arrives, so
            // whichever listener was set last receives it; if none is set, the result is dropped.
            PayUitil.OnCallBackListener listener = PayUitil.getPayUitil().onlistener;
            if (listener != null) {
                if (resp.errCode == 0) {
                    listener.onCallBack(0);
                } else if (resp.errCode == -2) {
                    listener.onCallBack(-2);
                } else {
                    listener.onCallBack(-3);
                }
            }
        }
        // The page closes after every response, including responses that are not payments.
        finish();
    }
}
