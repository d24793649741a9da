/*
 * Touch handler for the map's resource search button. Pressing swaps the button image to its
 * pressed drawable; releasing restores it and opens a list of resource types. A choice in that
 * list is handled by MapSelectSearchResTypeItemListener, which receives the same map view and
 * point.
 */
package cn.com.belrofen.business.listener.resmap.base;

import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.com.belrofen.business.adapter.sydedex.base.MapSelectSearchResTypeAdapter;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.view.activity.gis.base.PointMgr;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

/**
 * 资源搜索 监听
 * **/
public class MapSelectSearchResTypeListener extends BaseOnTouchListener{
	private View mapView;
	private ResourceQueryService service;				//查询资源service
	private PointMgr point;
	
	public MapSelectSearchResTypeListener(PageActivity act,View mapView,PointMgr point) {
		super(act);
		this.mapView = mapView;
		this.point = point;
		// The service is fetched once per listener from the static service factory, then reused on
		// every release.
		service = PageActivity.serviceFactory.getResourceQueryService();
	}
	@Override
	public boolean onTouch(View currView, MotionEvent event, PageActivity act)
			throws Exception {
		ImageView img = (ImageView) currView.findViewById(R.id.gis_gmp_searchres);//查资源
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			img.setBackgroundResource(R.drawable.gis_map_searchres_down);
			break;
		case MotionEvent.ACTION_UP:
			img.setBackgroundResource(R.drawable.gis_map_searchres);
			showSelectResourceTypeByDialog(act.display);
			break;
		default:
			break;
		}
		// Consuming every event, ACTION_DOWN included, lets Android deliver the matching ACTION_UP
		// that opens the dialog.
		return true;
	}
	
	/**
	 * 资源类别
	 * */
	private void showSelectResourceTypeByDialog(Display display){
		List<Map<String, Object>> data = service.queryResourceFromMap(1);	//获取data
		// The key and view arrays pair by index: resource_name fills the label view and
		// resource_type the check image view.
		MapSelectSearchResTypeAdapter adapter = new MapSelectSearchResTypeAdapter(data, act,
				R.layout.sydedex_simple_dialog_list_item, new String[]{"resource_name","resource_type"}, new int[]{R.id.gis_dialog_list_label, R.id.dialog_img_gou} , "");
		act.showListDialog("请选择", adapter, new MapSelectSearchResTypeItemListener(act,adapter,mapView,point));
	}
	

}
