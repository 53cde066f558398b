/*
 * Screen for listing a used car for sale, or for editing or withdrawing an existing listing when
 * the launching intent carries a MyUserCarItemBean under "bean". initComponent binds the form. In
 * edit mode it also fills the form and seeds the photo grid from the bean's comma-separated image
 * URLs. registerListener wires the date picker, the gearbox chooser and the confirm-then-submit
 * buttons. Photos picked through CameraManager come back in onActivityResult, are posted to
 * handler and added by uploadFile, which uploads each one and later writes the returned URL into
 * the grid entry with the matching id. insertMyusedCarApply and updateMyusedCarinfo both read and
 * validate the form, join the grid entries into comma lists and send everything as one JSON "data"
 * parameter.
 */
package com.velvalio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.velvalio.adapter.GridViewAddImgesAdpter;
import com.velvalio.bean.MyUserCarItemBean;
import com.velvalio.bean.StringBean;
import com.velvalio.constants.PublicMethod;
import com.velvalio.net.CustomHttp;
import com.velvalio.net.NetResult;
import com.velvalio.net.SetCusAjaxCallBack;
import com.velvalio.pro.R;
import com.velvalio.utils.CameraManager;
import com.velvalio.utils.CustomToast;
import com.velvalio.utils.SelectDialog;
import com.velvalio.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SellCarActivity extends BaseActivity{
	
	private EditText mTvPp,mTvXh,mTvGg,mTvJg,mTvXclc,mTvPl,mTvPzd,mTvGhcs,mEtClms;
	private TextView mTvJsq,mTvSpsj;
	private Button mBtnTj,btn_yyxm,btn_xg,btn_qx,mBtnDateSp;
	/**
	 * Form values are copied from the views only at submit time; brand, sale_price,
	 * running_mileage and gearbox start as empty strings, the others as null until the first
	 * submit.
	 */
	String brand="",model,specification,sale_price="",running_mileage="",gearbox="",displacement,license_plate,license_date,change_number,car_descriptions;
	/**
	 * Comma-joined grid positions and image URLs, rebuilt from scratch on every submit.
	 */
	String upload_file_id ,imageUrl;
	private GridView gw;
	SelectDialog mSelectDialog;
	private GridViewAddImgesAdpter gridViewAddImgesAdpter;
	/**
	 * Photo grid entries shared with the adapter; an entry's id links it to its upload callback,
	 * and its imgurl is what gets submitted.
	 */
	private List<StringBean> datas;
	/**
	 * Labels offered by selectDialog; the chosen label's text itself is what is sent as gearbox.
	 */
	String[] strlabels= {"手动","自动"};
	/**
	 * Listing being edited, taken from the intent; null means a new listing, while the edit and
	 * cancel requests read its used car id and branum.
	 */
	MyUserCarItemBean bean;
	@Override
	protected int getLayout() {
		return R.layout.layout_sellcar;
	}
	@Override
	protected void initComponent() {
		setTitle("我要卖车");
		showBackOnClick(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mTvPp = (EditText)findViewById(R.id.tv_pp);
		mTvXh = (EditText)findViewById(R.id.tv_xh);
		mTvGg = (EditText)findViewById(R.id.tv_gg);
		mTvJg = (EditText)findViewById(R.id.tv_jg);
		mTvXclc = (EditText)findViewById(R.id.tv_xclc);
		mTvJsq = (TextView)findViewById(R.id.tv_bsx);
		mTvPl = (EditText)findViewById(R.id.tv_pl);
		mTvPzd = (EditText)findViewById(R.id.et_pzd);
		mTvSpsj = (TextView)findViewById(R.id.tv_spsj);
		mBtnDateSp= (Button)findViewById(R.id.btn_date_sp);
		mBtnTj = (Button)findViewById(R.id.btn_tj);
		
		btn_yyxm = (Button)findViewById(R.id.btn_yyxm);
		btn_xg = (Button)findViewById(R.id.btn_xg);
		btn_qx = (Button)findViewById(R.id.btn_qx);
		mTvGhcs = (EditText)findViewById(R.id.tv_ghcs);
		mEtClms = (EditText)findViewById(R.id.et_clms);
		gw = (GridView)findViewById(R.id.gw);
		
		datas = new ArrayList<>();
		
		// A present bean switches the screen to edit mode: the edit and cancel buttons are shown
		// and the publish button is hidden.
		bean = (MyUserCarItemBean)getIntent().getSerializableExtra("bean");
		if(bean!=null){
			btn_xg.setVisibility(View.VISIBLE);
			btn_qx.setVisibility(View.VISIBLE);
			mBtnTj.setVisibility(View.GONE);
			
			// Existing images become grid entries whose ids equal their index, and the shared id
			// counter is left at the last index so later uploads continue from there; for example,
			// three URLs give ids 0, 1, 2 and the next new photo gets 3.
			String[] imgs = bean.getImageUrl().split(",");
			if(imgs!=null && imgs.length>0){				
				for(int i=0; i<imgs.length; i++){					
					StringBean bean = new StringBean();
					id = i;
					bean.setId(i);
					bean.setImgurl(imgs[i]);
					datas.add(bean);
				}
			}
			// The loop's local StringBean is out of scope here, so these reads use the bean field.
			mTvPp.setText(bean.getBrand());
			mTvXh.setText(bean.getModel());
			mTvGg.setText(bean.getSpecification());
			mTvJg.setText(bean.getSale_price());
			mTvXclc.setText(bean.getRunning_mileage());
			mTvJsq.setText(bean.getGearbox());
			mTvPl.setText(bean.getDisplacement());
			mTvPzd.setText(bean.getLicense_plate());
			mTvSpsj.setText(bean.getLicense_date());
			mTvGhcs.setText(bean.getChange_number());
			mEtClms.setText(bean.getCar_descriptions());
		}
		// The adapter holds the same datas list, so entries added later in uploadFile appear after
		// notifyDataSetChanged; the adapter is given a limit of 7 images.
		gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, this);
		gridViewAddImgesAdpter.setMaxImages(7);
		gw.setAdapter(gridViewAddImgesAdpter);
		// Every cell tap, whatever its position, opens the camera or album choice; position and id
		// are not used.
		gw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					selectTypeDialog();
			}
		});
	}
	@Override
	protected void registerListener() {
		// The date field and its button open the same picker, and both write the result into
		// mTvSpsj.
		mTvSpsj.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				Tools.selectTime(context,mTvSpsj);
			}
		});
		mBtnDateSp.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				Tools.selectTime(context,mTvSpsj);
			}
		});
		
		// Edit, cancel and publish each require isLogin() to be true and a confirming dialog; only
		// a callback state of 1 proceeds, and any other state does nothing.
		btn_xg.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				if(isLogin()){					
					Tools.showNoticeDialog(context,"是否修改？" ,new Tools.OnCallBackListener() {
						
						@Override
						public void onCallBack(int state) {
							if(state==1){
								updateMyusedCarinfo("1");
								return;
							}
						}
					});
				}
			}
		});
		btn_qx.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				if(isLogin()){					
					Tools.showNoticeDialog(context,"是否取消发布？" ,new Tools.OnCallBackListener() {
						@Override
						public void onCallBack(int state) {
							if(state==1){
								updateMyusedCarinfo("2");
								return;
							}
						}
					});
				}
			}
		});
		mBtnTj.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				if(isLogin()){					
					Tools.showNoticeDialog(context,"是否发布？" ,new Tools.OnCallBackListener() {
						
						@Override
						public void onCallBack(int state) {
							if(state==1){
								insertMyusedCarApply();
								return;
							}
						}
					});
				}
			}
		});
		// The gearbox choice can be opened from either the button or the text field itself.
		btn_yyxm.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				selectDialog(mTvJsq);
			}
		});
		
		mTvJsq.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				selectDialog(mTvJsq);
			}
		});
	}
	/**
	 * Shows strlabels as an action sheet and writes the picked label into textView. An index below
	 * strlabels.length sets the text, and other indices apart from 100 are ignored. The value 100
	 * goes to the SelectDialog.CANCEL check, which dismisses the sheet with the exit animation.
	 */
	public void selectDialog(final TextView textView){
		mSelectDialog = new SelectDialog(this, R.style.ActionSheetDialogStyle,strlabels);
		mSelectDialog.setOnItemClickListener(new SelectDialog.OnItemClickListener() {
			@Override
			public void onItemClick(int which) {
				if(which != 100){
					if(which < strlabels.length)
					textView.setText(strlabels[which]);
				}else{
					if(which == SelectDialog.CANCEL){
						mSelectDialog.dismiss();
						overridePendingTransition(0, R.anim.activity_out);
					}
				}
			}
		});
	}
	/**
	 * Offers camera or album: index 0 opens CameraManager with 1, and index 1 opens it with 5. The
	 * chosen photo comes back through onActivityResult. Any other value only dismisses the sheet,
	 * and only when it equals SelectDialog.CANCEL.
	 */
	public void selectTypeDialog(){
		String[] types = {"相机","相册"};
		mSelectDialog = new SelectDialog(this, R.style.ActionSheetDialogStyle,types);
		mSelectDialog.setOnItemClickListener(new SelectDialog.OnItemClickListener() {
			@Override
			public void onItemClick(int type) {
				if (type == 0) {
					CameraManager.ins().open(SellCarActivity.this, 1,0);
					return;
				} else if (type == 1) {
					CameraManager.ins().open(SellCarActivity.this, 5,0);
					return;
				}else{
					if(type == SelectDialog.CANCEL){
						mSelectDialog.dismiss();
						overridePendingTransition(0, R.anim.activity_out);
					}
				}
			}
		});
	}
	/**
	 * Built on the thread that constructs the activity, so uploadFile runs there after
	 * onActivityResult has returned; only the message code set in onActivityResult is handled, and
	 * others are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0xaaaaaaaa:
				uploadFile(msg.obj.toString());
				
				break;
			}
		}
	};
	/**
	 * Last id given to a grid entry. uploadFile increments it before use, so each new photo gets a
	 * distinct id: starting at 1 for a new listing, or just after the last seeded index in edit
	 * mode.
	 */
	int id = 0;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are dropped, as are results without an Intent; a null path
		// from CameraManager also posts nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if(data!=null){
				String photoPath = CameraManager.ins().cameraManagerResult(requestCode,resultCode, data);
				if (photoPath != null) {
					Message message = new Message();
					message.what = 0xaaaaaaaa;
					message.obj = photoPath;
					handler.sendMessage(message);
				}
		}
	}
	/**
	 * Adds the photo to the grid at once with only its local path, then starts the upload. The
	 * entry's imgurl stays unset until the callback fills it in.
	 */
	public void uploadFile(String path){
		id ++;
		StringBean bean = new StringBean();
		bean.setId(id);
		bean.setPath(path);
		datas.add(bean);
		gridViewAddImgesAdpter.notifyDataSetChanged();
		
		PublicMethod publicMethod = new PublicMethod(context);
		publicMethod.uploadFile(id, path, new PublicMethod.OnUpdateImgCallBackListener() {			
			@Override
			public void onCallBack(int id, NetResult t, StringBean obj,	List<StringBean> list, String data) {
				// The entry is looked up by id rather than by position, so it still matches if the
				// list changed while the upload ran; when no entry matches or obj is null, nothing
				// is updated.
				StringBean bean = null;
				for (int i = 0; i < datas.size(); i++) {
					if(id == datas.get(i).getId()){
						bean =  datas.get(i);
						break;
					}
				}
				if(bean!=null && obj!=null){
					bean.setImgurl(obj.getImgurl());
				}
				// Logging only; this loop changes no state.
				for (int i = 0; i < datas.size(); i++) {
					StringBean b = datas.get(i);
					Tools.SystemOut("uploadFile......i:"+i+";id:"+b.getId()+";url:"+b.getImgurl()+";path:"+b.getPath());
				}
			}
		});
	}
	
	/**
	 * 插入我的二手车转卖单申请数据
	 */
	private void insertMyusedCarApply(){
		// Reads every field fresh from the views, then checks them in form order. The first empty
		// one shows its prompt and aborts, so at most one prompt appears per attempt.
		brand = mTvPp.getText().toString();
		model= mTvXh.getText().toString();
		specification = mTvGg.getText().toString();
		sale_price = mTvJg.getText().toString();
		running_mileage= mTvXclc.getText().toString();
		gearbox = mTvJsq.getText().toString();
		displacement= mTvPl.getText().toString();
		license_plate= mTvPzd.getText().toString();
		license_date = mTvSpsj.getText().toString();
		change_number = mTvGhcs.getText().toString();
		car_descriptions= mEtClms.getText().toString();
		
		if(Tools.isEmpty(brand)){
			CustomToast.showToast(context, "请输入品牌");
			return;
		}
		if(Tools.isEmpty(model)){
			CustomToast.showToast(context, "请输入型号");
			return;
		}
		if(Tools.isEmpty(specification)){
			CustomToast.showToast(context, "请输入规格");
			return;
		}
		if(Tools.isEmpty(sale_price)){
			CustomToast.showToast(context, "请输入价格");
			return;
		}
		if(Tools.isEmpty(running_mileage)){
			CustomToast.showToast(context, "请输入行驶公里数");
			return;
		}
		if(Tools.isEmpty(gearbox)){
			CustomToast.showToast(context, "请选择变速箱类型");
			return;
		}
		if(Tools.isEmpty(displacement)){
			CustomToast.showToast(context, "请输入排量");
			return;
		}
		if(Tools.isEmpty(license_plate)){
			CustomToast.showToast(context, "请输入牌照地");
			return;
		}
		if(Tools.isEmpty(license_date)){
			CustomToast.showToast(context, "请输入上牌时间");
			return;
		}
		if(Tools.isEmpty(change_number)){
			CustomToast.showToast(context, "请输入过户次数");
			return;
		}
		if(Tools.isEmpty(car_descriptions)){
			CustomToast.showToast(context, "请输入车辆描述");
			return;
		}
		
		// Joins grid entries in list order: three entries with URLs a, b, c give imageUrl "a,b,c"
		// and upload_file_id "0,1,2". upload_file_id holds list positions, not the entry ids.
		upload_file_id = "";
		imageUrl = "";
		for (int i = 0; i < datas.size(); i++) {
			StringBean b = datas.get(i);
			Tools.SystemOut("imgArr......i:"+i+";id:"+b.getId()+";url:"+b.getImgurl()+";path:"+b.getPath());
			if(i==0){
				imageUrl = b.getImgurl();
				upload_file_id = i+"";
			}else{
				imageUrl+= "," + b.getImgurl();
				upload_file_id += "," + i;
			}
		}
		// An empty grid leaves upload_file_id empty, which is how a missing photo is detected.
		if(Tools.isEmpty(upload_file_id)){
			CustomToast.showToast(context, "请拍车辆照片");
			return;
		}
		// All values go into one map that is serialized to JSON and sent as the single "data"
		// parameter; person_id comes from the logged-in user held by app.
		Map<String, Object>map = new HashMap<String, Object>();
		map.put("person_id", app.userBean.getPerson_id());
		map.put("brand", brand);
		map.put("sale_price", sale_price);
		map.put("model", model);
		map.put("specification", specification);
		map.put("sale_price", sale_price);
		map.put("running_mileage", running_mileage);
		map.put("gearbox", gearbox);
		map.put("displacement", displacement);
		map.put("license_plate", license_plate);
		map.put("license_date", license_date);
		map.put("change_number", change_number);
		map.put("car_descriptions", car_descriptions);
		map.put("license_plate", license_plate);
		map.put("upload_file_id", upload_file_id);
		map.put("imageUrl", imageUrl);
		
		// showProgress here is matched by showContent in both callbacks, so the progress view is
		// cleared on success and on failure.
		showProgress();
		Map<String, String>params = new HashMap<String, String>();
		params.put("data", new JSONObject(map).toString());
		CustomHttp.finalGet("/api/app/activity/usedCar/insertMyUsedCarApply", params, new SetCusAjaxCallBack<StringBean>(false, StringBean.class) {

			@Override
			public void onSuccess(NetResult t, StringBean obj, List<StringBean> list, String data) {
				showContent();
				// Only code 1 counts as success, and the screen closes once the user dismisses the
				// notice. Any other code is routed through onFailure so that its desc is shown as
				// a toast.
				if(t.getCode()==1){
					Tools.showNoticeDialogOnly(context, "发布成功", new Tools.OnCallBackListener() {
						@Override
						public void onCallBack(int state) {
							finish();
						}
					});
				}else{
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
	 * 修改我的二手车转卖单状态
	 */
	private void updateMyusedCarinfo(final String updateType){
		brand = mTvPp.getText().toString();
		model= mTvXh.getText().toString();
		specification = mTvGg.getText().toString();
		sale_price = mTvJg.getText().toString();
		running_mileage= mTvXclc.getText().toString();
		gearbox = mTvJsq.getText().toString();
		displacement= mTvPl.getText().toString();
		license_plate= mTvPzd.getText().toString();
		license_date = mTvSpsj.getText().toString();
		change_number = mTvGhcs.getText().toString();
		car_descriptions= mEtClms.getText().toString();
		
		if(Tools.isEmpty(brand)){
			CustomToast.showToast(context, "请输入品牌");
			return;
		}
		if(Tools.isEmpty(model)){
			CustomToast.showToast(context, "请输入型号");
			return;
		}
		if(Tools.isEmpty(specification)){
			CustomToast.showToast(context, "请输入规格");
			return;
		}
		if(Tools.isEmpty(sale_price)){
			CustomToast.showToast(context, "请输入价格");
			return;
		}
		if(Tools.isEmpty(running_mileage)){
			CustomToast.showToast(context, "请输入行驶公里数");
			return;
		}
		if(Tools.isEmpty(gearbox)){
			CustomToast.showToast(context, "请选择变速箱类型");
			return;
		}
		if(Tools.isEmpty(displacement)){
			CustomToast.showToast(context, "请输入排量");
			return;
		}
		if(Tools.isEmpty(license_plate)){
			CustomToast.showToast(context, "请输入牌照地");
			return;
		}
		if(Tools.isEmpty(license_date)){
			CustomToast.showToast(context, "请输入上牌时间");
			return;
		}
		if(Tools.isEmpty(change_number)){
			CustomToast.showToast(context, "请输入过户次数");
			return;
		}
		if(Tools.isEmpty(car_descriptions)){
			CustomToast.showToast(context, "请输入车辆描述");
			return;
		}
		// Same joining of grid entries as in insertMyusedCarApply, with positions rather than ids
		// in upload_file_id.
		upload_file_id = "";
		imageUrl = "";
		for (int i = 0; i < datas.size(); i++) {
			StringBean b = datas.get(i);
			Tools.SystemOut("imgArr......i:"+i+";id:"+b.getId()+";url:"+b.getImgurl()+";path:"+b.getPath());
			if(i==0){
				imageUrl = b.getImgurl();
				upload_file_id = i+"";
			}else{
				imageUrl+= "," + b.getImgurl();
				upload_file_id += "," + i;
			}
		}
		if(Tools.isEmpty(upload_file_id)){
			CustomToast.showToast(context, "请拍车辆照片");
			return;
		}
		// updateType, the owner and usedCarId are always sent; branum and the form fields are
		// added only for an edit. This reads bean, so it depends on the intent having carried the
		// bean extra.
		Map<String, Object>map = new HashMap<String, Object>();
		map.put("updateType", updateType);
		map.put("person_id", app.userBean.getPerson_id());
		map.put("usedCarId", bean.getUsed_car_id());
		if("1".equals(updateType)){
			map.put("branum", bean.getBranum());
			map.put("brand", brand);
			map.put("sale_price", sale_price);
			map.put("model", model);
			map.put("specification", specification);
			map.put("sale_price", sale_price);
			map.put("running_mileage", running_mileage);
			map.put("gearbox", gearbox);
			map.put("displacement", displacement);
			map.put("change_number", change_number);
			map.put("license_plate", license_plate);
			map.put("license_date", license_date);
			map.put("car_descriptions", car_descriptions);
			map.put("license_plate", license_plate);
			map.put("upload_file_id", upload_file_id);
			map.put("imageUrl", imageUrl);
		}
		
		
		showProgress();
		Map<String, String>params = new HashMap<String, String>();
		params.put("data", new JSONObject(map).toString());
		CustomHttp.finalGet("/api/app/activity/usedCar/updateMyUsedCarInfo", params, new SetCusAjaxCallBack<StringBean>(false, StringBean.class) {

			@Override
			public void onSuccess(NetResult t, StringBean obj, List<StringBean> list, String data) {
				showContent();
				if(t.getCode()==1){
					// The message depends on updateType: "1" gives the edit-success text, and any
					// other value gives the cancel-success text.
					String mess = "1".equals(updateType)?"修改成功":"取消成功";
					Tools.showNoticeDialogOnly(context, mess, new Tools.OnCallBackListener() {
						@Override
						public void onCallBack(int state) {
							finish();
						}
					});
				}else{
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
