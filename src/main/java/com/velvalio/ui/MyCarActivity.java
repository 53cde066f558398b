/*
 * Shows and edits the user's saved vehicle: on start it fetches the record and fills the form and
 * two image grids, and the save button checks the form and sends it back. Vehicle type and use
 * type are picked from dictionary lists that are fetched on first click and then cached, and the
 * chosen ConfigBean supplies the code that is saved. Tapping a grid records which grid was tapped
 * in gw_state and offers camera or album; the picked path comes back through onActivityResult and
 * the handler to uploadFile, which adds a placeholder entry and fills in its URL when the upload
 * answers. The shared id counter ties each upload to its entry, and isUploading blocks new picks
 * until the pending upload answers.
 */
package com.velvalio.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvalio.adapter.GridViewAddImgesAdpter;
import com.velvalio.bean.CarInfoBean;
import com.velvalio.bean.ConfigBean;
import com.velvalio.bean.StringBean;
import com.velvalio.constants.PublicMethod;
import com.velvalio.net.CustomHttp;
import com.velvalio.net.NetResult;
import com.velvalio.net.SetCusAjaxCallBack;
import com.velvalio.pro.R;
import com.velvalio.utils.CameraManager;
import com.velvalio.utils.CustomToast;
import com.velvalio.utils.SelectDialog;
import com.velvalio.utils.StringUtils;
import com.velvalio.utils.Tools;
import com.velvalio.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * context, app, showProgress, showContent and the title and button helpers used below are
 * inherited from BaseActivity.
 */
public class MyCarActivity extends BaseActivity {

	private String TAG = "MyCarActivity";
	/**
	 * Holds the first record returned by getVecInfo; it stays null when the user has no saved
	 * vehicle or the load fails.
	 */
	CarInfoBean carInfoBean;
	private MyGridView gw;
	private MyGridView gw1;
	private GridViewAddImgesAdpter gridViewAddImgesAdpter;
	private GridViewAddImgesAdpter gridViewAddImgesAdpter1;
	/**
	 * datas backs gw (vehicle photos) and datas1 backs gw1 (certificate photos, capped at three in
	 * initComponent); an entry with a non-empty image URL is what gets saved.
	 */
	private List<StringBean> datas;
	private List<StringBean> datas1;
	private EditText etCp;
	private EditText etPp;
	private EditText etXh;
	private EditText etFdj;
	private EditText etCjh;
	private LinearLayout btnCllx;
	private TextView tvCllx;
	private LinearLayout btnSylx;
	private TextView tvSylx;
	private LinearLayout btnTcrq;
	private TextView tvTcrq;
	private LinearLayout btnXcnjrq;
	private TextView tvXcnjrq;
	private EditText etHdzrs;

	int gw_state = 0;// 0--车辆图片(gw)，1--证件图片(gw1)
	/**
	 * Set when uploadFile starts and cleared by its callback; both grids' tap handlers check it,
	 * so at most one upload is pending at a time.
	 */
	boolean isUploading = false;
	/**
	 * 选择对话框
	 */
	SelectDialog mSelectDialog;
	/**
	 * Dictionary caches for the two pickers; an empty list means not loaded yet, so the next
	 * button tap fetches it.
	 */
	List<ConfigBean> vecConfigList = new ArrayList<ConfigBean>();
	List<ConfigBean> useConfigList = new ArrayList<ConfigBean>();
	/**
	 * The selected items whose codes saveUserCarInfo sends; getVecInfo or a picker choice fills
	 * them.
	 */
	ConfigBean vecConfigItme;
	ConfigBean useConfigItme;

