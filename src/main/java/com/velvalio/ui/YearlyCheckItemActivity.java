/*
 * Shows one inspection or review booking, passed in as the 'bean' intent extra, and lets the user
 * cancel it or settle it by scanning a QR code. initComponent binds the views through assignViews
 * and fills in shop, handling mode, status and date from the bean. It then loads configuration
 * content for the banner and description. The cancel button asks for confirmation in a dialog
 * before calling cancleInsperctionReview. The scan button opens the capture screen, whose result
 * comes back through onActivityResult into strResult and then balanceInsperctionReview. Both
 * requests close the screen once their success dialog is confirmed.
 */
package com.velvalio.ui;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvalio.bean.AutoServiceItemBean;
import com.velvalio.bean.ConfigBean;
import com.velvalio.bean.YearCheckItemBean;
import com.velvalio.constants.PublicMethod;
import com.velvalio.net.CustomHttp;
import com.velvalio.net.NetResult;
import com.velvalio.net.SetCusAjaxCallBack;
import com.velvalio.pro.R;
import com.velvalio.utils.CustomToast;
import com.velvalio.utils.Tools;
import com.velvalio.view.MyBanner;
import com.hz.codescan.MipcaActivityCapture;
import com.youth.banner.Banner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 预约界面
 */
public class YearlyCheckItemActivity extends BaseActivity {
	private Banner mBanner;
	private ImageView mIvErr;
	private TextView mTvSjmc;
	private TextView mTvAdress;
	private LinearLayout mLlyXm;
	private TextView mTvPhone;
	private TextView mTvCon;
	private LinearLayout mLly;
	private Button mBtnSm;
	private Button mBtnQxyy;
	
	YearCheckItemBean bean;
    private final String TAG="YearlyCheckItemActivity";
	@Override
	protected int getLayout() {
		return R.layout.layout_yearlycheckitem;
	}

