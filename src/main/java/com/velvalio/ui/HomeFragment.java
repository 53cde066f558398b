/*
 * Builds the home screen: initView finds the views, sizes the banner box from the screen height,
 * fills two icon grids whose taps open feature screens by position, and starts four network jobs.
 * The banner config request (type "01") supplies a comma-separated list for MyBanner, the
 * dictionary request refills the shared Constant.configMap, autoLogin replays saved credentials
 * against the login endpoint, and getVersionInfo hands the first UpdateBean to UpdateManager. The
 * login response writes into app.userBean, which the grid taps and onResume read, so app must be
 * assigned before any of them runs.
 */
package com.velvalio.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.velvalio.adapter.GridViewAdapter1;
import com.velvalio.bean.ConfigBean;
import com.velvalio.bean.UpdateBean;
import com.velvalio.bean.UserBean;
import com.velvalio.constants.Constant;
import com.velvalio.constants.PublicMethod;
import com.velvalio.manager.AppConfig;
import com.velvalio.manager.AppContext;
import com.velvalio.manager.UpdateManager;
import com.velvalio.net.CustomHttp;
import com.velvalio.net.NetResult;
import com.velvalio.net.SetCusAjaxCallBack;
import com.velvalio.pro.R;
import com.velvalio.utils.CustomToast;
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

public class HomeFragment extends BaseFragment {
	private String TAG = "HomeFragment....";
	
	Banner banner ;
	
    AppContext app;
    
