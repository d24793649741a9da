/*
 * Opens the ArcGIS map page positioned on the resource shown in a detail view when it is touched.
 * onTouch parses the resource JSON held from construction and picks a locate mode by its
 * objectType. Duct segments use a fail-locate mode, and cable sections first fetch their edges
 * from the remote service through findEdgesByCSIDForFailLocate. Any other type is sent with its
 * _sh suffix removed. Each page opened gets the original extras, the resource JSON, the object
 * type and id under the configured keys, and the MapViewModule.xml config.
 */
package cn.com.belrofen.business.listener.resdispaly;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.arcgis.ArcGISActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResourceDetailLocateListener extends BaseOnTouchListener {

	private Bundle extras;
	private Object resourceJson;
	private Map resourceInfo;

	public ResourceDetailLocateListener(PageActivity act, Bundle extras,
			Object resourceJson) {
		super(act);
		this.extras = extras;
		this.resourceJson = resourceJson;
	}

	/**
	 * Loads up to 1000 edges (page 0) for the cable section and opens the map in ductseglocate
	 * mode. If the query is interrupted or returns no rows, result stays null or empty and nothing
	 * is opened.
	 */
	private void findEdgesByCSIDForFailLocate(long id, String objtype) {
		Intent intent = new Intent();
		PagedResult result = null;
		try {
			result = PageActivity.remote.query("bean/query.do", 0, 1000, act.makeBundleParams("_SELECT_STATEMENT","SELECTEDGESBYID",
					act.getConfig().getIdKey(), id, act.getConfig()
					.getObjTypeKey(), objtype));
		} catch (InterruptedException e) {
			e.printStackTrace();
		} 
		List<Map<String, Object>> list =  new ArrayList<Map<String, Object>>();
		if (result != null && result.getData()!=null&&result.getData().size()>0) {
			list.addAll((List<Map<String, Object>>) result.getData());
			// edgeid and edgetype are parallel arrays with one entry per row, built by string
			// concatenation, so a missing value becomes the text null.
			String[] edgeid=new String[list.size()];
			String[] edgetype=new String[list.size()];
			for(int i=0;i<list.size();i++){
				Map map=list.get(i);
				edgeid[i]=""+map.get("edgeid");
				edgetype[i]=""+map.get("objtype");
			}
			// The four coordinates come only from the first row and must parse as doubles;
			// otherwise parseDouble throws NumberFormatException out to onTouch.
			intent.putExtra("ageox", Double.parseDouble(""+((Map) result.getData().get(0)).get("ageox")));
			intent.putExtra("ageoy", Double.parseDouble(""+((Map) result.getData().get(0)).get("ageoy")));
			intent.putExtra("zgeox", Double.parseDouble(""+((Map) result.getData().get(0)).get("zgeox")));
			intent.putExtra("zgeoy", Double.parseDouble(""+((Map) result.getData().get(0)).get("zgeoy")));
			intent.putExtra("edgeid", edgeid);
			intent.putExtra("objtype", edgetype);
			// objtype here is the full objectType passed from onTouch, with its suffix still
			// attached.
			intent.putExtras(act.makeBundleParams(extras, "resourceinfo",
					resourceJson.toString(), act.getConfig().getObjTypeKey(),
					objtype, act.getConfig().getIdKey(), id, "type",
					"ductseglocate", "_config",
					"cn/com/belrofen/business/view/arcgis/MapViewModule.xml"));
			Page page = new Page(ArcGISActivity.class.getName(),
					"cn/com/belrofen/business/view/arcgis/MapViewModule.xml");
			act.startPage(page, intent);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act)
			throws Exception {
		Map resourceInfo = JsonUtil
				.toMap(ValidateUtil.toString(resourceJson));
		Intent intent = new Intent();
		// 定位
		if (resourceInfo.get("objectType").equals("ductseg_sh")) {
			// Duct segments are located as plain ductseg with type faillocate, with no remote
			// query.
			intent.putExtras(act.makeBundleParams(extras, "resourceinfo",
					resourceJson.toString(), act.getConfig()
							.getObjTypeKey(), "ductseg", act.getConfig()
							.getIdKey(), ValidateUtil.toLong(resourceInfo
							.get("id")), "type", "faillocate", "_config",
					"cn/com/belrofen/business/view/arcgis/MapViewModule.xml"));
			act.startPage(new Page(ArcGISActivity.class.getName(),
					"cn/com/belrofen/business/view/arcgis/MapViewModule.xml"), intent);
		}else if(resourceInfo.get("objectType").equals("cablesection_sh")){
			findEdgesByCSIDForFailLocate(ValidateUtil.toLong(resourceInfo
					.get("id")), String.valueOf(resourceInfo.get("objectType")));
		}else {
			intent.putExtras(act.makeBundleParams(
					extras,
					"resourceinfo",
					resourceJson.toString(),
					act.getConfig().getObjTypeKey(),
					String.valueOf(resourceInfo.get("objectType")).replace("_sh",
							""),
					act.getConfig().getIdKey(),
					ValidateUtil.toLong(resourceInfo.get("id")), "type", "资源地图",
					"_config", "cn/com/belrofen/business/view/arcgis/MapViewModule.xml"));
			act.startPage(new Page(ArcGISActivity.class.getName(),
					"cn/com/belrofen/business/view/arcgis/MapViewModule.xml"), intent);
		}
		// Returns false, reporting the event as not consumed.
		return false;
	}
}
