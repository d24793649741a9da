/*
 * Opens a dialog that lets the user choose which map categories are shown. When the touch is
 * released, it groups the map's content by category. For Esri, each named GraphicsLayer is one
 * entry; for AMap, on-screen markers are grouped by the resource type of their MarkObject. The
 * grouping and the isselect map of current visibility go together to CustomMapDialog.
 */
package cn.com.belrofen.business.listener.resmap.base;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.custom.control.CustomMapDialog;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;

import com.amap.api.maps.model.Marker;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapSelectLayerListener extends BaseOnTouchListener{
	private View mapView;
	/**
	 * Maps each category name to its visibility when the dialog opens. getLayers fills it, and it
	 * is never cleared, so entries from earlier openings stay.
	 */
	private Map<String,Object> isselect = new HashMap<String, Object>();
	public MapSelectLayerListener(PageActivity act,View mapView) {
		super(act);
		this.mapView = mapView;
	}

	@Override
	public boolean onTouch(View currView, MotionEvent event, PageActivity act)
			throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			break;
		case MotionEvent.ACTION_UP:
			showSelectDialog();
			break;
		}
		return true;
	}
	
	private void showSelectDialog(){
		// getLayers() is evaluated before the call, so isselect is already filled when the dialog
		// receives it.
		new CustomMapDialog(act).showCheckResTypeDialog("请筛选要展示的类别", getLayers(),isselect);//地图图例对话框
	}
	
	/** 获取 地图图例 */
	@SuppressWarnings("unchecked")
	private Map<String,List<Object>> getLayers(){
		Map<String,List<Object>> map = new HashMap<String, List<Object>>();
		if(mapView instanceof MapView){
			Layer[] layers = ((MapView)mapView).getLayers();
			for (Layer layer : layers) {
				String name = layer.getName();
				if(ValidateUtil.notEmpty(name)){
					if(layer instanceof GraphicsLayer){
						List<Object> list = new ArrayList<Object>();
						isselect.put(name, ((GraphicsLayer)layer).isVisible());
						list.add((GraphicsLayer)layer);
						map.put(name, list);
					}
				}
			}
		}else if(mapView instanceof com.amap.api.maps.MapView){
			List<Marker> markers = ((com.amap.api.maps.MapView) mapView).getMap().getMapScreenMarkers();
			// Each pass takes the type of the first MarkObject marker found, collects every marker
			// of that type and removes them. For markers A(x), B(y), C(x), pass one collects A and
			// C, pass two collects B, and the list empties.
			while (markers.size() != 0) {
				List<Object> list = new ArrayList<Object>();
				String restype = "";
				boolean isselected = false;
				for (int j = 0; j < markers.size(); j++) {
					Marker marker = markers.get(j);
					if(marker != null && marker.getObject() instanceof MarkObject){
						if(marker.getObject() != null){
							String cstlx = ValidateUtil.toString(((MarkObject)marker.getObject()).getRestype());
							// 每轮只收集与第一个资源类型相同的标记
							if(ValidateUtil.empty(restype) || restype.equals(cstlx)){
								restype = cstlx;
								list.add(marker);
								// The group's visibility ends as that of the last marker
								// collected.
								isselected = marker.isVisible();
							}
						}
					}
				}
				markers.removeAll(list);
				isselect.put(restype, isselected);
				map.put(restype, list);
				if(ValidateUtil.empty(restype)){//空
					break;
				}
			}
		}
		return map;
	}

}
