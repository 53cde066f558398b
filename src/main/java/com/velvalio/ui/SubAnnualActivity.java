/*
 * Shows the annual-inspection booking screen: initData loads system config "03" through
 * PublicMethod.getSysconfig and fills the banner and an HTML text block, or shows the error view.
 * The error view's retry runs the same load again. onResume greets the user by nickname, or as a
 * guest when not logged in. The book button needs login and membership and a bound plate number,
 * then confirms and submits through PublicMethod.saveInsperctionreview, closing the screen after a
 * success dialog.
 */
package com.velvalio.ui;

import android.content.Intent;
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
 * @Title: 预约年检
 */
public class SubAnnualActivity extends BaseActivity {
	Button btn_ljyy;
	TextView tv_cn;
	TextView tv_title;
	@Override
	protected int getLayout() {
		return R.layout.layout_subannual;
	}

	@Override
	protected void initComponent() {
		setTitle("预约年检");
		showBackOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		initError(R.drawable.icon_err, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		tv_cn=(TextView) findViewById(R.id.tv_cn);
		tv_title=(TextView) findViewById(R.id.tv_title);
		btn_ljyy=(Button) findViewById(R.id.btn_ljyy);

		// The views are looked up before this call because the config callback writes into tv_cn.
		initData();
	}
	
	private void initData(){
		PublicMethod pm = new PublicMethod(this);
		// Entry 0 of the "03" config is a comma-separated image list for the banner. Entry 1, when
		// there is one, is HTML shown in tv_cn.
		pm.getSysconfig("03", new PublicMethod.OnCallBackListener() {
			
			@Override
			public void onCallBack(NetResult t, ConfigBean configBean,
					List<ConfigBean> list, String desc) {
				Tools.SystemOut("list:"+list);
				if(list!=null&&list.size()>0){
					dismissError();
					ConfigBean con=list.get(0);
					// Entry 0's content is split on commas, so "a.jpg,b.jpg" becomes two banner
					// images.
					String[] strimages=con.getConfig_content().split(",");
					Banner banner = (Banner)findViewById(R.id.banner);
					ImageView iv_err=(ImageView) findViewById(R.id.iv_err);
					MyBanner mb=new MyBanner(context,banner);
					mb.setShowBanner(strimages, iv_err, new MyBanner.setOnBannerListener() {
						
						@Override
						public void OnBannerClick(int position) {
							
						}
					});
					// Only entry 0 is required, so a one-entry list leaves tv_cn with its layout
					// text.
					if (list.size() > 1) {
						ConfigBean cn=list.get(1);
						tv_cn.setText(Html.fromHtml(cn.getConfig_content()));
					}
				}else{
					showError();
				}
				
			}
		});	
	}
	
    @Override 
    protected void onResume() {
    	super.onResume();
    	// This runs on every resume, so a login made on another screen shows in the greeting on
    	// return.
    	if (!app.userBean.isLogin) {
    		tv_title.setText(StringUtils.fromHtml("", "red", "游客，", "您好！"));
    	} else {
    		tv_title.setText(StringUtils.fromHtml("", "red", app.userBean.getNickname()+"，", "您好！"));
    	}
    }
	@Override
	protected void registerListener() {
		btn_ljyy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// && skips isMembers() when isLogin() is false; nothing happens unless both return
				// true.
				if(isLogin()&&isMembers()){
					// With no plate number on the user, the dialog offers to open MyCarActivity,
					// and only state 1 opens it.
					if (Tools.isEmpty(app.userBean.getBranum())) {
						Tools.showNoticeDialog(context, "请先绑定车辆信息",
								new Tools.OnCallBackListener() {
									@Override
									public void onCallBack(int state) {
										if (state == 1) {
											startActivity(new Intent(
													context,
													MyCarActivity.class));
										}
									}
								});
					} else {
						Tools.showNoticeDialog(context,
								"是否立即预约？", new Tools.OnCallBackListener() {
									@Override
									public void onCallBack(int state) {
										if (state == 1) {
											saveInsperctionreview();
										}
									}
								});
					}
				}
			}
		});
		

	}
	/**
	 * 立即预约
	 */
	private void saveInsperctionreview() {
		PublicMethod pm = new PublicMethod(this);
		pm.saveInsperctionreview("1", app.userBean,
				new PublicMethod.OnCallBackListener() {

					@Override
					public void onCallBack(NetResult t, ConfigBean obj,
							List<ConfigBean> list, String desc) {
						Tools.SystemOut("list:" + list);
						// Only code 1 is handled, and any other result leaves the screen as it is
						// with no message.
						if (t.getCode() == 1) {
							Tools.showNoticeDialogOnly(context, "您已预约成功！",
									new Tools.OnCallBackListener() {
										@Override
										public void onCallBack(int state) {
											finish();
										}
									});
						}
					}
				});
	}

}