	/**
	 * Handler() binds to the thread that creates the activity, so uploadFile runs there rather
	 * than directly inside onActivityResult.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only messages with the code that onActivityResult sets trigger an upload; any other
			// message is ignored.
			if (msg.what == 0xaaaaaaaa) {
				uploadFile(msg.obj.toString());
			}
		}
	};

	private void assignViews() {
		etCp = (EditText) findViewById(R.id.et_cp);
		etPp = (EditText) findViewById(R.id.et_pp);
		etXh = (EditText) findViewById(R.id.et_xh);
		etFdj = (EditText) findViewById(R.id.et_fdj);
		etCjh = (EditText) findViewById(R.id.et_cjh);
		btnCllx = (LinearLayout) findViewById(R.id.btn_cllx);
		tvCllx = (TextView) findViewById(R.id.tv_cllx);
		btnSylx = (LinearLayout) findViewById(R.id.btn_sylx);
		tvSylx = (TextView) findViewById(R.id.tv_sylx);
		btnTcrq = (LinearLayout) findViewById(R.id.btn_tcrq);
		tvTcrq = (TextView) findViewById(R.id.tv_tcrq);
		btnXcnjrq = (LinearLayout) findViewById(R.id.btn_xcnjrq);
		tvXcnjrq = (TextView) findViewById(R.id.tv_xcnjrq);
		etHdzrs = (EditText) findViewById(R.id.et_hdzrs);
		gw = (MyGridView) findViewById(R.id.gw);
		gw1 = (MyGridView) findViewById(R.id.gw1);

		btnCllx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap fetches the list, and the fetch callback opens the picker; if the
				// fetch returns nothing, no picker appears and the next tap fetches again.
				if (vecConfigList.size() == 0) {
					qryDatadictByddfld("vectype");
				} else {
					selectConfigDialog("vectype");
				}
			}
		});

		btnSylx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (useConfigList.size() == 0) {
					qryDatadictByddfld("usenature");
				} else {
					selectConfigDialog("usenature");
				}
			}
		});

		btnTcrq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen dates are read back as plain view text when saving and are sent
				// without any format check.
				Tools.selectTime(context, tvTcrq);
			}
		});
		btnXcnjrq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tools.selectTime(context, tvXcnjrq);
			}
		});
	}

	@Override
	protected int getLayout() {
		return R.layout.layout_mycar;
	}

	@Override
	protected void initComponent() {
		setTitle("我的爱车");
		showBackOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showRightOnClick("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveUserCarInfo();
			}
		});
		assignViews();

		gw = (MyGridView) findViewById(R.id.gw);
		datas = new ArrayList<StringBean>();
		gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, this);
		gw.setAdapter(gridViewAddImgesAdpter);
		gw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Refusing the tap while an upload is pending also keeps gw_state unchanged, which
				// the upload callback relies on to find its entry.
				if (isUploading) {
					Tools.showTextToast(context, "图片上传中请稍后");
				} else {
					gw_state = 0;
					selectTypeDialog();
				}
			}
		});

		gw1 = (MyGridView) findViewById(R.id.gw1);
		datas1 = new ArrayList<StringBean>();
		gridViewAddImgesAdpter1 = new GridViewAddImgesAdpter(datas1, this);
		// Only the certificate grid gets an explicit limit; gw uses the adapter's default.
		gridViewAddImgesAdpter1.setMaxImages(3);
		gw1.setAdapter(gridViewAddImgesAdpter1);
		gw1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isUploading) {
					Tools.showTextToast(context, "图片上传中请稍后");
				} else {
					gw_state = 1;
					selectTypeDialog();
				}
			}
		});

		// Runs last because its callback appends to datas and datas1 and notifies their adapters,
		// which must already exist.
		getVecInfo();

	}

	/**
	 * Whichever option is chosen, the picked image comes back through onActivityResult; Cancel
	 * dismisses the dialog with the exit animation.
	 */
	public void selectTypeDialog() {
		String[] strItem = { "相机", "相册" };
		mSelectDialog = new SelectDialog(this, R.style.ActionSheetDialogStyle,
				strItem);
		mSelectDialog.setOnItemClickListener(new SelectDialog.OnItemClickListener() {

			@Override
			public void onItemClick(int type) {
				if (type == 0)// 相机
				{
					CameraManager.ins().open(MyCarActivity.this,
							1, 0);
				} else if (type == 1) // 相册
				{
					CameraManager.ins().open(MyCarActivity.this,
							5, 0);

				} else if (type == SelectDialog.CANCEL) {
					mSelectDialog.dismiss();
					overridePendingTransition(0, R.anim.activity_out);
				}
			}
		});
	}

	/**
	 * 查询数据字典
	 * 
	 * @param type
	 */
	private void qryDatadictByddfld(final String type) {
		// A non-empty result replaces the matching cache and opens the picker; a null or empty
		// result changes nothing.
		PublicMethod publicMethod = new PublicMethod(context);
		publicMethod.getDatadictByddfld(type, new PublicMethod.OnCallBackListener() {

			@Override
			public void onCallBack(NetResult result, ConfigBean bean, List<ConfigBean> datas, String msg) {
				if (datas != null && datas.size() > 0) {
					if ("vectype".equals(type)) {
						vecConfigList.clear();
						vecConfigList.addAll(datas);
					} else if ("usenature".equals(type)) {
						useConfigList.clear();
						useConfigList.addAll(datas);
					}
					selectConfigDialog(type);
				}
			}
		});
	}

