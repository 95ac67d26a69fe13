/*
 * Lets the user pick a place on a map and returns it to the caller. Location updates arrive about
 * once a second; the first fix centres the map, creates the list adapter and registers the
 * reverse-geocode listener, then asks for places near that point. Later, dragging the map moves a
 * single centre marker and reverse-geocodes the new centre, while typing a keyword runs a city POI
 * search. Whichever of these replies arrives last fills the list. Tapping a row returns that POI
 * together with province, district, city and adcode taken from the latest location callback.
 */
package com.solvator.fig.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseAdapter;
import com.hjq.http.EasyLog;
import com.solvator.fig.R;
import com.solvator.fig.app.AppActivity;
import com.solvator.fig.ui.adapter.LocationPoiAdapter;

import java.util.ArrayList;
import java.util.List;

public class AccountLocationActivity extends AppActivity implements BaseAdapter.OnItemClickListener, BaiduMap.OnMapStatusChangeListener {


    /**
     * Set to null in onDestroy; onReceiveLocation checks this, so a location callback that arrives
     * after destroy does not reach navigateTo.
     */
    private MapView mMapView;
    /**
     * City label, rewritten on every location fix; its text is also the city used for keyword
     * searches and the city returned to the caller.
     */
    private TextView city;

    /**
     * The one centre marker on the map; addMarker removes it before adding the next, so at most
     * one is shown.
     */
    private Overlay mOverlay;

