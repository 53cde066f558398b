/*
 * Settles a wash or maintenance service order for the current user in one of two ways: paying the
 * shown price online, or spending a prepaid service count after scanning the shop's QR code.
 * initComponent reads the shop item and the pricing config from the launching intent, fills the
 * labels and stores either the member fee or the ordinary fee in recharge. The two tab views hold
 * their selection in their tags (1 selected, 0 not), and the confirm button reads viewTab1's tag
 * to choose between the pay-type dialog and the scanner. On success, both paths can lead through a
 * notice dialog to goToWashCarItemActivity, which loads the user's orders and opens the first one.
 */
package com.velvalio.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvalio.bean.AutoServiceItemBean;
import com.velvalio.bean.ConfigBean;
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
import com.hz.codescan.MipcaActivityCapture;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ClearOrderActivity extends BaseActivity {
	private final String TAG = ClearOrderActivity.class.getSimpleName();
	private TextView tvSjmc;
	private TextView tvAdress;
	private TextView tvXm;
	private TextView tvPhone;

	private LinearLayout llyBtn1;
	private View viewTab1;
	private TextView tvPay;

	private LinearLayout llyBtn2;
	private View viewTab2;
	private TextView tvNum;

	private LinearLayout lly;

	private Button btnLjyy;
	private SelectDialog mSelectDialog;
	/**
	 * Pricing and remaining-count config from the intent extra "payBean"; initComponent closes the
	 * screen when it is missing.
	 */
	ConfigBean payBean;
	/**
	 * Shop and order item from the intent extra "bean"; its shop and order ids go into the
	 * settlement and payment requests, so those paths need it non-null.
	 */
	AutoServiceItemBean bean;

	String strArr[];
	/**
	 * jsonStr keeps the extra JSON of the last payment request; strResult keeps the text returned
	 * by the QR scanner.
	 */
	String jsonStr, strResult;
	/**
	 * Price paid online, parsed from the chosen fee string; for example, a fee of "30" gives
	 * 30.0f, which is sent as the text "30.0".
	 */
	float recharge = 0;

	private void assignViews() {
		tvSjmc = (TextView) findViewById(R.id.tv_sjmc);
		tvAdress = (TextView) findViewById(R.id.tv_adress);
		tvXm = (TextView) findViewById(R.id.tv_xm);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		llyBtn1 = (LinearLayout) findViewById(R.id.lly_btn1);
		viewTab1 = findViewById(R.id.view_tab1);
		tvPay = (TextView) findViewById(R.id.tv_pay);
		llyBtn2 = (LinearLayout) findViewById(R.id.lly_btn2);
		viewTab2 = findViewById(R.id.view_tab2);
		tvNum = (TextView) findViewById(R.id.tv_num);
		lly = (LinearLayout) findViewById(R.id.lly);
		btnLjyy = (Button) findViewById(R.id.btn_ljyy);

		// Tab 1 (online payment) starts selected, with the highlighted drawable and tag 1, while
		// tab 2 is plain with tag 0; the click handlers and the confirm button treat these tags as
		// the selection state.
		viewTab1.setBackground(getResources().getDrawable(R.drawable.paybtn_h));
		viewTab1.setTag(1);

		viewTab2.setBackground(getResources().getDrawable(R.drawable.paybtn));
		viewTab2.setTag(0);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_clear_order;
	}

	@Override
	protected void initComponent() {
		setTitle("立即结算");
		assignViews();
		bean = (AutoServiceItemBean) getIntent().getSerializableExtra("bean");
		payBean = (ConfigBean) getIntent().getSerializableExtra("payBean");
		showBackOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The shop labels are filled only when bean was passed.
		if (bean != null) {
			tvSjmc.setText(bean.getShopmanage_name());
			tvAdress.setText(bean.getShopmanage_address());
			tvXm.setText(bean.getService_item_cn());
			tvPhone.setText(bean.getShopmanage_phone());
		}
		// Every step below reads payBean, so without it the screen closes and the return skips the
		// rest of setup.
		if (payBean == null) {
			finish();
			return;
		}
		// Overwrites the item label set from bean, so the config's service name wins when both are
		// present.
		tvXm.setText(payBean.getService_name());

		// The membership flag is accepted in either case; any other value, including null, falls
		// to the ordinary fee. Float.valueOf throws NumberFormatException if the fee text is not a
		// number.
		if ("y".equals(app.userBean.getIs_member()) || "Y".equals(app.userBean.getIs_member())) {
			tvPay.setText(payBean.getMember_user_fee() + "元");
			recharge = Float.valueOf(payBean.getMember_user_fee());
		} else {
			tvPay.setText(payBean.getOrdinary_user_fee() + "元");
			recharge = Float.valueOf(payBean.getOrdinary_user_fee());
		}

		tvNum.setText("您还剩余" + payBean.getService_count() + "次" + payBean.getService_name() + "次数");
	}

	@Override
	protected void registerListener() {
		llyBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tag 1 means tab 1 is already selected, so nothing changes; tag 0 selects tab 1
				// and clears tab 2.
				int position = Integer.valueOf(viewTab1.getTag().toString());
				switch (position) {
				case 1:
					break;
				case 0:
					viewTab1.setBackground(getResources().getDrawable(R.drawable.paybtn_h));
					viewTab1.setTag(1);
					viewTab2.setBackground(getResources().getDrawable(R.drawable.paybtn));
					viewTab2.setTag(0);
					break;
				default:
					viewTab1.setBackground(getResources().getDrawable(R.drawable.paybtn));
					viewTab1.setTag(0);
					viewTab2.setBackground(getResources().getDrawable(R.drawable.paybtn_h));
					viewTab2.setTag(1);
					break;
				}
			}
		});
		llyBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Switching to the count tab is refused while the remaining count is the string
				// "0". Tags are only ever 0 or 1, so position reaching the inner switch is 0, and
				// its default case selects tab 2.
				int position = Integer.valueOf(viewTab2.getTag().toString());
				switch (position) {
				case 1:
					break;
				default:
					if ("0".equals(payBean.getService_count())) {
						Tools.showTextToast(ClearOrderActivity.this,
								"您的" + payBean.getService_name() + "次数已经用完，请选择其他支付方式");
					} else {
						switch (position) {
						case 1:
							viewTab1.setBackground(getResources().getDrawable(R.drawable.paybtn_h));
							viewTab1.setTag(1);
							viewTab2.setBackground(getResources().getDrawable(R.drawable.paybtn));
							viewTab2.setTag(0);
							break;
						default:
							viewTab1.setBackground(getResources().getDrawable(R.drawable.paybtn));
							viewTab1.setTag(0);
							viewTab2.setBackground(getResources().getDrawable(R.drawable.paybtn_h));
							viewTab2.setTag(1);
							break;
						}
					}
					break;
				}
			}
		});
		btnLjyy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With tab 1 selected the user pays online through the pay-type dialog; otherwise
				// a service count is spent, which first needs the shop's QR code scanned under
				// request code 1000.
				int position = Integer.valueOf(viewTab1.getTag().toString());
				if (position == 1) {
					selectPayTypeDialog();
				} else {
					Intent i = new Intent();
					i.setClass(context, MipcaActivityCapture.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(i, 1000);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scanned text is stored in strResult before settlement,
		// because the request sends it as "qrcode".
		if (resultCode == RESULT_OK && data != null) {
			strResult = data.getExtras().getString("result");
			// Only request 1000, the scanner started by the confirm button, leads to settlement.
			switch (requestCode) {
			case 1000:
				balanceEashCarMaintain();
				break;
			}
		}
	}

	/**
	 * 立即结算
	 */
	private void balanceEashCarMaintain() {
		// Sends the count-based settlement. All fields, including fixed codes for operation, type,
		// op_type and pay_type, go into one JSON object, which is sent as the single "data"
		// parameter. The progress view shown here is hidden again in both callbacks.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("objid", bean.getWashcar_maintain_id());
		map.put("vehicle_id", app.userBean.getVehicle_id());
		map.put("person_id", app.userBean.getPerson_id());
		map.put("operation_type", "3");
		map.put("shopmanage_id", bean.getShopmanage_id());
		map.put("qrcode", strResult);
		map.put("type", "3");

		map.put("service_project", payBean.getService_code());
		map.put("op_type", "1");

		map.put("pay_type", "2");
		Map<String, String> dataStr = new HashMap<String, String>();
		dataStr.put("data", (new JSONObject(map)).toString());
		showProgress();
		CustomHttp.finalGet("/api/app/washcarMaintain/balanceWashcarMaintainNew", dataStr,
				new SetCusAjaxCallBack<AutoServiceItemBean>(false, AutoServiceItemBean.class) {
					public void onSuccess(NetResult t, AutoServiceItemBean item, List<AutoServiceItemBean> dataList,
							String allDataStr) {
						showContent();
						if (t.getCode() == 1) {
							// The next screen opens only when the dialog's callback reports 1.
							Tools.showNoticeDialogOnly(context, "结算成功", new Tools.OnCallBackListener() {

								@Override
								public void onCallBack(int value) {
									if (value == 1) {
										goToWashCarItemActivity();
									}
								}
							});
						} else {
							// A code other than 1 reuses onFailure, so the server's description
							// appears as a toast.
							onFailure(null, t.getDesc());
						}
					}

					public void onFailure(Throwable t, String strMsg) {
						showContent();
						CustomToast.showToast(context, strMsg);
					};
				});
	}

	public void selectPayTypeDialog() {
		// Index 0 of this array maps to Alipay and index 1 to WeChat in the listener below;
		// SelectDialog.CANCEL closes the dialog and plays the exit animation.
		String[] array = { "支付宝", "微信" };
		mSelectDialog = new SelectDialog(this, R.style.ActionSheetDialogStyle, array);
		mSelectDialog.setOnItemClickListener(new SelectDialog.OnItemClickListener() {
			@Override
			public void onItemClick(int index) {
				if (index == 0) {
					payAliInfo();
				} else if (index == 1) {
					payWeCharInfo();
				} else if (index == SelectDialog.CANCEL) {
					mSelectDialog.dismiss();
					overridePendingTransition(0, R.anim.activity_out);
				}
			}
		});
	}

	private void payAliInfo() {

		// Extra data sent with the Alipay sign request, also kept in jsonStr.
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("shopmanage_id", bean.getShopmanage_id());
		jsonMap.put("vehicle_id", app.userBean.vehicle_id);
		jsonMap.put("person_id", app.userBean.person_id);
		jsonMap.put("service_project", payBean.getService_code());
		jsonMap.put("pay_type", "1");
		jsonMap.put("price", "" + recharge);
		jsonStr = JsonUitl.objectToString(jsonMap);
		String body = bean.getService_item_cn();
		PayUitil.getPayUitil().getAlipaysignInfo(this, app.userBean.getPerson_id(), bean.getService_item_cn(),
				recharge + "", "1", bean.getService_item_cn(), body, "3", jsonStr, "0", new PayUitil.OnCallBackListener() {
					@Override
					public void onCallBack(int value) {
						// Callback value 0 means success: the shared user bean is marked as a
						// member, so later checks like the one in initComponent pick the member
						// fee, and closing the dialog loads the order list. A value of -2 means
						// the user cancelled; any other value is reported as a failure.
						if (value == 0) {
							app.userBean.setIs_member("Y");
							Tools.showNoticeDialogOnly(context, "购买成功", new Tools.OnCallBackListener() {
								@Override
								public void onCallBack(int value) {
									goToWashCarItemActivity();
								}
							});
						} else if (value == -2) {
							CustomToast.showToast(context, "取消支付");
						} else {
							CustomToast.showToast(context, " 支付失败，请稍后再试");
						}
					}
				});
	}

	private void payWeCharInfo() {
		// WeChat payment needs the WeChat app installed; without it only a toast is shown and no
		// request is sent.
		if (!PayUitil.getPayUitil().isWeChatAppInstalled(context)) {
			CustomToast.showToast(context, "需要先安装微信");
		} else {
			Map<String, Object> jsonMap = new HashMap<String, Object>();
			jsonMap.put("shopmanage_id", bean.getShopmanage_id());
			jsonMap.put("vehicle_id", app.userBean.vehicle_id);
			jsonMap.put("person_id", app.userBean.person_id);
			jsonMap.put("service_project", payBean.getService_code());
			jsonMap.put("pay_type", "1");
			jsonMap.put("price", "" + recharge);
			jsonStr = JsonUitl.objectToString(jsonMap);
			String body = bean.getService_item_cn();
			PayUitil.getPayUitil().getWechatSignInfo(this, app.userBean.getPerson_id(), bean.getService_item_cn(),
					recharge + "", "1", bean.getService_item_cn(), body, "3", jsonStr, "0", new PayUitil.OnCallBackListener() {
						@Override
						public void onCallBack(int value) {
							// Same result codes as the Alipay path: 0 for success, -2 for
							// cancelled, anything else for failure.
							if (value == 0) {
								app.userBean.setIs_member("Y");
								Tools.showNoticeDialogOnly(context, "购买成功", new Tools.OnCallBackListener() {
									@Override
									public void onCallBack(int value) {
										goToWashCarItemActivity();
									}
								});
							} else if (value == -2) {
								CustomToast.showToast(context, "取消支付");
							} else {
								CustomToast.showToast(context, " 支付失败，请稍后再试");
							}
						}
					});
		}
	}

	private void goToWashCarItemActivity() {
		// Fetches the first page (page 0, 20 rows) of this user's orders and opens the first entry
		// in WashCarItemActivity.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("currentpage", 0);
		map.put("pagesize", 20);
		map.put("person_id", app.userBean.getPerson_id());
		Map<String, String> dataStr = new HashMap<String, String>();
		dataStr.put("data", (new JSONObject(map)).toString());
		showProgress();
		CustomHttp.finalGet("/api/app/washcarMaintain/washcarMaintainList", dataStr,
				new SetCusAjaxCallBack<AutoServiceItemBean>(false, AutoServiceItemBean.class) {
					public void onSuccess(NetResult t, AutoServiceItemBean item, List<AutoServiceItemBean> dataList,
							String allDataStr) {
						showContent();
						if (t.getCode() == 1) {
							if (dataList != null && dataList.size() > 0) {
								AutoServiceItemBean item1 = dataList.get(0);
								Intent intent = new Intent(ClearOrderActivity.this, WashCarItemActivity.class);
								intent.putExtra("bean", item1);
								startActivity(intent);
								AppManager.getAppManager().finishTopActivity(WashCarItemActivity.class);
							} else {
								// An empty list, a code other than 1 and a network failure all end
								// the same way: a notice, then the order list screen.
								Tools.showNoticeDialogOnly(context, "暂无订单信息", new Tools.OnCallBackListener() {
									@Override
									public void onCallBack(int value) {
										startActivity(new Intent(ClearOrderActivity.this, WashCarListActivity.class));
										AppManager.getAppManager().finishTopActivity(WashCarListActivity.class);
									}
								});
							}
						} else {
							Tools.showNoticeDialogOnly(context, "暂无订单信息", new Tools.OnCallBackListener() {
								@Override
								public void onCallBack(int value) {
									startActivity(new Intent(ClearOrderActivity.this, WashCarListActivity.class));
									AppManager.getAppManager().finishTopActivity(WashCarListActivity.class);
								}
							});
						}
					}

					public void onFailure(Throwable t, String strMsg) {
						showContent();
						Tools.showNoticeDialogOnly(context, "暂无订单信息", new Tools.OnCallBackListener() {
							@Override
							public void onCallBack(int value) {
								startActivity(new Intent(ClearOrderActivity.this, WashCarListActivity.class));
								AppManager.getAppManager().finishTopActivity(WashCarListActivity.class);
							}
						});
					};
				});
	}
}
