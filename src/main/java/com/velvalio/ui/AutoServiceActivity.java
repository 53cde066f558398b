/*
 * Locates the device once through AMap, then pages a shop list from the server around that
 * position and shows it both in a RecyclerView and as map markers. The map's location layer calls
 * activate, whose one-shot client reports to onLocationChanged; that stores the coordinates,
 * resets paging and issues the first request. Every load (first fix, retry, search, service
 * filter, pull-to-refresh, load-more) goes through getShopListbyTypet, which reads the shared
 * query fields and updates mList before calling back. The page and page_old pair keeps load-more
 * in step: page is advanced before a request and page_old only after it succeeds. The service
 * filter labels come from Constant.configMap or from a data-dictionary request.
 */
package com.velvalio.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.velvalio.adapter.AutoServiceRefreshAdapter;
import com.velvalio.bean.AutoServiceItemBean;
import com.velvalio.bean.ConfigBean;
import com.velvalio.constants.Constant;
import com.velvalio.constants.PublicMethod;
import com.velvalio.net.CustomHttp;
import com.velvalio.net.NetResult;
import com.velvalio.net.SetCusAjaxCallBack;
import com.velvalio.pro.R;
import com.velvalio.utils.CustomToast;
import com.velvalio.utils.SelectDialog;
import com.velvalio.utils.Tools;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the map's LocationSource and as the listener of its own location client, so a fix
 * travels from the map through activate and the client into onLocationChanged.
 */
public class AutoServiceActivity extends BaseActivity implements   LocationSource, AMapLocationListener , GeocodeSearch.OnGeocodeSearchListener{


    /**
     * Taken once from mapView in init; every marker and camera move goes through it.
     */
    private AMap aMap;
    private MapView mapView;

    private AMapLocationClientOption mLocationOption;
    private OnLocationChangedListener mListener;
    /**
     * Last successful fix; latitude and longitude below hold the same values as strings for the
     * request.
     */
    LatLng curLatlng;

    /**
     * Rows shown by the list and drawn as markers; a first-page load replaces them and a later
     * page appends to them.
     */
    private List<AutoServiceItemBean> mList;
    /**
     * Page to request next; load-more raises it before the request, and a failure sets it back to
     * page_old.
     */
    int page = 0;
    /**
     * Last page that loaded. Example: with both at 0, load-more asks for page 1; on success
     * page_old becomes 1 and page is set to it, and on failure page returns to 0.
     */
    int page_old = 0;
    private MyLocationStyle myLocationStyle;
    private AutoServiceRefreshAdapter myAdapter;
    private RecyclerView recyclerView;
    RefreshLayout refreshLayout;
    /*定位相关*/
    private AMapLocationClient mlocationClient;

    private Marker locationMarker;

    Button btn_ser;
    EditText et_search;

    private ProgressDialog progDialog = null;

    @Override
    protected int getLayout() {
        return R.layout.layout_autoservice;
    }

