/*
 * Handles a tap on a nearby-resource list shown in a dialog. It highlights the row and loads the
 * full record and icon through the activity's ServiceFactory. It then passes the record to
 * MapQueryRes.queryResource with the query centre, distance and clear flag, and closes the dialog.
 * The longer constructor also overrides the default distance of 500 and clearMarks of true.
 */
package cn.com.belrofen.business.listener.resmap;

import android.view.View;
import android.widget.AdapterView;

import cn.com.belrofen.business.adapter.sydedex.SydeDexDialogAdapter;
import cn.com.belrofen.business.factory.ServiceFactory;
import cn.com.belrofen.business.handle.resmap.QueryResourceHandler;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.MapQueryRes;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;
import cn.com.belrofen.frame.http.IRemote;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

import java.util.Map;

/**
 * Title: 查询周边资源<br>
 */
public class MapNearbyResListener extends BaseOnItemClickListener{

	protected SydeDexDialogAdapter dialogAdapter;
	protected LatLng latLng;
	protected AMap amap;
	protected IRemote remote;
	/**
	 * Passed to MapQueryRes.queryResource; true unless the longer constructor sets it.
	 */
	protected boolean clearMarks = true;
	/**
	 * Radius handed to MapQueryRes.queryResource; its unit is whatever that method expects.
	 */
	protected int distance = 500;			//查询距离
	
	/**
	 * Field initialisers run after super(act) returns, so this reads the inherited act field as it
	 * stands then.
	 */
	QueryResourceHandler queryResourceHandler = new QueryResourceHandler(act);
	protected ServiceFactory serviceFactory;
	
	public MapNearbyResListener(IRemote remote, PageActivity act,AMap amap, SydeDexDialogAdapter dialogAdapter,LatLng latLng) {
		super(act);
		this.latLng=latLng;
		this.dialogAdapter = dialogAdapter;
		this.amap=amap;
		this.remote=remote;
		serviceFactory = act.getServiceFactory();
	}
	
	public MapNearbyResListener(IRemote remote, PageActivity act,AMap amap, SydeDexDialogAdapter dialogAdapter,LatLng latLng,int distance,boolean clearMarks) {
		super(act);
		this.latLng=latLng;
		this.dialogAdapter = dialogAdapter;
		this.amap=amap;
		this.remote=remote;
		this.clearMarks = clearMarks;
		this.distance=distance;
		serviceFactory = act.getServiceFactory();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id,	PageActivity act) throws Exception {
		dialogAdapter.setSelectItem(position);
        dialogAdapter.notifyDataSetInvalidated();
		// Each row item must be a Map with a non-null "id"; its string form is the lookup key.
		String resourceId = ((Map<String,Object>)parent.getItemAtPosition(position)).get("id").toString();
		
		Map<String, Object> resource = serviceFactory.getResourceQueryService().queryResourceMapById(resourceId);
		// The icon is looked up by the loaded record's own id and stored under "icon", the key
		// changeColor4Marker reads when restoring a marker's icon.
		resource.put("icon", serviceFactory.getResourceQueryService().queryIconByResourceId(ValidateUtil.toString(resource.get("id"))));
		MapQueryRes.queryResource(act,remote,latLng, amap, resource, queryResourceHandler,distance,clearMarks);
		act.hideDialog();
		}
	
	
}
