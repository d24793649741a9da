/*
 * Long-press handler that lets the user pick a point near their current location fix. An accepted
 * point is marked on the map and returned to the calling activity as x (longitude) and y
 * (latitude). The activity then finishes.
 */
package cn.com.belrofen.business.listener.resmap;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;

import cn.com.belrofen.business.view.activity.gis.sydedex.MapQueryRes;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.frame.base.activity.PageActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

public class MapCalibrationLongListener implements AMap.OnMapLongClickListener {
	private AMap amap;
	private PageActivity act;

	public MapCalibrationLongListener(PageActivity act,AMap aMap) {
		this.act= act;
		this.amap = aMap;
	}
	@Override
	public void onMapLongClick(LatLng mapClickPoint) {
		Intent intent = new Intent();
		Location myLocation = amap.getMyLocation();
		// With no location fix the press is ignored and nothing is returned.
		if (myLocation == null) {
			return;
		}
		// calculateLineDistance gives metres, so a point 1500 m away is accepted and one at
		// exactly 2000 m is rejected.
		LatLng myLatlng = new LatLng(myLocation.getLatitude(),myLocation.getLongitude());
		// 判断点击的点距离定位点是否超过2000米
		if(AMapUtils.calculateLineDistance(mapClickPoint, myLatlng)<2000){
			// Keeps the extras the activity was started with alongside the picked coordinates.
			intent.putExtras(act.getIntent());
			amap.clear();
			MapQueryRes.createMarker(
					act, amap, mapClickPoint,
					MarkObject.newInstance(1));
            amap.setMyLocationStyle(ResourceMapActivity.getMylocationMarkStyle());
			intent.putExtra("x", mapClickPoint.longitude);
			intent.putExtra("y", mapClickPoint.latitude);
			act.setResult(Activity.RESULT_OK, intent);
			act.finish();
		}else{
			act.showDialog("提示信息", "地图点击的点不能与当前位置超过2000米。");
		}
		
	}

}
