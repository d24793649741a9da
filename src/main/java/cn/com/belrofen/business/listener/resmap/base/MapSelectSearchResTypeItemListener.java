/*
 * Runs a resource query when a type is chosen in the list dialog opened by
 * MapSelectSearchResTypeListener. The tapped row is marked selected in the adapter. Its data map
 * then goes to ResQuery.queryResource with the stored point and map view, and the dialog is hidden
 * afterwards.
 */
package cn.com.belrofen.business.listener.resmap.base;

import android.view.View;
import android.widget.AdapterView;

import cn.com.belrofen.business.adapter.sydedex.base.MapSelectSearchResTypeAdapter;
import cn.com.belrofen.business.handle.resmap.QueryResourceHandler;
import cn.com.belrofen.business.service.map.base.ResQuery;
import cn.com.belrofen.business.view.activity.gis.base.PointMgr;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;

import java.util.Map;

/**
 * 资源类别选择后 按条件 查询资源
 * */
public class MapSelectSearchResTypeItemListener extends BaseOnItemClickListener{

	private MapSelectSearchResTypeAdapter adapter;
	private View mapView;
	/**
	 * Field initializers run after the super constructor, so act here is read once
	 * BaseOnItemClickListener(act) has finished.
	 */
	QueryResourceHandler queryHandler  = new QueryResourceHandler(act);
	private PointMgr point;
	
	public MapSelectSearchResTypeItemListener(PageActivity act,MapSelectSearchResTypeAdapter adapter,View mapView,PointMgr point) {
		super(act);
		this.adapter = adapter;
		this.mapView = mapView;
		this.point = point;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void onItemClick(AdapterView<?> adapterView, View currView,
			int position, long id, PageActivity act) throws Exception {
		adapter.setSelectItem(position);
		adapter.notifyDataSetInvalidated();
		//查资源
		Map<String, Object> data = (Map<String,Object>) adapterView.getItemAtPosition(position);
		ResQuery.queryResource(act, PageActivity.getRemote(), this.point, mapView, data, queryHandler);
		act.hideDialog();
	}

}
