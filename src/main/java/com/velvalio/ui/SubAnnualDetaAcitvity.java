/*
 * Shows one inspection station passed in as the "bean" extra and books an inspection there. The
 * config type for the banner and HTML text comes from the static SubAnnualNewActivity.sub_state: 1
 * gives "03" and 2 gives "04". Picking a handling mode in the SelectDialog sets service_project to
 * 1 or 2 and requests the remaining free counts from getProjectNum. That response fills
 * configBeanList by position and arrStr by service code, and sets the fee text. Booking checks the
 * mode, the counts from configBeanList, and the date in tv_yyrq, in that order, then sends
 * saveInsperctionReview. A mode must therefore be chosen before booking, or service_project stays
 * 0 and booking stops.
 */
package com.velvalio.ui;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvalio.bean.AutoServiceItemBean;
import com.velvalio.bean.ConfigBean;
import com.velvalio.constants.PublicMethod;
import com.velvalio.net.CustomHttp;
import com.velvalio.net.NetResult;
import com.velvalio.net.SetCusAjaxCallBack;
import com.velvalio.pro.R;
import com.velvalio.utils.CustomToast;
import com.velvalio.utils.JsonUitl;
import com.velvalio.utils.SelectDialog;
import com.velvalio.utils.Tools;
import com.velvalio.view.MyBanner;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubAnnualDetaAcitvity extends BaseActivity {
	Banner banner;
	private final String TAG = SubAnnualDetaAcitvity.class.getSimpleName();
	private TextView mTvCx;//商家名称
	private TextView mTvAdress;//地址
	private TextView mTvXm;//项目
	private LinearLayout btn_date_yyrq;
	private TextView mTvPhone;
	private Button btn_ljyy;
	private TextView tv_con;
	private LinearLayout lly_xm;
	private LinearLayout btn_yyxm;
	private TextView tv_yyfy;//预约费用
	private TextView tv_yyrq;
	private TextView tv_yyxm;
	private SelectDialog mSelectDialog;
	AutoServiceItemBean bean;
	private String freeNum="";// 免费次数
	/**
	 * initData fills this with three placeholder beans, and the getProjectNum response overwrites
	 * them by position. saveInsperctionReview reads slot 0 as the inspection count, slot 1 as the
	 * mail-sign count, and slot 2 as the door pickup count.
	 */
	private List<ConfigBean> configBeanList = new ArrayList<>();
	/**
	 * Remaining counts keyed by service code: index 0 is code "6", 1 is "7" and 2 is "8". They
	 * read "0" until getProjectNum supplies them.
	 */
	String[] arrStr={"0","0","0"};
	@Override
	protected int getLayout() {
		return R.layout.layout_subannualdeta;
	}

	@Override
	protected void initComponent() {
		setTitle("检测站详情");
		showBackOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initError(R.drawable.icon_err, new View.OnClickListener() {
			public void onClick(View v) {
				if(bean!=null){
					
				}
			}
		});
		// The error view shows from the start, and the config callback clears it with dismissError
		// once a non-empty list arrives.
		showError();
		// The fields below are read from bean straight away, so the screen needs this extra to be
		// present.
		bean=(AutoServiceItemBean) getIntent().getSerializableExtra(
				"bean");
		mTvCx = (TextView) findViewById(R.id.tv_sjmc);
		mTvAdress = (TextView) findViewById(R.id.tv_adress);
		mTvXm = (TextView) findViewById(R.id.tv_xm);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		tv_con=(TextView) findViewById(R.id.tv_con);
		lly_xm=(LinearLayout) findViewById(R.id.lly_xm);
		tv_yyfy=(TextView) findViewById(R.id.tv_yyfy);
		tv_yyrq=(TextView) findViewById(R.id.tv_yyrq);
		tv_yyxm=(TextView) findViewById(R.id.tv_yyxm);
		btn_date_yyrq=(LinearLayout) findViewById(R.id.btn_date_yyrq);
		btn_ljyy=(Button) findViewById(R.id.btn_ljyy);
		btn_yyxm=(LinearLayout) findViewById(R.id.btn_yyxm);
		mTvCx.setText(bean.getShopmanage_name());
		mTvAdress.setText(bean.getShopmanage_address());
		// Only the exact strings "1,2", "1" and "2" set text, and an empty value hides the row.
		// Any other value, such as "2,1", leaves the layout's text.
		if("1,2".equals(bean.getService_item())){
			mTvXm.setText("洗车、养护");
		}else if("1".equals(bean.getService_item())){
			mTvXm.setText("洗车");
		}else if("2".equals(bean.getService_item())){
			mTvXm.setText("养护");
		}else if(Tools.isEmpty(bean.getService_item())){
			lly_xm.setVisibility(View.GONE);
		}
		mTvPhone.setText(bean.getShopmanage_phone());
		
		initData();
				
	}
	
	private void initData(){
		// initData runs once, from initComponent, so the list holds exactly three entries, which
		// the later set calls never grow.
		for (int i = 0; i < 3; i++) {
			ConfigBean mbean = new ConfigBean();
			configBeanList.add(mbean);
		}
		
		
		// A sub_state other than 1 or 2 keeps "03".
		String type="03";
		if(SubAnnualNewActivity.sub_state==1){
			type="03";
		}
		if(SubAnnualNewActivity.sub_state==2){
			type="04";
		}
		PublicMethod pm = new PublicMethod(this);
		pm.getSysconfig(type, new PublicMethod.OnCallBackListener() {
			
			@Override
			public void onCallBack(NetResult t, ConfigBean configBean,
					List<ConfigBean> list, String desc) {
				Tools.SystemOut("list:"+list);
				if(list!=null&&list.size()>0){
					dismissError();
					ConfigBean con=list.get(0);
					String[] strimages=con.getConfig_content().split(",");
					Banner banner = (Banner)findViewById(R.id.banner);
					ImageView iv_err=(ImageView) findViewById(R.id.iv_err);
					MyBanner mb=new MyBanner(context,banner);
					mb.setShowBanner(strimages, iv_err, new MyBanner.setOnBannerListener() {
						
						@Override
						public void OnBannerClick(int position) {
							
						}
					});
					// Entry 1 is optional HTML, and without it tv_con keeps its layout text.
					if (list.size() > 1) {
						ConfigBean cn=list.get(1);
						tv_con.setText(Html.fromHtml(cn.getConfig_content()));
					}
				}else{
					showError();
				}
				
			}
		});	
		

	}


	@Override
	protected void registerListener() {
		btn_date_yyrq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Whatever text ends up in tv_yyrq is what saveInsperctionReview sends as the
				// start date.
				Tools.selectTime(context,tv_yyrq);
			}
		});
	
		btn_ljyy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(isLogin()&&isMembers()){
					Tools.showNoticeDialog(context, "是否确定预约?",
							new Tools.OnCallBackListener() {
						@Override
						public void onCallBack(int state) {
							if (state == 1) {
								saveInsperctionReview();
							}
						}
					});
				}
			}
		});
		
		btn_yyxm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(isLogin()&&isMembers()){
					// Each choice in the dialog triggers a fresh count request, so the fee text
					// follows the latest pick.
					selectDialog(tv_yyxm);
				}
			}
		});
		
	}
	
	/**
	 * Dialog position p sets service_project to p+1, so the first label gives 1 and the second
	 * gives 2, which is sent as deal_mode.
	 */
	String[] strlabels={"自行前往","代为办理"};
	/**
	 * This stays 0 until a mode is picked, and saveInsperctionReview refuses to book while it is
	 * 0.
	 */
	int service_project;
	/**
	 * 获取检测站免费年检资格数
	 */
	private void getiInsperctionReviewNum() {
		// The server gets one "data" parameter holding this map as JSON, asking for counts of
		// service code "6" at this shop.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("person_id", app.userBean.getPerson_id());
		map.put("service_code", "6");
		map.put("shopmanage_id", bean.getShopmanage_id());
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("data", new JSONObject(map).toString());
		showProgress();
		CustomHttp.finalGet("/api/app/config/getProjectNum", maps,
				new SetCusAjaxCallBack<ConfigBean>(false, ConfigBean.class,true) {
			
			@Override
			public void onSuccess(NetResult t, ConfigBean configBean,
					List<ConfigBean> list, String data) {
				showContent();
				dismissError();
				if (t.getCode() == 1) { 
				
						List<ConfigBean> conlist;
						try {
							// The list is read from element 1 of the response array. An array with
							// a single element makes get(1) throw a JSONException, which is only
							// printed, so the counts and fee text stay unchanged.
							JSONArray jsonArray = new JSONArray(data);
							if (jsonArray != null && jsonArray.length() > 0) {
								conlist = JsonUitl
										.stringToList(jsonArray.get(1).toString(),
												ConfigBean.class);	
								System.out.println("getiInsperctionReviewNum.......data:"+conlist.size());
								for (int i = 0; i < conlist.size(); i++) {
									ConfigBean mbean = conlist.get(i);
									// Only the first three entries replace placeholders by
									// position, but every entry still updates arrStr by its code.
									if (i < configBeanList.size()) {
										configBeanList.set(i, mbean);
									}
									// For example, an entry with service_code "7" and
									// service_count "2" sets arrStr[1] to "2".
									if("6".equals(mbean.getService_code())){
										arrStr[0]=mbean.getService_count();
									} 
									if("7".equals(mbean.getService_code())){
										arrStr[1]=mbean.getService_count();
									} 
									if("8".equals(mbean.getService_code())){
										arrStr[2]=mbean.getService_count();
									} 
								}
								
									
									// sub_state 1 shows the counts for codes "6" and "8", and
									// sub_state 2 shows the counts for "6" and "7".
									if (SubAnnualNewActivity.sub_state == 1) {
										tv_yyfy.setText("免费（年检年审剩余"+arrStr[0]+" 次,上门取车还车次数剩余"+arrStr[2]+"次）");
									}
									if (SubAnnualNewActivity.sub_state == 2) {
										tv_yyfy.setText("免费（年检年审剩余"+arrStr[0]+" 次,邮寄年检标志次数剩余"+arrStr[1]+"次）");
									}
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						
						
				} else {
					// A non-1 code reuses onFailure with a null throwable, so the server's desc
					// appears as a toast.
					onFailure(null, t.getDesc());
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// showContent here clears the progress shown by showProgress on the failure path
				// as well.
				showContent();
				CustomToast.showToast(context, strMsg);
			}
		});
	}


	/**
	 * 立即预约
	 */
	private void saveInsperctionReview() {
			if(service_project==0){
				CustomToast.showToast(context, "请选择项目");
			}else{
				// The counts are read by list position, not by service code.
				int inspection_num=Integer.valueOf(configBeanList.get(0).getService_count());
				int mailsign_num=Integer.valueOf(configBeanList.get(1).getService_count());
				int doorcar_num=Integer.valueOf(configBeanList.get(2).getService_count());
				if (inspection_num <= 0) {
					CustomToast.showToast(context, "您已经没有免费年检年审次数");
				}else{
				// The second mode also needs a remaining extra count: door pickup when sub_state
				// is 1, mail sign when it is 2. A count of zero or less stops with a toast.
				if(service_project==2){
					if (SubAnnualNewActivity.sub_state == 1) {
						if (doorcar_num <= 0) {
							CustomToast.showToast(context, "您已经没有免费取车还车次数");
							return;
						} 
					}
					if (SubAnnualNewActivity.sub_state == 2) {
						if (mailsign_num <= 0) {
							CustomToast.showToast(context, "您已经没有免费邮寄年审贴次数");
							return;
						} 
					}
				}

				String data=tv_yyrq.getText().toString();
				if(Tools.isEmpty(data)){
					CustomToast.showToast(context, "请选择日期");
				}else{
					// A result of 2 from comparing the chosen date with Tools.getTime2() rejects
					// the date, and any other result continues to the request.
					int n=Tools.compare_date(data, Tools.getTime2());
					if(n==2){
						CustomToast.showToast(context, "请选择正确日期");
					}else{
				Map<String, Object> map = new HashMap<String, Object>();
				//年检年审
				map.put("apply_type", SubAnnualNewActivity.sub_state
						+ "");
				map.put("person_id", app.userBean.getPerson_id());
				map.put("license_no", app.userBean.getLicense_no());
				map.put("branum", app.userBean.getBranum());
				map.put("vehicle_id", app.userBean.getVehicle_id());
				//1:自行前往 2:代为办理
				map.put("deal_mode", service_project+"");
				map.put("op_type", "1");
				map.put("isnew", "1");
				map.put("apply_date_start", data);
				map.put("shopmanage_id", bean.getShopmanage_id());
				// This "service_project" value, "a" or "b", follows sub_state and differs from the
				// int field of the same name, which is sent as deal_mode.
				if (SubAnnualNewActivity.sub_state == 1) {
					map.put("service_project", "a");
				} else {
					map.put("service_project", "b");
				}
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("data", new JSONObject(map).toString());
				CustomHttp.finalGet("/api/app/insperction/saveInsperctionReview", maps,
						new SetCusAjaxCallBack<ConfigBean>(false, ConfigBean.class) {
							
					@Override
					public void onSuccess(NetResult t,
							ConfigBean configBean, List<ConfigBean> list,
							String data) {
						if (t.getCode() == 1) {
							Tools.showNoticeDialogOnly(context, "预约成功",
									new Tools.OnCallBackListener() {
										@Override
										public void onCallBack(int state) {
											finish();
										}
									});
						} else {
							// Non-1 codes show the server's desc through onFailure, and the screen
							// stays open.
							onFailure(null, t.getDesc());
						}
					}
					
					@Override
					public void onFailure(Throwable t, String strMsg) {
						CustomToast.showToast(context, strMsg);
					}
				});
				}
				}
				}
				
			}
			

	}
	
	/**
	 * A new dialog is built on each call, and it writes the chosen label into the given TextView.
	 */
	public void selectDialog(final TextView textView) {
		mSelectDialog = new SelectDialog(SubAnnualDetaAcitvity.this,
				R.style.ActionSheetDialogStyle, strlabels);
		mSelectDialog
				.setOnItemClickListener(new SelectDialog.OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						// Positions in range of strlabels select a mode. Position 100 only
						// dismisses the dialog when it equals SelectDialog.CANCEL.
						if (position != 100) {
							if (position < strlabels.length){
									textView.setText(strlabels[position]);
									service_project = position+1;
									
									getiInsperctionReviewNum();

							}
						} else if (position == SelectDialog.CANCEL) {
							mSelectDialog.dismiss();
							overridePendingTransition(0, R.anim.activity_out);
						}
					}
				});

	}

	
}