	/**
	 * 选择车辆类型或使用类型
	 */
	public void selectConfigDialog(final String typestr) {
		// Names are copied in list order, so the position the dialog reports indexes the same
		// list; choosing position 1 selects vecConfigList.get(1). Any other typestr leaves strItem
		// null.
		String[] strItem = null;
		if ("vectype".equals(typestr)) {
			strItem = new String[vecConfigList.size()];
			for (int i = 0; i < vecConfigList.size(); i++) {
				strItem[i] = vecConfigList.get(i).getName();
			}
		} else if ("usenature".equals(typestr)) {
			strItem = new String[useConfigList.size()];
			for (int i = 0; i < useConfigList.size(); i++) {
				strItem[i] = useConfigList.get(i).getName();
			}
		}
		mSelectDialog = new SelectDialog(this,
				R.style.ActionSheetDialogStyle, strItem);
		mSelectDialog.setOnItemClickListener(new SelectDialog.OnItemClickListener() {

			@Override
			public void onItemClick(int type) {
				if (type == SelectDialog.CANCEL) {
					mSelectDialog.dismiss();
					overridePendingTransition(0, R.anim.activity_out);
				} else if ("vectype".equals(typestr)) {
					// Positions at or beyond the list size are ignored.
					if (type < vecConfigList.size()) {
						vecConfigItme = vecConfigList.get(type);
						tvCllx.setText(vecConfigItme.getName());
						// The tag holds the dictionary code and the text holds the display name;
						// save checks the text but sends the code from vecConfigItme.
						tvCllx.setTag(vecConfigItme.getCode());
					}
				} else if ("usenature".equals(typestr)) {
					if (type < useConfigList.size()) {
						useConfigItme = useConfigList.get(type);
						tvSylx.setText(useConfigItme.getName());
						tvSylx.setTag(useConfigItme.getCode());
					}
				}
			}
		});
	}

