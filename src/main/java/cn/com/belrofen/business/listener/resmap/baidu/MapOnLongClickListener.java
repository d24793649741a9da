/*
 * Implements the Baidu map click, POI-click and long-press callbacks; each body is empty, and
 * onMapPoiClick returns false.
 */
package cn.com.belrofen.business.listener.resmap.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

public class MapOnLongClickListener implements BaiduMap.OnMapClickListener, BaiduMap.OnMapLongClickListener {
    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }
}
