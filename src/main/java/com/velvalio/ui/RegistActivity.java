/*
 * Lets a user register by phone. A code button asks the server to text a verification code, then
 * disables itself for a one-minute countdown. A register button checks the form locally before
 * posting it. Both requests put their fields into one JSON string under a "data" key and show
 * progress until a callback hides it. The countdown runs a Timer whose ticks go to a Handler,
 * which updates the button text; when time runs out, the Handler re-enables the button and calls
 * stopTime so the next request can start a fresh timer.
 */
package com.velvalio.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.velvalio.bean.UpdateBean;
import com.velvalio.bean.UserBean;
import com.velvalio.constants.Constant;
import com.velvalio.net.CustomHttp;
import com.velvalio.net.NetResult;
import com.velvalio.net.SetCusAjaxCallBack;
import com.velvalio.pro.R;
import com.velvalio.utils.CustomToast;
import com.velvalio.utils.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RegistActivity extends BaseActivity {

	private EditText mTvUserAcc;
	private EditText mTvUserPhone, mTvUserYz;
	private Button mBtnFpYzm;
	private EditText mEtPs1, mEtPs2;
	private Button mBtnReg;
	CheckBox btn_agereement;
	TextView tv_agereement;
	

	@Override
	protected int getLayout() {
		return R.layout.layout_reg;
	}

	@Override
	protected void initComponent() {

		mTvUserAcc = (EditText) findViewById(R.id.tv_user_acc);
		mTvUserPhone = (EditText) findViewById(R.id.tv_user_phone);
		mTvUserYz = (EditText) findViewById(R.id.tv_user_yz);
		mBtnFpYzm = (Button) findViewById(R.id.img_yzm);
		mEtPs1 = (EditText) findViewById(R.id.et_ps_1);
		mEtPs2 = (EditText) findViewById(R.id.et_ps_2);
		mBtnReg = (Button) findViewById(R.id.btn_reg);
		btn_agereement = (CheckBox) findViewById(R.id.btn_agereement);
		tv_agereement = (TextView) findViewById(R.id.tv_agereement);
	}

	@Override
	protected void registerListener() {
		mBtnReg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String nickname = mTvUserAcc.getText().toString();
				String mobile = mTvUserPhone.getText().toString();
				String checkCode = mTvUserYz.getText().toString();
				String password = mEtPs1.getText().toString();
				String password1 = mEtPs2.getText().toString();

				// Checks run in this order and only the first failing one shows a toast; the
				// nickname is sent as typed, and the agreement box is checked last.
				if (Tools.isEmpty(mobile)) {
					CustomToast.showToast(context, " 请输入的手机号码");
				} else if (Tools.isEmpty(checkCode)) {
					CustomToast.showToast(context, " 请输入手机验证码");
				} else if (Tools.isEmpty(password)) {
					CustomToast.showToast(context, " 请输入的密码");
				} else if (Tools.isEmpty(password1)) {
					CustomToast.showToast(context, " 请再次输入的密码");
				} else if (!password.equals(password1)) {
					CustomToast.showToast(context, "输入的密码不一致");
				}else if(!btn_agereement.isChecked()){
					CustomToast.showToast(context, "请先阅读<云帆驾伴用户服务协议>");
				}else {
					regist(mobile, nickname, password, checkCode);
				}

			}
		});

		mBtnFpYzm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = mTvUserPhone.getText().toString();
				if (Tools.isEmpty(phone)) {
					CustomToast.showToast(context, "请输入绑定的手机号");
				} else {
					sendMessageInfo(phone);
					// The button is disabled as soon as the request is sent, without waiting for
					// the server's reply, and stays disabled until the countdown ends.
					isBtnClick = false;
					mBtnFpYzm.setEnabled(isBtnClick);
					starTime();
				}
			}
		});
		tv_agereement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyWebView.class);
				startActivity(intent);
			}
		});
		
		btn_agereement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
		
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				System.out.println("btn_agereement....isChecked:"+isChecked);
				
			}
		});
	}

	// 注册
	private void regist(String mobile, String nickname, String password,
			String checkCode) {

		Map<String, String> map = new HashMap<String, String>();

		map.put("mobile", mobile);
		map.put("nickname", nickname);
		map.put("password", password);
		map.put("checkCode", checkCode);

		// The server receives a single "data" parameter whose value is the four fields serialized
		// as one JSON object string, with keys in HashMap order.
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("data", new JSONObject(map).toString());

		showProgress();

		CustomHttp.finalPost(Constant.MAIN_URL, "/api/app/user/userRegister", map2,
				new SetCusAjaxCallBack<UpdateBean>(false, UpdateBean.class) {

					@Override
					public void onSuccess(NetResult t, UpdateBean obj,
							List<UpdateBean> list, String data) {
						showContent();
						Tools.SystemOut("data:" + data + ";t:" + t.getCode());
						// Only code 1 counts as success, and the dialog's callback closes the
						// activity. Any other code is routed to onFailure, so the progress view is
						// hidden and the server's description is shown the same way as a transport
						// failure.
						if (t.getCode() == 1) {

							Tools.showNoticeDialogOnly(context, "注册成功",
									new Tools.OnCallBackListener() {

										@Override
										public void onCallBack(int state) {
											finish();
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

	/*
	 * 发送短信接口
	 */

	private void sendMessageInfo(String mobile) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sendTel", mobile);
		map.put("sendMethod", "sendMessCheck");

		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("data", new JSONObject(map).toString());

		showProgress();

		// Unlike the registration call, this passes only a path, with no base URL, to the GET
		// helper.
		CustomHttp.finalGet("/api/wx/func/sendSms/sendMessageInfo", map2,
				new SetCusAjaxCallBack<UserBean>(false, UserBean.class) {

					@Override
					public void onSuccess(NetResult t, UserBean obj,
							List<UserBean> list, String data) {
						showContent();

						// A successful send also shows the server's description as a toast.
						if (t.getCode() == 1) {

							CustomToast.showToast(context,t.getDesc());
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

	Handler handler;

	Timer timer;
	TimerTask timerTask;
	/**
	 * Seconds left in the countdown; reset to 60 when it expires so the next run starts from a
	 * full minute.
	 */
	int time_num = 60;

	/**
	 * Shared by the code button's click handler and the countdown; false while the button is
	 * disabled.
	 */
	boolean isBtnClick = true;

	private void starTime() {
		System.out.println("starTime...timer:" + timer);
		// A null timer means no countdown is running; while one runs, a second call does nothing.
		if (timer == null) {
			// Built on the UI thread, since starTime runs from a click, so messages sent from the
			// timer thread are handled where the button may be changed.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						time_num--;
						// Starting at 60, the first tick shows 59, and one tick after the tick
						// that shows 0 the button is re-enabled, about 61 seconds in.
						if (time_num < 0) {
							time_num = 60;
							isBtnClick = true;
							mBtnFpYzm.setEnabled(isBtnClick);
							mBtnFpYzm.setText("请获取验证码");
							stopTime();
						} else {
							mBtnFpYzm.setText("剩余：" + time_num + " s");
						}
					}
					super.handleMessage(msg);
				}
			};
			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};
			// First tick after one second, then one per second.
			timer.schedule(timerTask, 1000, 1000);

		}
	}

	private void stopTime() {
		timer.cancel();
		timer.purge();
		// Clearing the field lets starTime's null check build a new Handler, Timer and task next
		// time, since a cancelled Timer cannot be scheduled again.
		timer = null;
	}

	

}
