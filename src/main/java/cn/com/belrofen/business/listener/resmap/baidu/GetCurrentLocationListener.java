/*
 * Handles touches on map tool buttons over a Baidu map. A press grays the parent frame of the
 * button. A release on the current-location button starts a location request, and then the frame's
 * normal background is restored. The listener registers itself for location callbacks, so each fix
 * is written to the map's my-location layer, the map is animated to it and a custom marker icon is
 * set.
 */
package cn.com.belrofen.business.listener.resmap.baidu;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

/**
 * 获取当前位置
 */
public class GetCurrentLocationListener extends BaseOnTouchListener implements BDLocationListener {

    /**
     * Client used for location requests; resetLocation replaces the one passed to the constructor
     * with a new client bound to the application context.
     */
    private LocationClient mClient;
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    public GetCurrentLocationListener(PageActivity act, MapView mapView, BaiduMap baiduMap, LocationClient mClient) {
        super(act);
        this.mBaiduMap = baiduMap;
        this.mMapView = mapView;
        this.mClient = mClient;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {
        // The background change is applied to the parent of the touched view, so the whole frame
        // around the button is highlighted, not the button itself.
        View view = ((View) v.getParent());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setBackgroundResource(R.drawable.gis_frame_bac_gray);
                break;
            case MotionEvent.ACTION_UP:
                if (v.getId() == R.id.gis_current_location) {
                    /**
                     * 定位当前位置
                     */
                    resetLocation();
                } else if (v.getId() == R.id.gis_layer) {
                    /**
                     * 打开图层管理图层
                     */
                    openLayers();
                }
                view.setBackgroundResource(R.drawable.gis_frame_rectangle);
                break;
        }
        // Returning true consumes the event, which keeps the later ACTION_UP of the same gesture
        // coming to this listener after ACTION_DOWN.
        return true;
    }

    private void openLayers() {

    }

    /**
     * 重新定位
     */
    private void resetLocation() {
        // Each call registers this listener on a new client, asks for GPS and gcj02 coordinates
        // and starts it; results arrive through onReceiveLocation.
        mBaiduMap.setMyLocationEnabled(true);
        mClient = new LocationClient(act.getApplicationContext()); //声明LocationClient类
        mClient.registerLocationListener(this); //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("gcj02"); // 设置坐标类型
        mClient.setLocOption(option);
        mClient.start();
    }



    @Override
    public void onReceiveLocation(BDLocation location) {
        getMyLocation(location);
    }

    private void getMyLocation(BDLocation location) {
        // A null fix or a null map view is ignored; the data is then pushed to mBaiduMap, which
        // must already be set.
        if (location != null) {
            if (mMapView != null) {
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                                // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                // The camera is moved to the same latitude and longitude that feed the location
                // layer, so the new centre matches the marker.
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
                //自定义定位图标
                MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;
                BitmapDescriptor currentMarker = BitmapDescriptorFactory.fromResource(R.drawable.gis_current_loocation);
                // The second argument enables direction display, so the fixed direction set in
                // locData is drawn with the custom icon.
                MyLocationConfiguration config = new MyLocationConfiguration(locationMode, true, currentMarker);
                mBaiduMap.setMyLocationConfigeration(config);// 设定自定义定位图标
            }
        }
    }

    @Override
    public void onReceivePoi(BDLocation bdLocation) {

    }
}