	/**
	 * Intentionally empty: all listeners are attached in assignViews and initComponent.
	 */
	@Override
	protected void registerListener() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理从调用相机或相册界面回来的图片
		if (resultCode == RESULT_OK && data != null) {
			String url = CameraManager.ins().cameraManagerResult(requestCode, resultCode, data);
			if (url != null) {
				Message msg = new Message();
				msg.what = 0xaaaaaaaa;
				msg.obj = url;
				// The upload is started through the handler, not inline, so it runs as a separate
				// message after this callback returns.
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Shared counter that tags each new image so the upload callback can find its entry by id.
	 * getVecInfo sets it to the highest index it loads in either list, so the next upload gets an
	 * id no loaded image holds.
	 */
	int id = 0;

	public void uploadFile(final String path) {
		// Pre-increment gives every new entry a fresh id; after loading three photos id is 2, so
		// this upload uses 3.
		id++;
		StringBean bean = new StringBean();
		bean.setId(id);
		bean.setPath(path);

		// The entry is added with only its local path so the grid shows it at once; its URL stays
		// empty until the callback, so a save before then leaves it out.
		if (gw_state == 0) {
			datas.add(bean);
			gridViewAddImgesAdpter.notifyDataSetChanged();
		} else {
			datas1.add(bean);
			gridViewAddImgesAdpter1.notifyDataSetChanged();
		}
		isUploading = true;
		PublicMethod publicMethod = new PublicMethod(context);
		publicMethod.uploadFile(id, path, new PublicMethod.OnUpdateImgCallBackListener() {
			@Override
			public void onCallBack(int id, NetResult result, StringBean bean, List<StringBean> datas, String msg) {
				StringBean vBean = null;// 处理请求结果
				// gw_state is read when the answer arrives, not when the upload started; this
				// works because grid taps are refused while isUploading is set.
				if (gw_state == 0) {
					for (int i = 0; i < MyCarActivity.this.datas.size(); i++) {
						if (id == MyCarActivity.this.datas.get(i).getId()) {
							vBean = MyCarActivity.this.datas.get(i);
							break;
						}
					}
					// A failed upload, or one whose entry was not found, leaves the URL empty, so
					// the image is kept on screen but never saved.
					if (vBean != null && bean != null) {
						vBean.setImgurl(bean.getImgurl());
					}
				} else {
					for (int i = 0; i < MyCarActivity.this.datas1.size(); i++) {
						if (id == MyCarActivity.this.datas1.get(i).getId()) {
							vBean = MyCarActivity.this.datas1.get(i);
							break;
						}
					}
					if (vBean != null && bean != null) {
						vBean.setImgurl(bean.getImgurl());
					}
				}
				// Cleared for every callback, a failed upload's too, whether or not a matching entry was
				// found.
				isUploading = false;
			}
		});
	}

	/**
	 * 获取车辆信息
	 */
	private void getVecInfo() {
		// 请求参数
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The request sends the JSON object as a single string parameter named data;
		// saveUserCarInfo uses the same shape.
		paramMap.put("person_id", app.userBean.getPerson_id());
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", new JSONObject(paramMap).toString());

		showProgress();
		// 获取车辆信息
		CustomHttp.finalGet("/api/app/user/getVecInfo", params,
				new SetCusAjaxCallBack<CarInfoBean>(false, CarInfoBean.class) {

					@Override
					public void onSuccess(NetResult result, CarInfoBean bean, List<CarInfoBean> resultList, String str) {
						showContent();
						// Only code 1 counts as success; any other code is passed to onFailure, so
						// both paths share one toast. A success with an empty list leaves the form
						// blank.
						if (result.getCode() == 1) {
							if (resultList != null && resultList.size() != 0) {
								carInfoBean = resultList.get(0);
								etCp.setText(carInfoBean.getBranum());
								tvCllx.setText(carInfoBean.getVectype_name());
								tvCllx.setTag(carInfoBean.getVectype());
								tvSylx.setText(carInfoBean.getUsenature_name());
								tvSylx.setTag(carInfoBean.getUsenature());
								// Rebuilt from the loaded codes so that saving without reopening
								// either picker still sends the stored type codes.
								vecConfigItme = new ConfigBean();
								vecConfigItme.setCode(carInfoBean.getVectype());
								vecConfigItme.setName(carInfoBean.getVectype_name());
								useConfigItme = new ConfigBean();
								useConfigItme.setCode(carInfoBean.getUsenature());
								useConfigItme.setName(carInfoBean.getUsenature_name());
								etPp.setText(carInfoBean.getModel());
								etXh.setText(carInfoBean.getBrand());
								etFdj.setText(carInfoBean.getEngine_number());
								etCjh.setText(carInfoBean.getFrame_number());
								tvTcrq.setText(carInfoBean.getLiftdate());
								tvXcnjrq.setText(carInfoBean.getNextinspectiondate());
								etHdzrs.setText(carInfoBean.getApprovednum());
								if (carInfoBean.getImageUrlArr() != null) {
									for (int i = 0; i < carInfoBean.getImageUrlArr().length; i++) {
										StringBean bean1 = new StringBean();
										// With three photos, id ends at 2; an empty or null array
										// leaves id as it was.
										id = i;
										bean1.setId(i);
										bean1.setImgurl(carInfoBean.getImageUrlArr()[i]);
										datas.add(bean1);
									}
									gridViewAddImgesAdpter.notifyDataSetChanged();
								}
								if (carInfoBean.getLicenseUrlArr() != null) {
									for (int i = 0; i < carInfoBean.getLicenseUrlArr().length; i++) {
										StringBean bean1 = new StringBean();
										// Certificate indexes also start at 0, so taking the
										// maximum keeps id at or above every loaded index; for
										// example three photos and two certificates leave id at 2.
										id = Math.max(id, i);
										bean1.setId(i);
										bean1.setImgurl(carInfoBean.getLicenseUrlArr()[i]);
										datas1.add(bean1);
									}
									gridViewAddImgesAdpter1.notifyDataSetChanged();
								}
							}
						} else {
							onFailure(null, result.getDesc());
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
	 * 保存车辆信息
	 */
	String cp = "";
	/**
	 * Each of these holds a snapshot of the form and is overwritten at the start of every save.
	 */
	String cllx = "";
	String sylx = "";
	String pp = "";
	String xh = "";
	String fdj = "";
	String cjh = "";
	String tcrq = "";
	String xcnjrq = "";
	String hdrs = "";

	private void saveUserCarInfo() {
		cp = etCp.getText().toString();
		cllx = tvCllx.getText().toString();
		sylx = tvSylx.getText().toString();
		xh = etXh.getText().toString();
		pp = etPp.getText().toString();
		fdj = etFdj.getText().toString();
		cjh = etCjh.getText().toString();
		tcrq = tvTcrq.getText().toString();
		xcnjrq = tvXcnjrq.getText().toString();
		hdrs = etHdzrs.getText().toString();
		// Checks run in order (plate present, plate format, vehicle type, use type), and the first
		// failure shows its toast and stops the save.
		if (Tools.isEmpty(cp)) {
			CustomToast.showToast(context, "请输入车辆车牌号");
			return;
		}
		if (!StringUtils.isCarNO(cp)) {
			CustomToast.showToast(context, "请输入正确的车辆车牌号");
			return;
		}
		if (Tools.isEmpty(cllx)) {
			CustomToast.showToast(context, "请选择车辆类型");
			return;
		}
		if (Tools.isEmpty(sylx)) {
			CustomToast.showToast(context, "请选择使用类型");
			return;
		}
		// 拼接成一串url，用逗号隔开
		String imgArr = "";
		// Joins the uploaded URLs in grid order, for example "a" and "b" become "a,b"; an image
		// still uploading or whose upload failed has no URL and is left out, and an empty grid
		// sends an empty string.
		for (int i = 0; i < datas.size(); i++) {
			StringBean item = datas.get(i);
			Tools.SystemOut("imgArr......i:" + i + ";id:" + item.getId() + ";url:" + item.getImgurl() + ";path:"
					+ item.getPath());
			if (Tools.isEmpty(item.getImgurl())) {
				continue;
			}
			if (imgArr.length() == 0) {
				imgArr = item.getImgurl();
			} else {
				imgArr = imgArr + "," + item.getImgurl();
			}
		}
		String imgArr1 = "";
		for (int i = 0; i < datas1.size(); i++) {
			StringBean item = datas1.get(i);
			Tools.SystemOut("imgArr1......i:" + i + ";id:" + item.getId() + ";url:" + item.getImgurl() + ";path:"
					+ item.getPath());
			if (Tools.isEmpty(item.getImgurl())) {
				continue;
			}
			if (imgArr1.length() == 0) {
				imgArr1 = item.getImgurl();
			} else {
				imgArr1 = imgArr1 + "," + item.getImgurl();
			}
		}
		// 请求参数
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("person_id", app.userBean.getPerson_id());
		paramMap.put("branum", cp);
		// The brand and model fields are paired with etXh and etPp in the same way getVecInfo
		// fills them, so an unchanged form saves back the loaded values.
		paramMap.put("brand", xh);
		paramMap.put("model", pp);
		paramMap.put("engine_number", fdj);
		paramMap.put("frame_number", cjh);
		paramMap.put("imageUrl", imgArr);
		// Both file-id fields are always sent empty; only the joined URL strings carry the images.
		paramMap.put("upload_file_id", "");
		paramMap.put("licenseUrl", imgArr1);
		paramMap.put("vec_license_id", "");
		// Codes come from the selected ConfigBeans, not from the label text that was checked
		// above.
		paramMap.put("vectype", vecConfigItme.getCode());
		paramMap.put("usenature", useConfigItme.getCode());
		paramMap.put("liftdate", tcrq);
		paramMap.put("nextinspectiondate", xcnjrq);
		paramMap.put("approvednum", hdrs);
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", new JSONObject(paramMap).toString());

		showProgress();
		// 保存车辆信息
		CustomHttp.finalGet("/api/app/user/saveUserVecNew", params,
				new SetCusAjaxCallBack<CarInfoBean>(false, CarInfoBean.class) {

					@Override
					public void onSuccess(NetResult result, CarInfoBean bean, List<CarInfoBean> resultList, String str) {
						showContent();
						// On code 1 the server's message is shown, and any other code is passed to
						// onFailure as in getVecInfo.
						if (result.getCode() == 1) {
							CustomToast.showToast(context, result.getDesc());
							if (resultList != null && resultList.size() > 0) {
								bean = resultList.get(0);
								// Copies the saved plate and vehicle id into the shared user bean
								// on app, so other screens see them without reloading.
								app.userBean.setBranum(bean.getBranum());
								app.userBean.setVehicle_id(bean.getVehicle_id());
							}
							// The screen closes only from this dialog's callback, after the user
							// has seen the notice.
							Tools.showNoticeDialogOnly(context, "保存成功", new Tools.OnCallBackListener() {

								@Override
								public void onCallBack(int state) {
									finish();
								}
							});
						} else {
							onFailure(null, result.getDesc());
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