    /**
     * Sets up the title bar actions, the map, the view references and the service filter labels;
     * the list view itself is built only once a load succeeds.
     */
    @Override
    protected void initComponent() {
        //标题
        setTitle("洗车养护");
        showBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //加载失败时点击重试
        initError(R.drawable.icon_err, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //开始请求数据
                page = 0;
                page_old = 0;
                // Retry starts again from page 0 with the current name and service filters.
                getShopListbyTypet(new OnCallBackListener() {
                    @Override
                    public void onCallBack(NetResult t, AutoServiceItemBean obj, List<AutoServiceItemBean> list, String data) {
                        // the first load may have failed before the list was set up
                        if (myAdapter == null) {
                            initDate();
                            setPullRefresher();
                        }
                        myAdapter.refresh(mList);
                        myAdapter.notifyDataSetChanged();
                    }
                });

            }
        });
        showRightOnClick("服务项目", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDialog();
            }
        });

        mapView = (MapView) findViewById(R.id.map);
        // Must run before init, which takes the map from this view.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        init();

        refreshLayout = findViewById(R.id.refreshLayout);
        btn_ser = findViewById(R.id.btn_ser);
        et_search = findViewById(R.id.et_search);

        //界面初始化
        mList = new ArrayList<>();
        // Cached labels in Constant.configMap are reused; otherwise they are fetched and intConfig
        // builds the arrays when the reply arrives.
        if(Constant.configMap.size()!=0){
            Iterator it = Constant.configMap.entrySet().iterator();
            int i = 0;
            // One extra slot holds the trailing 全部 entry, so a map of 3 entries gives arrays of 4.
            // The break keeps the loop out of that last slot, and entries follow the map's
            // iteration order.
            int len = Constant.configMap.size()+1;
            strlabels = new String[len];
            codeArr = new String[len];
            while(it.hasNext()){
                Map.Entry entry = (Map.Entry)it.next();
                if(i >= strlabels.length-1 ) break;
                strlabels[i] = (String) entry.getValue();
                codeArr[i] = (String)entry.getKey();
                i++;
                System.out.println(i+";"+(String)entry.getKey() + ":" + (String)entry.getValue());
            }
            // An empty code sends no service filter with the request.
            strlabels[len-1] = "全部";
            codeArr[len-1] = "";
        }else{
            PublicMethod publicMethod = new PublicMethod(context);
            publicMethod.getDatadictByddfld("service_item", new PublicMethod.OnCallBackListener() {
                @Override
                public void onCallBack(NetResult t, ConfigBean obj, List<ConfigBean> list, String data) {
                    //更新ui
                    intConfig(list);
                }
            });
        }
    }

    /**
     * Rebuilds both arrays from the dictionary reply and replaces Constant.configMap with its
     * code-to-name pairs; a null or empty list leaves the arrays and the cached map as they were.
     */
    public void intConfig(List<ConfigBean> list){
        if(list!=null&&list.size()>0){
            int len = list.size()+1;
            strlabels = new String[len];
            codeArr = new String[len];
            Constant.configMap.clear();
            for(int i = 0;i<list.size();i++){
                ConfigBean configBean = list.get(i);
                strlabels[i] = configBean.getName();
                codeArr[i] = configBean.getCode();
                Constant.configMap.put(configBean.getCode(),configBean.getName());
            }
            strlabels[len-1] = "全部";
            codeArr[len-1] = "";
        }
    }

    private SelectDialog mSelectDialog;
    String service_project;
    String[] strlabels = null;
    String[] codeArr = null;
    /**
     * Opens the service picker. When nothing is cached it only starts the dictionary request and
     * returns, so the user has to tap again after intConfig has filled the arrays.
     */
    public void selectDialog() {
        if(Constant.configMap.size()==0){
            PublicMethod publicMethod = new PublicMethod(context);
            publicMethod.getDatadictByddfld("service_item", new PublicMethod.OnCallBackListener() {
                @Override
                public void onCallBack(NetResult t, ConfigBean obj, List<ConfigBean> list, String data) {
                    //更新ui
                    intConfig(list);
                }
            });

            return;
        }
        // The dialog shows strlabels, and codeArr holds the matching code at the same index.
        mSelectDialog = new SelectDialog(this, R.style.ActionSheetDialogStyle, strlabels);
        mSelectDialog.setOnItemClickListener(new SelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int which) {
                // 100：关闭对话框
                if (which == SelectDialog.CANCEL) {
                    mSelectDialog.dismiss();
                    overridePendingTransition(0,
                            R.anim.activity_out);
                }else{
                    // Indexes past codeArr are ignored. A valid pick stores the code, shows its
                    // label in the title bar and reloads from page 0, so choosing 全部 sends an
                    // empty service_item.
                    if(which < codeArr.length){
                        service_item  = codeArr[which];
                        tv_right.setText(strlabels[which]);
                        page = 0;
                        page_old = 0;
                        getShopListbyTypet(new OnCallBackListener() {
                            @Override
                            public void onCallBack(NetResult t, AutoServiceItemBean obj, List<AutoServiceItemBean> list, String data) {
                                // the first load may have failed before the list was set up
                                if (myAdapter == null) {
                                    initDate();
                                    setPullRefresher();
                                }
                                myAdapter.refresh(mList);
                                myAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });
    }


    @Override
    protected void registerListener() {
        btn_ser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field sends an empty name, which loads the list without a name filter.
                shopmanage_name  = et_search.getText().toString();
                page = 0;
                page_old = 0;
                getShopListbyTypet(new OnCallBackListener() {
                    @Override
                    public void onCallBack(NetResult t, AutoServiceItemBean obj, List<AutoServiceItemBean> list, String data) {
                        // the first load may have failed before the list was set up
                        if (myAdapter == null) {
                            initDate();
                            setPullRefresher();
                        }
                        myAdapter.refresh(mList);
                        myAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Builds an adapter on the mList instance and attaches it with a vertical LinearLayoutManager;
     * each call replaces the adapter and its click listener.
     */
    private void initDate() {
        //适配器
        myAdapter = new AutoServiceRefreshAdapter(AutoServiceActivity.this,mList);
        //获取控件
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        //设置适配器
        recyclerView.setAdapter(myAdapter);
        //设置点击的监听
        myAdapter.setItemClickListener(new AutoServiceRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Looks the row up in mList by position and hands it to the detail screen under
                // the bean extra.
                AutoServiceItemBean bean = mList.get(position);
                Intent intent = new Intent(AutoServiceActivity.this,AutoServiceDetaAcitvity.class);
                intent.putExtra("bean",bean);
                startActivity(intent);
            }
        });

    }


    /**
     * Layout from the latest refresh or load-more gesture, kept so the reply callbacks and
     * onFailure can end its animation.
     */
    RefreshLayout mRefreshlayout;
    /**
     * Whether another page may exist; each successful reply sets it by comparing its size with the
     * page size of 20.
     */
    boolean isLoadmore  = false;
    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 0;
                page_old = 0;
                mRefreshlayout = refreshlayout;
                // Load-more is allowed again until this reply decides otherwise.
                isLoadmore = true;
                //刷新，数据获取
                getShopListbyTypet(new OnCallBackListener() {
                    @Override
                    public void onCallBack(NetResult t, AutoServiceItemBean obj, List<AutoServiceItemBean> list, String data) {
                        // Runs only after a code-1 reply; on failure onFailure finishes the
                        // refresh instead.
                        myAdapter.refresh(mList);
                        myAdapter.notifyDataSetChanged();
                        mRefreshlayout.finishRefresh();

                    }
                });

            }
        });
        //设置上拉加载更多
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                mRefreshlayout = refreshlayout;
                // When the last reply was short, the gesture is closed at once and no request is
                // sent.
                if(!isLoadmore){
                    mRefreshlayout.finishLoadmore();
                    return;
                }
                // Raised before the request so getShopListbyTypet sends the next page; any nonzero
                // page makes the reply append.
                page ++ ;
                getShopListbyTypet(new OnCallBackListener() {
                    @Override
                    public void onCallBack(NetResult t, AutoServiceItemBean obj, List<AutoServiceItemBean> list, String data) {
                        myAdapter.add(mList);
                        mRefreshlayout.finishLoadmore();
                    }
                });
            }

        });

    }

    /**
     * Run by getShopListbyTypet only after a reply with code 1, once mList and the markers are
     * updated.
     */
    public interface OnCallBackListener {
        public void onCallBack(NetResult t,AutoServiceItemBean obj,List<AutoServiceItemBean> list,String data);
    }

    /**
     * Requests one page of shops of type "2" near the stored coordinates, filtered by name and
     * service item, 20 per page. All parameters travel as one JSON string under the data key.
     */
    private void getShopListbyTypet(final AutoServiceActivity.OnCallBackListener onCallBackListener){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shopmanage_type", "2");
        params.put("shopmanage_name", shopmanage_name);
        params.put("service_item", service_item);
        params.put("px", longitude);
        params.put("py", latitude);
        params.put("currentpage", page);
        params.put("pagesize", 20);

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("data", new JSONObject(params).toString());
        // The progress view stays until one of the two callbacks calls showContent.
        showProgress();
        CustomHttp.finalGet("/api/app/shop/getShopListByType", paramMap, new SetCusAjaxCallBack<AutoServiceItemBean>(false, AutoServiceItemBean.class) {
            @Override
            public void onSuccess(NetResult t,AutoServiceItemBean obj,List<AutoServiceItemBean> list, String data) {
                showContent();
                if(t.getCode() == 1){
                    dismissError();
                    // A reply shorter than 20 rows means there is no further page, while a null
                    // list leaves load-more on. Example: 20 rows keep it on, 7 rows turn it off.
                    if(list != null && list.size()<20){
                        isLoadmore = false;
                    }else{
                        isLoadmore = true;
                    }
                    //第一次进行刷新操作
                    if(page == 0){

                        // An empty first page shows the error view and leaves the earlier rows in
                        // mList; the caller's callback still runs.
                        if(list==null||list.size()==0){
                            showError();

                        }else{
                            // Empties the list in place, so the instance given to the adapter
                            // stays the same.
                            mList.removeAll(mList);
                            mList.addAll(list);
                        }
                    }else{
                        // Only now is the page counted as loaded, and page is realigned with
                        // page_old.
                        page_old ++ ;
                        page = page_old;
                        if (list != null) {
                            mList.addAll(list);
                        }
                    }
                    
                    // Old markers are cleared only when this reply has rows; markers are then
                    // drawn for every row in mList, so after load-more the map shows all loaded
                    // pages.
                    if (list != null && list.size() > 0&&mAllMarker.size()>0){
                        for (Marker marker:mAllMarker) {
                            marker.remove();
                        }
                        mAllMarker.clear();
                    }
                    if (mList.size() > 0) {
                        for (int i = 0; i < mList.size(); i++) {
                            AutoServiceItemBean bean  =  mList.get(i);
                            // Rows without coordinates get no marker; Double.valueOf throws on
                            // text that is not a number.
                            if(Tools.isEmpty(bean.getLng())||Tools.isEmpty(bean.getLat())){
                                continue;
                            }
                            double lng = Double.valueOf(bean.getLng());
                            double lat = Double.valueOf(bean.getLat());
                            LatLng latLng = new LatLng(lat, lng);
                            Marker marker = aMap.addMarker(new MarkerOptions().
                                    position(latLng).title(bean.getShopmanage_name()).snippet(bean.getShopmanage_address()).visible(true));
                            mAllMarker.add(marker);
                        }
                    }
                    // The caller's callback runs once mList holds this response.
                    if(null!=onCallBackListener){
                        onCallBackListener.onCallBack(t,obj,list,data);
                    }
                }else{
                    // Any code other than 1 goes to the failure path with the server's message,
                    // and the caller's callback does not run.
                    onFailure(null, t.getDesc());
                }
            }

            // Network errors and non-1 codes both end here: the progress view and any pull gesture
            // are closed, the message is toasted and the error view with its retry action is
            // shown.
            @Override
            public void onFailure(Throwable t, String strMsg) {
                showContent();
                // A failed load-more asks for the same page again next time.
                page = page_old;
                if (mRefreshlayout != null) {
                    mRefreshlayout.finishRefresh();
                    mRefreshlayout.finishLoadmore();
                }
                CustomToast.showToast(context, strMsg);
                showError();
            }
        });
    }


    /**
     * Empty strings until the first fix, so a search or retry before then sends empty px and py.
     */
    String  latitude = "";
    String longitude = "";
    String shopmanage_name = "";
    String service_item = "";
    /**
     * 初始化AMap对象
     */
    private void init() {
        // The map and its location setup are made once; setUpMap turns on the location layer,
        // which starts locating through activate.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {

            }
        });
    }
    /**
     * 在屏幕中心添加一个Marker
     */
    private void addMarkerInScreenCenter(LatLng locationLatLng) {
        // Pins an icon at the screen pixel of the current camera target; positioned by pixels, it
        // stays at that screen point while the map pans.
        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        locationMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
        //设置Marker在屏幕上,不跟随地图移动
        locationMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        locationMarker.setZIndex(1);
    }


    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Registering this class as the location source and turning on the location layer makes
        // the map call activate.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // The style built below uses alpha 0 for both stroke and fill, which hides the accuracy
        // circle around the location dot.
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // 自定义系统定位蓝点
        myLocationStyle = new MyLocationStyle();
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
    }
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Pausing stops and destroys the location client, so on resume the map can activate a
        // fresh one and get a new fix.
        deactivate();
    }
    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The client is usually gone already, since onPause ran deactivate before this.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }


    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        Log.i("MY","onLocationChanged...."+amapLocation);
        // Fixes that arrive after deactivate cleared mListener are dropped; a failed fix is only
        // logged and loads nothing.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                curLatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                latitude = curLatlng.latitude + "";
                longitude = curLatlng.longitude + "";
                // Each fix, also the one after a resume, loads the list anew from the first page.
                page = 0;
                page_old = 0;

                // The adapter, RecyclerView and pull-to-refresh listeners are created in this
                // callback, or in a retry, search or filter callback if this first load failed, so
                // they exist only after a first response with code 1.
                getShopListbyTypet(new OnCallBackListener() {
                    @Override
                    public void onCallBack(NetResult t, AutoServiceItemBean obj, List<AutoServiceItemBean> list, String data) {
                        //填充下面基本信息
                        initDate();
                        setPullRefresher();
                    }
                });

                // Zoom level 12 around the fix; the camera moves without waiting for the list
                // reply.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(curLatlng, 12));
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }
    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // A client is built only when none exists; with setOnceLocation(true) it reports a single
        // fix and then stops.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setOnceLocation(true);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }
    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Cleared so the next activate builds a new client.
        mlocationClient = null;
    }

    // 存储附近的厂商
    List<Marker> mAllMarker = new ArrayList<Marker>();

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int geoCode) {

        // Only logs the result; onRegeocodeSearched above does nothing.
        System.out.println("onRegeocodeSearched.. onGeocodeSearched.........geocodeResult："+geocodeResult.toString());
    }

}