	/**
	 * Rows for the first grid, each map holding an "image" drawable id and a "text" label; built
	 * once and kept across initView calls because initGridView only fills it while null.
	 */
	private List<Map<String, Object>> data_list;// 功能模块
	/**
	 * Rows for the second grid with only an "image" key, built once like data_list.
	 */
	private List<Map<String, Object>> data_list1;
	private SimpleAdapter sim_adapter;//adapter
	private GridViewAdapter1 sim_adapter1;//adapter
	private GridView gview;// 功能模块
	private GridView gview1;
	private View myView;
	private View view_newuser;
	RelativeLayout rootView ;
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_home, container, false);
        return view;
    }
    
    @Override
    protected void initView(View view) {
    	
        // Cached application object; its userBean is read by the grid handlers and onResume and
        // written by autoLogin.
        app = (AppContext) getActivity().getApplication();
        myView = view ;
		rootView = (RelativeLayout) view.findViewById(R.id.lly_home);
		view_newuser = view.findViewById(R.id.view_newuser);
		gview = (GridView) view.findViewById(R.id.gv_view);
		gview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		gview1 = (GridView) view.findViewById(R.id.gv_view1);
		gview1.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		FrameLayout fl_center = (FrameLayout) view.findViewById(R.id.fly_banner);
		// Banner box height is the screen height divided by 3.5 and truncated, e.g. a 1920-pixel
		// screen gives (int)548.57 = 548 pixels.
		fl_center.getLayoutParams().height=(int)(AppContext.SCREEN_HEIGHT/3.5f);
		
		initGridView();
		initGridView1();
		
		banner = (Banner) view.findViewById(R.id.banner);
    	PublicMethod publicMethod = new PublicMethod(getContext());
        publicMethod.getHomeConfig("01", new PublicMethod.OnCallBackListener(){
			@Override
			public void onCallBack(NetResult t, ConfigBean obj, List<ConfigBean> list,
					String data) {
				
				// iv_err is looked up from the stored root view on each callback and handed to
				// MyBanner along with the image list.
				ImageView iv_err = myView.findViewById(R.id.iv_err);
				// Stays null unless the call returned code 1, a non-null list and a first entry of
				// type "01"; MyBanner receives null in every other case.
				String[] configvalue_arr = null;
				if (t != null) {
					if (t.getCode() == 1) {
						if (list != null) {
							// Only the first config entry is used; its content is split on commas,
							// so "x,y,z" becomes three entries.
							ConfigBean configBean = list.get(0);
							if("01".equals(configBean.getConfig_type())) {
								configvalue_arr = configBean.getConfig_content().split(",");
							}
						}
					}
				}
				
				MyBanner myBanner = new MyBanner(getContext(),banner);
				myBanner.setShowBanner(configvalue_arr,iv_err, new MyBanner.setOnBannerListener(){
					// Taps on banner items have no effect.
					@Override
					public void OnBannerClick(int pos) {
					}
				});
			}});
        
        PublicMethod publicMethod1 = new PublicMethod(getContext());
        publicMethod1.getDatadictByddfld("service_item", new PublicMethod.OnCallBackListener(){
			@Override
			public void onCallBack(NetResult t, ConfigBean obj, List<ConfigBean> list,
					String data) {
				// A null or empty result leaves the previous map as it was; otherwise the map is
				// cleared and rebuilt from this response alone, a repeated code keeping the later
				// name.
				if(list != null && list.size()>0) {
					Constant.configMap.clear();
					for(int i=0;i<list.size();i++) {
						ConfigBean configBean = list.get(i);
						Constant.configMap.put(configBean.getCode(), configBean.getName());
					}
				}
			}});
        
        // Both run on every initView, so each time the view is created a login is attempted (when
        // credentials are saved) and a version check is sent.
        autoLogin();
        getVersionInfo();
    }

	private void initGridView() {

		// 图标
		int icno[] = { R.drawable.gv_item_1, R.drawable.gv_item_2,
				R.drawable.gv_item_3, R.drawable.gv_item_4,
				R.drawable.gv_item_5, R.drawable.gv_item_6,
				R.drawable.gv_item_8 };
		// 文字
		String name[] = { "预约年检", "预约年审", "违章代办", "免费停车",
				"洗车养护","道路救援","免费估价" };

		// Rows are built only on the first call; later calls reuse them and only create a fresh
		// adapter.
		if (this.data_list == null) {
			this.data_list = new ArrayList<Map<String, Object>>();
			// icno and name are paired by index, so both arrays must keep the same length and
			// order; each item's grid position is its index here.
			for (int i = 0; i < icno.length; i++) {
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("image", icno[i]);
				map.put("text", name[i]);
		        
		        data_list.add(map);
			}
		}

		// 查询数组
		String str[] = new String[] { "image", "text" };
		// 查询id
		int ids[] = new int[] { R.id.image, com.hz.camera.R.id.text };
		sim_adapter = new SimpleAdapter(this.getContext(), data_list,
		R.layout.gview_itme, str, ids);
		Log.v(TAG, "sim_adapter:"+sim_adapter);
		Log.v(TAG, "gview:"+gview);
		gview.setAdapter(sim_adapter);
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions follow the order of icno and name above; 0 and 1 open the same booking
				// screen and pick its mode through the static SubAnnualNewActivity.sub_state,
				// which has to be set before startActivity.
				if(arg2==0) {//预约年检
					SubAnnualNewActivity.sub_state = 1;//年检
					startActivity(new Intent(getContext(), SubAnnualNewActivity.class));
				}else if(arg2==1) {//预约年审
					SubAnnualNewActivity.sub_state = 2;//年审
					startActivity(new Intent(getContext(), SubAnnualNewActivity.class));
				}else if(arg2==2) {//违章代办
					// isLogin() gates this entry; when it returns false nothing is started here.
					if(isLogin()) {
						startActivity(new Intent(getContext(), DealllegalIActivity.class));
					}
				}else if(arg2==3) {//免费停车
					if(isLogin()) {
						// Membership counts only for "Y" or "y"; any other value, null included,
						// leads to the dialog offering membership.
						if("Y".equals(app.userBean.getIs_member()) || "y".equals(app.userBean.getIs_member())) {
							Intent intent = new Intent(getContext(), FreeParkListActivity.class);
							startActivity(intent);
						}else {
							Tools.showNoticeDialog(getContext(), "成为会员可以免费停车，是否申请会员？" , new Tools.OnCallBackListener(){
					        	@Override
								public void onCallBack(int state) {
					        		// State 1 from the notice dialog is taken as acceptance and
					        		// opens the membership application.
					        		if(state == 1) {
					        			startActivity(new Intent(getContext(), MemberAppActivity.class));
					        		}
								}});
						}
					}
				}else if(arg2==4) {//洗车养护
					startActivity(new Intent(getContext(), AutoServiceActivity.class));
				}else if(arg2==5) {//道路救援
					startActivity(new Intent(getContext(), RACActivity.class));
				}else if(arg2==6) {//免费估价
					// This entry and positions 1 and 3 of the second grid all open EmActivity,
					// differing only in the "title" extra.
					Intent intent = new Intent(context, EmActivity.class);
					intent.putExtra("title", "免费估价");
					startActivity(intent);
				}
			}
		});
	}
	
	private void initGridView1() {
		Log.v(TAG, "initGridView1...111....");
		// 图标
		int icno[] = { R.drawable.gv1_btn_item_bg_1, R.drawable.gv1_btn_item_bg_2,R.drawable.gv1_btn_item_bg_5,R.drawable.gv1_btn_item_bg_3};
		Log.v(TAG, "initGridView1...222....");
		// Filled once like data_list, holding only image ids.
		if (this.data_list1 == null) {
			this.data_list1 = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < icno.length; i++) {
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("image", icno[i]);
		        data_list1.add(map);
			}
		}
		Log.v(TAG, "initGridView1...333....");
		// 查询数组
		String str[] = new String[] { "image" };
		// 查询id
		int ids[] = new int[] { R.id.btn_item };
		// The adapter receives icno directly, so item order on screen follows that array.
		sim_adapter1 = new GridViewAdapter1(this.getContext(), icno);
		Log.v(TAG, "sim_adapter1:"+sim_adapter1);
		Log.v(TAG, "gview1:"+gview1);
		gview1.setAdapter(sim_adapter1);
		gview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.v(TAG, "gview1...i:"+arg2);
				// Positions follow icno: the third icon (bg_5) is position 2.
				if(arg2==0) {
					startActivity(new Intent(getContext(), CarOwnerActivity.class));
				}else if(arg2==1) {//代步车业务
					Intent intent = new Intent(context, EmActivity.class);
					intent.putExtra("title", "申请代步车");
					startActivity(intent);
				}else if(arg2==2) {//石油优惠
					startActivity(new Intent(getContext(), OilDiscountActivity.class));
				}else if(arg2==3) {//汽车商城
					Intent intent = new Intent(context, EmActivity.class);
					intent.putExtra("title", "汽车商城");
					startActivity(intent);
				}else if(arg2==4) {
					Tools.showTextToast(getContext(), "建设中，敬请期待！");
				}
			}
		});
	}

    @Override
    protected void initListener() {

    }

    @Override
    protected void lazyLoad() {

    }
    
    @Override
	public void onResume() {
		super.onResume();
		// Logs the current user bean on each resume; app comes from initView.
		System.out.println(TAG+"...onResume......"+app.userBean);
	}
    
  //自动登陆
  	private void autoLogin() {
  		// Reads the credentials LoginActivity saves after a successful login; if either is empty
  		// no request is sent and no progress is shown.
  		String mobile = AppConfig.getString("mobile");
  		String password = AppConfig.getString("password");
  		if(!Tools.isEmpty(mobile) && !Tools.isEmpty(password)) {
  			Map<String,String> map = new HashMap<String,String>(); 
              map.put("mobile", mobile);
              map.put("password", password);
              
  			Map<String,String> mapHashMap = new HashMap<String,String>();  
  	        // The request carries a single form field "data" holding the credentials as a JSON
  	        // string, e.g. {"mobile":"...","password":"..."}.
  	        mapHashMap.put("data", (new JSONObject(map)).toString());
  	        // showProgress is matched by showContent in both onSuccess and onFailure.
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
								// The response's "data" member is parsed as an array and only its
								// first element is copied into app.userBean; a JSON error is
								// caught and printed, skipping the gift handling below.
								JSONArray jsonarray = new JSONArray(jsonObject.get("data").toString());
								JSONObject json = new JSONObject(jsonarray.get(0).toString());
								app.userBean.setUserBean(json);
								System.out.println(TAG+"...autoLogin......"+"getIsbuygift："+app.userBean.getIsbuygift());
								// For isbuygift "1", MainActivity either loads its service list
								// first when that list is empty or shows the gift dialog at once;
								// MainActivity.instance must be set by then.
								if(app.userBean!=null && ("1".equals(app.userBean.getIsbuygift()))) {
									if(MainActivity.instance.serviceList.size() == 0) {
										MainActivity.instance.getMemconfiglist();
									}else {
										MainActivity.instance.showDialogGift();
									}
								}
					    	} catch (JSONException e) {
					    		e.printStackTrace();
					    	}
					    }
					}else {
						// A code other than 1 goes through onFailure with the server's
						// description, so both failure paths show the same toast.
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
  	
  	/**
  	 * Requests version info for version_type "2"; on code 1 with a non-empty list, the first entry
  	 * goes to UpdateManager.checkversion.
  	 */
  	private void getVersionInfo(){
  		Map<String,String> map = new HashMap<String,String>(); 
  		map.put("version_type", "2");
  	    
  		Map<String,String> mapHashMap = new HashMap<String,String>();  
  	    mapHashMap.put("data", (new JSONObject(map)).toString());
  	    showProgress();
  	    // Unlike the login call, this uses finalGet without the Constant.MAIN_URL argument.
  	    CustomHttp.finalGet("/api/app/config/getVersionInfo", mapHashMap, new SetCusAjaxCallBack<UpdateBean>(false,UpdateBean.class){
			@Override
			public void onSuccess(NetResult t, UpdateBean obj, List<UpdateBean> list, String data) {
				showContent();
				if(t.getCode() == 1) {//返回成功
		  			if(list!=null && list.size()>0) {
		  				UpdateManager.getUpdateManager().checkversion(context, list.get(0), false);
		  			}
				}else {
					// Same routing as autoLogin: a non-1 code ends in onFailure's toast.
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
