/*
 * Drives a map list button. On press and on release it swaps the background. On release it also
 * collects the MarkObjects of markers in the visible screen area, leaving out type 1 long-press
 * points, hidden markers and markers without objects. The list is wrapped in a type 0 MarkObject
 * and sent as the "markers" extra to a tab-map page chosen by the activity's access type. If
 * nothing qualifies, a hint dialog is shown instead.
 */
package cn.com.belrofen.business.listener.resmap;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.view.activity.gis.sydedex.CustomerDevelopmentCapabilityTabMapActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceTabMapActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: 地图资源列表按钮事件监听<br>
 */
public class MapResourceListListener extends BaseOnTouchListener {

	private AMap amap;

	public MapResourceListListener(PageActivity act, AMap amap) {
		super(act);
		this.amap = amap;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {
		// 根据返回的事件类型
		switch (event.getAction()) {
		// 手指按下
		case MotionEvent.ACTION_DOWN: {
			v.setBackgroundResource(R.drawable.gis_map_list_down);
			break;
		}
		// 手指抬起
		case MotionEvent.ACTION_UP: {
			v.setBackgroundResource(R.drawable.gis_map_list_up);
			// getMapScreenMarkers returns the markers inside the current visible area of the map.
			List<Marker> visibleMarker = amap.getMapScreenMarkers();

			List<MarkObject> serializableObjs = new ArrayList<MarkObject>();
			for (int i = 0; i < visibleMarker.size(); i++) {
				Marker marker = visibleMarker.get(i);
				MarkObject markObj = (MarkObject) marker.getObject();
				// 排除长按点
				if (markObj != null && markObj.getType() != 1 && marker.isVisible()) {
					serializableObjs.add(markObj);
				}
			}
			// A container MarkObject holds the list so the Bundle carries it as one Serializable
			// value.
			MarkObject markObject = new MarkObject(0);
			markObject.setMarkers(serializableObjs);
			Bundle bundle = new Bundle();
			bundle.putSerializable("markers", markObject);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			if (serializableObjs.size() == 0) {
				act.showDialog("提示信息", "地图上无可显示的点，请搜索后再点击！");
			} else {
				// Only access type CUSTOMERANALYSIS, ignoring case, opens the
				// development-capability page; every other type opens ResourceTabMapActivity.
				if (act.getAccessType().equalsIgnoreCase("CUSTOMERANALYSIS")) {// 发展能力分析
					act.startPage(new Page(
						CustomerDevelopmentCapabilityTabMapActivity.class.getName(), null), intent);
				} else {
					act.startPage(new Page(ResourceTabMapActivity.class.getName(), null), intent);
				}
			}
		}
			break;
		default:
			break;
		}
		// Returning true for every action, including ACTION_DOWN, keeps the rest of the gesture
		// coming to this listener.
		return true;
	}

}