	@Override
	protected void initComponent() {
		setTitle("预约详情");		
		showBackOnClick(new View.OnClickListener() {  
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The views must be bound before the bean fields are written to them below.
		assignViews();
		bean = (YearCheckItemBean) getIntent().getSerializableExtra("bean");
		if (bean != null) {
			mTvSjmc.setText(bean.getShopmanage_name());
			mTvAdress.setText(bean.getShopmanage_address());
			mTvPhone.setText(bean.getShopmanage_phone());
			// deal_mode 1 and 2 map to the two handling labels; any other value leaves the text
			// unchanged.
			if("1".equals(bean.getDeal_mode())){
				mTvClfs.setText("自行前往");
			} else if("2".equals(bean.getDeal_mode())){
				mTvClfs.setText("代为办理");
			}
			
			if("0".equals(bean.apply_status)){
				mTvState.setText("预约中");
			}else if("1".equals(bean.apply_status)){
				mTvState.setText("办理中");
			}else if("2".equals(bean.apply_status)){
				// A completed booking (status 2) can be neither scanned nor cancelled, so both
				// buttons are hidden.
				mTvState.setText("已完成");
				mBtnSm.setVisibility(View.GONE);
				mBtnQxyy.setVisibility(View.GONE);
			}
			mTvDate.setText(bean.getApply_date_start());
		}
		initData();
	}

	private void assignViews() {
		mBanner = (Banner) findViewById(R.id.banner);
		mIvErr = (ImageView) findViewById(R.id.iv_err);
		mTvSjmc = (TextView) findViewById(R.id.tv_sjmc);
		mTvAdress = (TextView) findViewById(R.id.tv_adress);
		mLlyXm = (LinearLayout) findViewById(R.id.lly_xm);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		mTvCon = (TextView) findViewById(R.id.tv_con);
		mLly = (LinearLayout) findViewById(R.id.lly);
		mBtnSm = (Button) findViewById(R.id.btn_sm);
		mBtnQxyy = (Button) findViewById(R.id.btn_qxyy);
		mTvClfs = (TextView) findViewById(R.id.tv_clfs);
		mTvState = (TextView) findViewById(R.id.tv_state);
		mTvDate = (TextView) findViewById(R.id.tv_date);
	}
	
	/**
	 * Reads bean's apply_type, so it depends on the 'bean' extra having been supplied.
	 */
	private void initData(){				
		// The config key is 04 for apply_type 2, and 03 for apply_type 1 or any other value.
		new PublicMethod(this).getSysconfig(
		        "1".equals(bean.getApply_type())?"03":(
		        "2".equals(bean.getApply_type())?"04":"03"),  new PublicMethod.OnCallBackListener() {
			
			@Override
			public void onCallBack(NetResult t, ConfigBean obj, List<ConfigBean> list,String data) {
				Tools.SystemOut("list:"+list);
				if (list != null && list.size() > 0) {
					dismissError();
					// This local bean shadows the booking field of the same name; the banner and
					// error views below are likewise looked up again as locals.
					ConfigBean bean = list.get(0);
					// The first config's content is split on commas into the array handed to the
					// banner.
					String[] imgArr=bean.getConfig_content().split(",");					 
					Banner mBanner = (Banner) findViewById(R.id.banner);
					ImageView mIvErr = (ImageView) findViewById(R.id.iv_err);
					MyBanner myBanner = new MyBanner(context, mBanner);
					myBanner.setShowBanner(imgArr, mIvErr,new MyBanner.setOnBannerListener() {
						@Override
						public void OnBannerClick(int index) {
						}
					});
					// A second config, when present, holds HTML text for the description view.
					if (list.size() > 1) {
						ConfigBean bean2 = list.get(1);
						mTvCon.setText(Html.fromHtml(bean2.getConfig_content()));
					}
				}else{
					// A null or empty config list shows the error view.
					showError();
				}
			}
		});
	}

	private TextView mTvClfs;
	private TextView mTvState;
	private TextView mTvDate;
	/**
	 * The scanned text, filled by onActivityResult and sent as qrcode by balanceInsperctionReview.
	 */
	String strResult;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not compared, so every OK result that carries data is treated as a
		// scan and starts settlement.
		if (resultCode == RESULT_OK && data != null) {
        	strResult = data.getExtras().getString("result");	
        	balanceInsperctionReview();//年审用
      	}
	}
	

	@Override
	protected void registerListener() {
     mBtnQxyy.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Tools.showNoticeDialog(context, "是否取消预约?", 
					new Tools.OnCallBackListener() {						
						@Override
						public void onCallBack(int state) {
							// Only state 1 from the dialog starts the cancel request; other states
							// leave the booking as it is.
							if (state==1) {
								cancleInsperctionReview();
							}
						}
					});			
		}
	});
     mBtnSm.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
	        i.setClass(context, MipcaActivityCapture.class);
	        // Started for a result with request code 1000; the scan comes back through
	        // onActivityResult.
	        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivityForResult(i,1000);	
		}
	});
	}
	/**
	 * 取消预约.
	 */
	private void cancleInsperctionReview(){
	Map<String, Object> map=new HashMap<>();
	map.put("inspection_id", bean.getInspection_id());
	// service_project is 'a' for apply_type 1 and 'b' for apply_type 2, and it is omitted for any
	// other type.
	if("1".equals(bean.getApply_type())){
	    map.put("service_project", "a");
	}
	if("2".equals(bean.getApply_type())){
		map.put("service_project", "b");
	}
	map.put("op_type", "2");
	map.put("person_id", app.userBean.getPerson_id());
	map.put("deal_mode", bean.getDeal_mode());
	map.put("isnew", "1");	
	Map<String, String> params =new HashMap<String, String>();
	 params.put("data", new JSONObject(map).toString());
	 showProgress();
	 CustomHttp.finalGet("/api/app/insperction/cancleInsperctionReview", params, 
	 new SetCusAjaxCallBack<AutoServiceItemBean>(false, AutoServiceItemBean.class) {
		@Override
		public void onSuccess(NetResult t, AutoServiceItemBean obj,
				List<AutoServiceItemBean> list, String data) {
			showContent();
			// On code 1 a one-button dialog is shown, and the screen closes when it reports state
			// 1; other codes go to onFailure with the server's description.
			if (t.getCode() == 1) {			    		
				   Tools.showNoticeDialogOnly(context, "取消成功", 
						   new Tools.OnCallBackListener() {						
							@Override
							public void onCallBack(int state) {
								if (state==1) {
									finish();
								}
							}
				 });
			}else{
			  onFailure(null, t.getDesc());
			}
		}

		@Override
		public void onFailure(Throwable t, String strMsg) {
			   // Hides the progress shown before the request and reports the message as a toast.
			   showContent();
			   CustomToast.showToast(context,strMsg);
		}
	});
}
/**
 * 结算
 */
private void balanceInsperctionReview(){
	// objid carries the booking id and qrcode the scanned text, while the fixed operation_type 4
	// and type 3 are sent as given.
	Map<String, Object> map=new HashMap<String, Object>();
	map.put("objid", bean.getInspection_id());
	map.put("vehicle_id", app.userBean.getVehicle_id());
	map.put("person_id", app.userBean.getPerson_id());
	map.put("operation_type", "4");
	map.put("shopmanage_id", bean.getShopmanage_id());
	map.put("qrcode", strResult);
	map.put("type", "3");
	Map<String, String> params =new HashMap<String, String>();
	params.put("data", new JSONObject(map).toString());
	showProgress();
	CustomHttp.finalGet("/api/app/insperction/balanceInsperctionReview", params, 
	new SetCusAjaxCallBack<AutoServiceItemBean>(false, AutoServiceItemBean.class) {
		@Override
		public void onSuccess(NetResult t, AutoServiceItemBean obj,
				List<AutoServiceItemBean> list, String data) {
			showContent();
			// Same success handling as cancelling: the dialog's state 1 closes the screen.
			if (t.getCode() == 1) {			    		
				  
				Tools.showNoticeDialogOnly(context, "结算成功", 
						   new Tools.OnCallBackListener() {	
							@Override
							public void onCallBack(int state) {
								if (state==1) {
									  finish();
								}				
								
							}
						});
				
			}else{
			  onFailure(null, t.getDesc());
			}
		}

		@Override
		public void onFailure(Throwable t, String strMsg) {
			  showContent();
			  CustomToast.showToast(context,strMsg);
		}
	});
}
}