    /**
     * Uses plain startActivity, so the result set in onItemClick only reaches a caller that
     * started this screen for a result some other way.
     */
    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, AccountLocationActivity.class));
    }

    private BaiduMap mBaiduMap;
    public LocationClient mLocationClient = null;

    private EditText etKeyWord;
    private RecyclerView recyclerView;
    private TextView btnCancal;
    /**
     * Empty until the first location callback overwrites it with that fix's province; it is
     * rewritten on every later fix.
     */
    private String province = "";
    private String district = "";

    /**
     * Latest keyword-search reply; it replaces the adapter's data whenever such a reply comes back
     * without error.
     */
    private List<PoiInfo> poiInfoListForSearch = new ArrayList<>();
    /**
     * Latest reverse-geocode reply, for either the first fix or a later map centre.
     */
    private List<PoiInfo> poiInfoListForGeoCoder = new ArrayList<>();
    private String currentAddr;
    private LocationPoiAdapter locationPoiAdapter;
    //定位成功后获取到的当前地址的经纬度
    private LatLng currentLatLng;
    private String adcode;
    /**
     * Makes navigateTo do its one-time setup (animation, adapter, geocode listener, first lookup)
     * only on the first fix.
     */
    private boolean isFirstLocation = true;
    private PoiSearch mPoiSearch;
    private GeoCoder mGeoCoder;
    private MyLocationListener myLocationListener;

    @Override
    protected int getLayoutId() {
        return R.layout.account_location_activity;
    }

    @Override
    protected void initView() {
        mMapView = findViewById(R.id.mapView);
        city= findViewById(R.id.textCity);
        etKeyWord= findViewById(R.id.et_keyword);
        recyclerView= findViewById(R.id.rv_list);
        btnCancal= findViewById(R.id.btn_cancal);
        //获取地图控制器
        mBaiduMap = mMapView.getMap();

        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        LocationClientOption option = new LocationClientOption();
        /**
         * 可选，是否需要地址信息，默认为不需要，即参数为false
         * 如果开发者需要获得当前点的地址信息，此处必须为true
         */
        option.setIsNeedAddress(true);

        /**
         * 可选，设置是否使用新版本的逆地理编码服务，该服务可以在网络情况不佳的情况下提供更高的召回率，默认为false，不开启
         * 开启后，在网络情况不好的情况下，可能会获取位置语义化信息(strAddrDescribe)，位置周边的一些POI信息等数据。
         */
        option.setNeedNewVersionRgc(true);
        /**
         * 可选，默认为false，设置是否需要POI结果，可以在BDLocation.getPoiList获得
         */
        option.setIsNeedLocationPoiList(true);
        /**
         * 可选，设置打开Gps(全球卫星定位系统)
         * 打开Gps将有利于获取更加精准的定位信息
         */
        option.setOpenGps(true);
        /**
         * 可选，设置返回经纬度系别，可选gcj02、gps和bd09ll，默认为gcj02
         * gcj02：国测局加密经纬度坐标
         * bd09ll：百度加密经纬度坐标
         * bd09：百度加密墨卡托坐标
         * 海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
         */
        option.setCoorType("bd09ll");
        /**
         * 可选，设置发起定位请求的间隔，int类型，单位ms
         * 如果设置为0，则代表单次定位，即仅定位一次，默认为0
         * 如果设置非0，需设置1000ms以上才有效
         */
        option.setScanSpan(1000);

        // Fixes are delivered to MyLocationListener about every 1000 ms, as set by setScanSpan
        // below, until onDestroy stops the client.
        mLocationClient = new LocationClient(this);

        //声明定位监听器
        myLocationListener = new MyLocationListener();

        //注册LocationListener监听器
        mLocationClient.registerLocationListener(myLocationListener);
        //设置地图缩放级别
        MapStatus.Builder builder = new MapStatus.Builder();
        // Initial zoom 18; the first fix then animates the map to zoom 17 around the current
        // position.
        builder.zoom(18.0f);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        //将设置好的地位参数传入定位客户端
        mLocationClient.setLocOption(option);
        //开启定位
        mLocationClient.start();

        // Both search objects live for the whole screen and are destroyed in onDestroy.
        mPoiSearch= PoiSearch.newInstance();
        mGeoCoder= GeoCoder.newInstance();

        // The listener field is set by its initializer when the object is built, before initView
        // runs, so it is non-null here.
        mPoiSearch.setOnGetPoiSearchResultListener(listener);
        btnCancal.setOnClickListener(v -> finish());

        // Gives this activity the drag callbacks that move the marker and reverse-geocode the new
        // centre.
        mBaiduMap.setOnMapStatusChangeListener(this);

    }

    @Override
    protected void initData() {
        etKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input starts no search and leaves the list as it is. Each keystroke
                // otherwise starts a fresh search in the city shown in the label.
                if (!TextUtils.isEmpty(s.toString())){
                    // Asks only for the first page of up to 30 matches.
                    mPoiSearch.searchInCity(new PoiCitySearchOption()
                            .city(city.getText().toString())
                            .keyword(s.toString().trim())
                            .pageCapacity(30)
                            .pageNum(1));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            //获取POI检索结果
            if (poiResult.error== SearchResult.ERRORNO.NO_ERROR){
                // Before the first fix the adapter is still null, so this reply is stored here but
                // never shown in the list.
                poiInfoListForSearch = poiResult.getAllPoi();
                if (locationPoiAdapter != null) {
                    locationPoiAdapter.setData(poiInfoListForSearch);
                }
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            //获取Place详情页检索结果

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
            //获取Place详情页检索结果
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            //获取室内PIO结果
        }
    };

    /**
     * 当选中地址后的回调
     */
    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        Intent intent=new Intent();
        // The row comes from whichever list the adapter shows at that moment, so it may be a
        // search hit or a place near the map centre.
        intent.putExtra("poiInfo", locationPoiAdapter.getItem(position));
        intent.putExtra("district",district);
        intent.putExtra("province",province);
        intent.putExtra("city",city.getText().toString());
        intent.putExtra("adcode",adcode);
        // Returns RESULT_OK with the extras and closes the screen.
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    /**
     * 改变前调用
     * @param mapStatus
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    /**
     * 改变前调用.
     * @param mapStatus
     * @param i
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    /**
     * 改变中时调用
     * @param mapStatus
     */
    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        //用中心点添加一个Marker
        addMarker(mBaiduMap.getMapStatus().target);

    }

    /**
     * 屏幕移动结束调用，中心点会随着滑动改变
     * @param mapStatus
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        //获取改变之后的中心坐标
        LatLng target = mBaiduMap.getMapStatus().target;

        // The reply goes to the listener that navigateTo registers on the first fix and replaces
        // the list shown.
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(target));
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        // The map view is destroyed and nulled first, so a location callback still in flight skips
        // navigateTo through its null check.
        mMapView.onDestroy();
        mMapView = null;
        //退出时销毁定位
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(myLocationListener);
        mPoiSearch.destroy();
        mGeoCoder.destroy();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        super.onDestroy();

    }


    /**
     * Removes the previous marker, then adds one with the centre icon at the given point; it is
     * called on every map-move callback, so the marker follows the centre.
     */
    private void addMarker(LatLng lng){
        if (mOverlay!=null) {
            mOverlay.remove();
        }
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_location_center);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(lng)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mOverlay=mBaiduMap.addOverlay(option);
    }

    /**
     * 定位到当前的位置
     * @param location
     */
    private void navigateTo(BDLocation location) {

        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        // Runs once per screen: centres the map on the first fix and sets up the list and its
        // reverse-geocode source.
        if (isFirstLocation){

            currentLatLng = new LatLng(latitude, longitude);
            //开启动画：其中目标为当前经纬度
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(currentLatLng).zoom(17);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            isFirstLocation=false;
            //显示列表
            locationPoiAdapter = new LocationPoiAdapter(this, currentLatLng);
            locationPoiAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(locationPoiAdapter);
                mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                        // Only a reply without error that also has a POI list replaces the rows;
                        // otherwise the list keeps its earlier data.
                        if (reverseGeoCodeResult.error.equals(SearchResult.ERRORNO.NO_ERROR)
                                &&reverseGeoCodeResult.getPoiList()!=null){
                            poiInfoListForGeoCoder = reverseGeoCodeResult.getPoiList();

                            locationPoiAdapter.setData(poiInfoListForGeoCoder);
                        }
                    }
                });
                // The first lookup fills the list with places around the current position before
                // the user moves the map.
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(currentLatLng));
            }

        //定位图层显示方式
        MyLocationData.Builder locationBuilder = new MyLocationData.Builder();
        // Unlike the one-time block above, this runs on every fix and moves the location dot
        // without moving the camera.
        locationBuilder.latitude(location.getLatitude());
        locationBuilder.longitude(location.getLongitude());
        MyLocationData locationData = locationBuilder.build();
        //设置定位数据
        mBaiduMap.setMyLocationData(locationData);
    }

    /**
     * Called on each fix; it saves the address parts used in the returned intent, updates the city
     * label, then hands the fix to navigateTo.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            location.getPoiList();
            EasyLog.print(location.getLongitude() + "");
            String address = location.getAddrStr();
            location.getCountry();
            province = location.getProvince();
            district = location.getDistrict();
            location.getStreet();
            // Province, district and adcode are overwritten on every fix, so the returned values
            // are those of the latest fix, not of the chosen place.
            adcode = location.getAdCode();

            location.getTown();
            city.setText(location.getCity());

            currentAddr = address;
            if (location != null && mMapView != null) {
                navigateTo(location);
            }
        }
    }



}
