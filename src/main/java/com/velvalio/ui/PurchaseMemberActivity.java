/*
 * Sells a membership package. On start it loads the package list from the server, shows the
 * package at the intent's index, then loads that package's detail rows; the first detail row
 * becomes memberItemBean and its price is shown. The package chooser changes the shown package and
 * reloads its details through the same getMemConfig call. The apply button offers Alipay or
 * WeChat, and each builds an order payload from memberItemBean and hands it to PayUitil.
 * PayUitil's callback code then decides between success (0), cancel (-2) and failure (anything
 * else).
 */
package com.velvalio.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvalio.adapter.MenberAppListAdaper;
import com.velvalio.bean.ServiceItemBean;
import com.velvalio.manager.AppManager;
import com.velvalio.net.CustomHttp;
import com.velvalio.net.NetResult;
import com.velvalio.net.SetCusAjaxCallBack;
import com.velvalio.pro.R;
import com.velvalio.utils.CustomToast;
import com.velvalio.utils.JsonUitl;
import com.velvalio.utils.PayUitil;
import com.velvalio.utils.SelectDialog;
import com.velvalio.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会员申请
 *
 */
public class PurchaseMemberActivity extends BaseActivity {

    /**
     * Package that gets paid for. Only getMemConfig sets it, from the first detail row, so it
     * stays null until that request succeeds.
     */
    ServiceItemBean memberItemBean;
    /**
     * Extra order data passed to the pay call; it is rebuilt on every payment attempt.
     */
    String jsonStr;
    /**
     * Static flag raised after a successful purchase. Nothing in this class clears it, so once set
     * it stays true while the process lives.
     */
    public static boolean isSellMember=false;
    private SelectDialog mSelectDialog;
    private ListView listView;
    private LinearLayout mLlyBtn;
    private TextView mTvJe,mTvXm;
    private Button mBtnSq;
    String[] strArr;
    /**
     * Packages from getMemConfigTypeNew, kept in server order; chooser positions map straight onto
     * this list.
     */
    List<ServiceItemBean> serviceList = new ArrayList<ServiceItemBean>();
    /**
     * Detail rows of the shown package. The adapter holds this same list object, so it is cleared
     * and refilled in place, never replaced.
     */
    List<ServiceItemBean> menberItemList = new ArrayList<ServiceItemBean>();
    MenberAppListAdaper menberInfoListAdaper;
    /**
     * Read from the state_key extra, default 0. A value of 1 makes the package query send the
     * user's own isbuygift value.
     */
    int state=0;
    /**
     * Read from the index extra, default 0. It picks which package is shown first, so it must be
     * smaller than the size of the returned package list.
     */
    int index=0;
    @Override
    protected int getLayout() {
        return R.layout.layout_purmember;
    }

    @Override
    protected void initComponent() {
        setTitle("会员申请");
        Intent intent = getIntent();
        if (intent != null) {
             state=intent.getIntExtra("state_key",0);
             index=intent.getIntExtra("index",0);
            setTitle("新人礼包");
        }
        showBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLlyBtn = (LinearLayout) findViewById(R.id.lly_btn);
        listView= (ListView) findViewById(R.id.mylistview);
        // The adapter is bound to the still empty menberItemList; getMemConfig fills it later and
        // notifies the adapter.
        menberInfoListAdaper = new MenberAppListAdaper(context, menberItemList);
        listView.setAdapter(menberInfoListAdaper);
        mTvJe = (TextView) findViewById(R.id.tv_je);
        mTvXm = (TextView) findViewById(R.id.tv_xm);
        mBtnSq = (Button) findViewById(R.id.btn_sq);
        // Must run after the views are found, because its replies write into mTvXm and mTvJe.
        getMemconfiglist();

    }

