/*
 * Login screen: assignViews binds the fields and pre-fills them from the mobile and password
 * stored in AppConfig, registerListener wires the forgot-password and register links and the login
 * button, and userLogin posts the credentials. On code 1 with a non-empty body, the first element
 * of the response's "data" array goes into app.userBean, the entered credentials are saved back to
 * AppConfig for HomeFragment's autoLogin, and the activity finishes; any other code or a network
 * failure shows a toast and keeps the screen open.
 */
package com.velvalio.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvalio.bean.UserBean;
import com.velvalio.constants.Constant;
import com.velvalio.manager.AppConfig;
import com.velvalio.net.CustomHttp;
import com.velvalio.net.NetResult;
import com.velvalio.net.SetCusAjaxCallBack;
import com.velvalio.pro.R;
import com.velvalio.utils.CustomToast;
import com.velvalio.utils.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆
 *
 */
public class LoginActivity extends BaseActivity {
	private ImageView mImgIcon;
	private EditText mTvUserAcc;
	private EditText mTvUserPs;
	private EditText mTvUserYz;
	private ImageView mImgYzm;
	private Button mBtnLogin;
	private TextView mTvWjmm;
	private View mHline;
	private TextView mTvReg;
	
	private void assignViews() {
		mImgIcon = (ImageView)findViewById( R.id.img_icon );
		mTvUserAcc = (EditText)findViewById( R.id.tv_user_acc );
		mTvUserPs = (EditText)findViewById( R.id.tv_user_ps );
		mTvUserYz = (EditText)findViewById( R.id.tv_user_yz );
		mImgYzm = (ImageView)findViewById( R.id.img_yzm );
		mBtnLogin = (Button)findViewById( R.id.btn_login );
		mTvWjmm = (TextView)findViewById( R.id.tv_wjmm );
		mHline = findViewById( R.id.hline );
		mTvReg = (TextView)findViewById( R.id.tv_reg );
		
		//获取
		if(AppConfig.mSharedPreferences==null) {
    		// Initialises AppConfig while its preferences are still null, since the two reads
    		// below depend on them.
    		AppConfig.init(context);
    	}
		// Previously saved credentials, possibly empty, pre-fill both fields.
		mobile = AppConfig.getString("mobile");
		password = AppConfig.getString("password");
		mTvUserAcc.setText(mobile);
		mTvUserPs.setText(password);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.layout_login;
	}


	@Override
	protected void initComponent() {
		assignViews();
	}


	@Override
	protected void registerListener() {
		mTvWjmm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//忘记密码
				startActivity(new Intent(LoginActivity.this, ForgetPassActivity.class));
			}
		});
		
		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input goes into the shared mobile and password fields, which userLogin sends
				// and, on success, saves.
				mobile = mTvUserAcc.getText().toString();
				password = mTvUserPs.getText().toString();
				
				// Account is checked before password, so only one toast shows when both are empty.
				if(Tools.isEmpty(mobile)) {
					CustomToast.showToast(LoginActivity.this, " 请输入的账号");
				}else if(Tools.isEmpty(password)) {
					CustomToast.showToast(LoginActivity.this, " 请输入的密码");
				}else {
					userLogin();
				}
			}
		});
		
		mTvReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//注册 
				startActivity(new Intent(LoginActivity.this, RegistActivity.class));
			}
		});
	}
	
	
	/**
	 * Set by the login button before userLogin runs; userLogin reads these fields, not the views.
	 */
	String mobile;
	String password;
	private void userLogin() {
		Map<String,String> map = new HashMap<String,String>(); 
        map.put("mobile", mobile);
        map.put("password", password);
        
		Map<String,String> mapHashMap = new HashMap<String,String>();  
        mapHashMap.put("data", (new JSONObject(map)).toString());
        showProgress();
        CustomHttp.finalPost(Constant.MAIN_URL, "/api/app/user/userLogin", mapHashMap, new SetCusAjaxCallBack<UserBean>(false,UserBean.class){
			@Override
			public void onSuccess(NetResult t, UserBean obj, List<UserBean> list, String data) {
				showContent();
				if(t.getCode() == 1) {//返回成功
					Tools.SystemOut("data:"+data);
					if(!Tools.isEmpty(data)) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							// Only the first element of the response's "data" array is copied into
							// app.userBean; a parse error is printed and the flow still saves the
							// credentials and finishes.
							JSONArray jsonarray = new JSONArray(jsonObject.get("data").toString());
							JSONObject json = new JSONObject(jsonarray.get(0).toString());
							app.userBean.setUserBean(json);
				    	} catch (JSONException e) {
				    		e.printStackTrace();
				    	}
				    	
						// These saved values are what HomeFragment.autoLogin replays later.
						AppConfig.commitString("mobile", mobile);
						AppConfig.commitString("password", password);
						Tools.SystemOut("getIs_member:"+app.userBean.getIs_member() +
								";getCardno:"+app.userBean.getCardno() +
								";getVehicle_id:"+app.userBean.getVehicle_id());
						// Returns to the previous screen; an empty response body skips saving and
						// finishing, leaving this screen open with no toast.
						finish();
					}
				}else {
					// Non-1 codes show the server's description through onFailure.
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