    @Override
    protected void registerListener() {
        mLlyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDialog();
            }
        });
        mBtnSq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调起支付
                selectPayTypeDialog();
            }
        });
    }
    /**
     * 选择支付方式
     */
    public void selectPayTypeDialog() {
        // Position 0 is Alipay and position 1 is WeChat; the click handler below depends on this
        // order.
        String[] payTypes = new String[]{"支付宝", "微信"};
        mSelectDialog = new SelectDialog(PurchaseMemberActivity.this, R.style.ActionSheetDialogStyle, payTypes);
        mSelectDialog.setOnItemClickListener(new SelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Here index is the dialog position passed in, not the index field of the
                // activity.
                if(index==0)
                {
                    payAliInfo();
                }else if(index==1)
                {
                    payWeCharInfo();
                }
                else if (index == SelectDialog.CANCEL) {
                    // Cancel closes the sheet and plays the exit animation without starting any
                    // payment.
                    mSelectDialog.dismiss();
                    overridePendingTransition(0, R.anim.activity_out);
                }
            }
        });
    }
    /**
     * Starts an Alipay payment for memberItemBean. It builds jsonStr, passes the package name,
     * price and jsonStr to PayUitil, and reacts to the result code in the callback.
     */
    private void payAliInfo() {
        String body="会员申请";
        if(!Tools.isEmpty(state + ""))
          {
              // Builds a map with member_config_id and isbuygift, both stored as strings, and
              // turns it into text with JsonUitl.
              Map<String, Object> jsonMap =new HashMap();
              jsonMap.put("member_config_id", memberItemBean.getMember_config_id()+"");
              jsonMap.put("isbuygift", 1+"");
              jsonStr= JsonUitl.objectToString(jsonMap);

         }else
        {
            // The other branch sends the bare config id as the order data.
            jsonStr= memberItemBean.getMember_config_id() ;
        }
        PayUitil.getPayUitil().getAlipaysignInfo(this, app.userBean.getPerson_id(),memberItemBean.getMeal_name(), memberItemBean.getRecharge(), "1","会员申请",body,"1",jsonStr,"1",new PayUitil.OnCallBackListener() {

            @Override
            public void onCallBack(int state) {
                // This state is the payment result code; it shadows the state field of the
                // activity.
                if (state == 0) {
                    // On success the in-memory user is marked as a member and isSellMember is
                    // raised before the notice is shown.
                    app.userBean.setIs_member("Y");
                    isSellMember=true;
                    Tools.showNoticeDialogOnly(context, "会员购买成功", new Tools.OnCallBackListener() {
                        @Override
                        public void onCallBack(int state) {
                            // Once the notice is acknowledged, MemberInfo is started and
                            // AppManager is asked to finish the top MemberInfo activity.
                            startActivity(new Intent(context, MemberInfo.class));
                            AppManager.getAppManager().finishTopActivity(MemberInfo.class);

                        }
                    });

                } else if (state == -2) {
                    // -2 means the user backed out of the payment; every other non-zero code is
                    // reported as a failure.
                    CustomToast.showToast(context, "取消支付");

                } else {
                    CustomToast.showToast(context, " 支付失败，请稍后再试");
                }
            }
        });
    }

    /**
     * Same flow as payAliInfo but through WeChat. It stops with a toast before building any
     * payload if the WeChat app is not installed.
     */
    private void payWeCharInfo() {
        if (!PayUitil.getPayUitil().isWeChatAppInstalled(context)) {
            CustomToast.showToast(context, "需要先安装微信");
            return;
        }
        if (!Tools.isEmpty(state + "")) {
            Map<String, Object> jsonMap =new HashMap();
            jsonMap.put("member_config_id", memberItemBean.getMember_config_id() + "");
            jsonMap.put("isbuygift", 1+"");
            jsonStr= JsonUitl.objectToString(jsonMap);
        } else {
            jsonStr= memberItemBean.getMember_config_id() ;
        }
        String body="会员申请";
        PayUitil.getPayUitil().getWechatSignInfo(this, app.userBean.getPerson_id(),memberItemBean.getMeal_name(), memberItemBean.getRecharge(), "1","会员申请",body,"1",jsonStr,"1",new PayUitil.OnCallBackListener() {

            @Override
            public void onCallBack(int state) {
                if (state == 0) {
                    app.userBean.setIs_member("Y");
                    isSellMember=true;
                    Tools.showNoticeDialogOnly(context, "会员购买成功", new Tools.OnCallBackListener() {
                        @Override
                        public void onCallBack(int state) {
                            startActivity(new Intent(context, MemberInfo.class));
                            AppManager.getAppManager().finishTopActivity(MemberInfo.class);
                        }
                    });

                } else if (state == -2) {
                    CustomToast.showToast(context, "取消支付");
                } else {
                    CustomToast.showToast(context, " 支付失败，请稍后再试");
                }
            }
        });
    }
    /**
     * Loads the package list, shows the package at index, and chains straight into getMemConfig
     * for that package. One call therefore fills both the name row and the price row.
     */
    public void getMemconfiglist()
    {
        Map<String, Object> map = new HashMap<String, Object>();
        if (state==1)
          {
        // With state 1 the user's own isbuygift value is sent; any other state sends the string 0.
        map.put("isbuygift", app.userBean.getIsbuygift());
          }else
        {
            map.put("isbuygift",0+"");
        }
        Map<String, String> paramsmap = new HashMap<String, String>();
        // The server takes all parameters as one JSON string under the data key.
        paramsmap.put("data", new JSONObject(map).toString());
        CustomHttp.finalGet("/api/app/config/getMemConfigTypeNew", paramsmap, new SetCusAjaxCallBack<ServiceItemBean>(false, ServiceItemBean.class) {
            public void onSuccess(NetResult t, ServiceItemBean obj, List<ServiceItemBean> list, String data) {
                if (t.getCode() == 1) {


                    if (list != null && list.size() > 0) {
                        // The list is cleared and refilled only on a non-empty reply, so an empty
                        // reply keeps the previous packages.
                        serviceList.clear();
                        serviceList.addAll(list);
                        mTvXm.setText(list.get(index).getMeal_name());
                        getMemConfig(serviceList.get(index).getMember_config_id());

                    }
                } else {
                    // A code other than 1 goes through onFailure, so the server's description is
                    // shown as a toast.
                    this.onFailure(null, t.getDesc());
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                CustomToast.showToast(context, strMsg);
            }
        });
    }

    /**
     * Loads the detail rows of one package. The first row becomes memberItemBean and its recharge
     * is shown with the 元 suffix; for example, 99 is shown as 99元.
     */
    public void getMemConfig(String member_config_id)
    {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("member_config_id", member_config_id);
        Map<String, String> paramsmap = new HashMap<String, String>();
        paramsmap.put("data", new JSONObject(map).toString());
        CustomHttp.finalGet("/api/app/config/getMemConfigNew", paramsmap, new SetCusAjaxCallBack<ServiceItemBean>(false, ServiceItemBean.class) {
            public void onSuccess(NetResult t, ServiceItemBean obj, List<ServiceItemBean> list, String data) {
                if (t.getCode() == 1) {
                    if (list != null && list.size() > 0) {
                        menberItemList.clear();
                        menberItemList.addAll(list);
                        // Only the first row is used for payment; the rest are only listed through
                        // the adapter.
                        memberItemBean=list.get(0);
                        mTvJe.setText(memberItemBean.getRecharge()+"元");
                        menberInfoListAdaper.notifyDataSetChanged();

                    }
                } else {
                    this.onFailure(null, t.getDesc());
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                CustomToast.showToast(context, strMsg);
            }
        });
    }
    public void selectDialog() {
        // If no packages are loaded yet, it requests them instead of opening the chooser, so the
        // user has to tap again once they arrive.
        if(serviceList.size()==0)
        {
             getMemconfiglist();
        }else
        {
        // Names are copied in list order, so chooser position i matches serviceList entry i.
        strArr = new String[serviceList.size()];
        for (int i = 0; i < strArr.length; i++) {
            ServiceItemBean configBean = serviceList.get(i);
            strArr[i] = configBean.getMeal_name();
        }
        mSelectDialog = new SelectDialog(PurchaseMemberActivity.this, R.style.ActionSheetDialogStyle, strArr);
        mSelectDialog.setOnItemClickListener(new SelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                if (index == SelectDialog.CANCEL) {
                    mSelectDialog.dismiss();
                    overridePendingTransition(0, R.anim.activity_out);
                } else {
                    if (serviceList == null || serviceList.size() == 0)
                        return;
                    // Positions at or past the size of the list are ignored.
                    if (index < serviceList.size()) {
                        ServiceItemBean configBean = serviceList.get(index);
                        mTvXm.setText(configBean.getMeal_name());
                        // Picking a package reloads its details, which replaces memberItemBean and
                        // the shown price.
                        getMemConfig(configBean.getMember_config_id());
                    }
                }
            }
        });
    }
    }

    private void initList() {
    }
}
