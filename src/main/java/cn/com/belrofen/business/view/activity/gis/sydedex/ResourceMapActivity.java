/*
 * Shows telecom resources on an AMap map, choosing what to draw from displayType and reading input
 * from bundleData or from remote and service queries. Coordinates are drawn as markers through
 * showMapMarker and as lines through showMapPolyline or direct polylines, after WGS84 to GCJ-02
 * conversion. For resource lists, point items are drawn at once, while line items are handed to
 * the painth handler, which starts a PaintThread that runs printLine. Every drawing path ends by
 * centring the camera on the last located point at the current zoom, either directly or through
 * painth with what 1, which calls movePointLocate.
 */
package cn.com.belrofen.business.view.activity.gis.sydedex;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.business.view.sydedex.util.WGS84toGCJ02Util;
import cn.com.belrofen.business.view.sydedex.BaseMapActivity;
import cn.com.belrofen.business.view.model.common.PagedResult;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceMapActivity extends BaseMapActivity {

	/**
	 * Built with the no-argument constructor as an instance field, so it is bound to the Looper of
	 * the thread that creates the activity, and all its messages run there.
	 */
	Handler painth = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what 0 carries a PaintThread to start and what 1 carries a LatLng to centre on;
			// other codes only reach the superclass handler.
			if(msg.what == 0){
				((PaintThread)msg.obj).start();
			}else if(msg.what == 1){
				movePointLocate((LatLng)msg.obj);
			}
			super.handleMessage(msg);
		}	
	};

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		super.onCreateActivity(savedInstanceState);
	}
	
	@Override
	protected void setMethodFordisplayType(float x, float y) {
		// Values not listed here draw nothing; x and y are not read in this method.
		switch (displayType) {
			case 2:
				showResourceList();
				break;
			case 3:
				showEnterpriseCustomer();
				break;
			case 4:
				showEnterpriseCustomerAccessResource();
				break;
			case 5:
				showFailCableSection();
				break;
			case 7:
				showFaultOptic();
				break;
			case 9:
				showPoint();
				break;
			case 0:
				// Case 0 loads nearby resources once per type name in the configured list, in the
				// order given.
				String[] types = Const.INIT_LOAD_RESOURCE;
				for(int i=0 ;i<types.length ;i++){
					showNearbyRes(types[i]);
				}
				break;
			case 6:
				showNearbyRes("集团客户点");
		}
	}
	
	protected void showPoint(){
		try {
			// LatLng takes latitude first, so geoy is used as latitude and geox as longitude.
			LatLng point = new LatLng(ValidateUtil.toDouble(bundleData.get("geoy")),ValidateUtil.toDouble(bundleData.get("geox")));
			if(point != null){
				// Keeps the current zoom level and only moves the centre.
				amap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, amap.getCameraPosition().zoom));			    
				setXy(point);
				// Type 9 matches displayType 9, the case that calls this method.
				MarkObject markObject = new MarkObject(9, BundleUtil.toMap(bundleData));
				MapQueryRes.createMarker(this, amap, point, markObject, ValidateUtil.toString(bundleData.get("faultedge")), false);
			}
		} catch (Exception e) {
			// Any failure while reading or drawing is shown as a dialog instead of ending the
			// activity.
			showDialog("错误信息...", e.getMessage()+" "+ e.getCause());
		}
	}
	
	protected void showFaultOptic(){
		String objType  = String.valueOf(bundleData.get("objtype"));
		long id = Integer.valueOf(bundleData.get("id").toString());
		// Site, pole and well objects are single points, so they are only centred on, with no
		// marker or line. A geox of "" or "0.0" counts as no location and leaves the map
		// unchanged.
		if("site_sh".equals(objType) || "pole_sh".equals(objType) || "well_sh".equals(objType)){
			if(bundleData.get("geox")!=null){
				String geox = bundleData.get("geox").toString();
				if("".equals(geox) || "0.0".equals(geox)){
					return;
				}else{
					Double geoxd = ValidateUtil.toDouble(geox);
					Double geoyd = ValidateUtil.toDouble(bundleData.get("geoy").toString());
					LatLng point = new LatLng(geoyd,geoxd);
					amap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, amap.getCameraPosition().zoom));			    
					setXy(point);
				}
				
			}
			return;
		}
		
		try {
			// Fetches the full object by type and id, so the line ends come from the server
			// record, not from the bundle.
			Map<String ,Object> map = (Map<String, Object>) JsonUtil.toMap(remote.find(objType, id));
			paintLine(map ,Color.RED);
			//添加a、z点
			LatLng nextPoint = paintPoint(map, null, String.valueOf(map.get("a")), String.valueOf(map.get("z")));
			if(nextPoint != null){
				amap.animateCamera(CameraUpdateFactory.newLatLngZoom(nextPoint, amap.getCameraPosition().zoom));			    
				setXy(nextPoint);
			}
		} catch (InterruptedException e) {
			showDialog("错误信息...", e.getMessage()+" "+ e.getCause());
		}
	}
	
	protected void showFailCableSection(){
		// Works like the line branch of showFaultOptic, with no check for point object types.
		String objType  = String.valueOf(bundleData.get("objtype"));
		long id = Integer.valueOf(bundleData.get("id").toString());
		try {
			Map<String ,Object> map = (Map<String, Object>) JsonUtil.toMap(remote.find(objType, id));
			paintLine(map ,Color.RED);
			//添加a、z点
			LatLng nextPoint = paintPoint(map, null, String.valueOf(map.get("a")), String.valueOf(map.get("z")));
			if(nextPoint != null){
				amap.animateCamera(CameraUpdateFactory.newLatLngZoom(nextPoint, amap.getCameraPosition().zoom));			    
				setXy(nextPoint);
			}
		} catch (InterruptedException e) {
			showDialog("错误信息...", e.getMessage()+" "+ e.getCause());
		}
	}
	
	@Override
	protected void paintLine(Map<String, Object> map,int color){
		Double aGeoX = (Double) map.get("ageox");
		Double aGeoY = (Double) map.get("ageoy");
		Double zGeoX = (Double) map.get("zgeox");
		Double zGeoY = (Double) map.get("zgeoy");
		// An ageox that is null or 0 means the record has no start point, so no line is drawn.
		if(aGeoX != null && aGeoX != 0){
			showMapPolyline(map, aGeoX, aGeoY, zGeoX, zGeoY, color, null);
		}	
	}
	
	/**
	 * Places up to three markers, for the centre point, the a end and the z end. Each placed
	 * marker replaces point, so the return value is the last one placed. For example, with geox 0,
	 * ageox 116.3 and zgeox 0, only the a marker is placed and its position is returned. If none
	 * apply, the point passed in comes back unchanged.
	 */
	private LatLng paintPoint(Map<String, Object> map,LatLng point,String aName,String zName){
		Double geoX = (Double) map.get("geox");
		Double geoY = (Double) map.get("geoy");
		Double aGeoX = (Double) map.get("ageox");
		Double aGeoY = (Double) map.get("ageoy");
		Double zGeoX = (Double) map.get("zgeox");
		Double zGeoY = (Double) map.get("zgeoy");
		if(geoX != null && geoX != 0){
			// The centre marker also uses aName as its label and passes null where the end markers
			// pass "a" or "z".
			point = showMapMarker(map, point, geoY, geoX, aName,null);
		}
		if(aGeoX != null && aGeoX != 0){
			point = showMapMarker(map, point, aGeoY, aGeoX, aName,"a");
		}
		if(zGeoX != null && zGeoX != 0){
			point = showMapMarker(map, point, zGeoY, zGeoX, zName,"z");
		}
		return point;
	}
	
	/**
	 * 显示资源列表中的地理坐标
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void showResourceList() {
		// point carries over between items, so each PaintThread starts from the last point located
		// before it was created.
		LatLng point = null;
		Message	msg;
		List<Map<String, Object>> list = (ArrayList<Map<String, Object>>)bundleData.getSerializable("list");
		//查询连线
		for(Map<String, Object> map : list){
			String objectType = ValidateUtil.toString(map.get("objectType"));
			if (map.get("locattype") != null) {
				if (ValidateUtil.toInt(map.get("locattype")) == 2) {
					// locattype 2 marks a line. The drawing work is queued with what 0, so the
					// thread starts only after this loop hands control back to the handler's
					// Looper.
					PaintThread pt = new PaintThread(point, map);
					msg = new Message();
					msg.what = 0;
					msg.obj = pt;
					painth.sendMessage(msg);
				} else {
					// Point items are drawn right away on this thread, and only the camera move is
					// queued.
					point = paintPoint(map, point, (String) map.get("name"), "");
					msg = new Message();
					msg.what = 1;
					msg.obj = point;
					painth.sendMessage(msg);
				}
			} else {
				// 根据资源类型id获取locattype字段来判断是点还是连线
				Bundle b = new Bundle();
				b.putString("resourcetypeid",ValidateUtil.toString(map.get("resourcetypeid")));
				// With no locattype on the item, the AG_RESOURCE_LOCAT query keyed by
				// resourcetypeid decides whether it is a line; only the first returned row is
				// read.
				List<Map<String, Object>> locat = serviceFactory.getResourceQueryService().query("AG_RESOURCE_LOCAT",b);
				if (locat != null && locat.size() > 0 && locat.get(0) != null && ValidateUtil.toInt(locat.get(0).get("locattype")) == 2){
					if(objectType.equals(getResConfigProperty("RESOURCETYPE_FIBER"))){
						// Fibre items take their line settings from the cable-section resource
						// type, so the lookup is repeated with that type's id.
						b.putString("resourcetypeid", serviceFactory.getResourceQueryService().queryResourceIdByType(getResConfigProperty("RESOURCETYPE_CABLESECTION"))+"");
						locat = serviceFactory.getResourceQueryService().query("AG_RESOURCE_LOCAT",b);
					}
					// Copies the four display settings into the item so that printLine can build
					// its query and labels from the item alone.
					map.put("selectelement", locat.get(0).get("selectelement"));
					map.put("linecolorcode", locat.get(0).get("linecolorcode"));
					map.put("linebeginname", locat.get(0).get("linebeginname"));
					map.put("lineendname", locat.get(0).get("lineendname"));
					PaintThread pt = new PaintThread(point, map);
					msg = new Message();
					msg.what = 0;
					msg.obj = pt;
					painth.sendMessage(msg);
				} else {
					point = paintPoint(map, point, (String) map.get("name"), "");
					msg = new Message();
					msg.what = 1;
					msg.obj = point;
					painth.sendMessage(msg);
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	class PaintThread extends Thread {
		/**
		 * Holds the starting point given at creation, then the point that printLine returns.
		 */
		private LatLng point = null;
		private Map<String, Object> map;
		public PaintThread(LatLng point, Map<String, Object> map){
			this.point = point;
			this.map = map;
		}
		@Override
		public void run() {
			// prepare() gives this worker thread its own Looper, so code in printLine that needs a
			// Looper on the calling thread can run here. The looper is quit once the line is drawn, so
			// the thread ends.
			Looper.prepare();
			point = printLine(map, point);
			// Thread.run with no Runnable target does nothing, so all the work here is printLine.
			super.run();
			Looper.myLooper().quit();
		}
	}
	
	final void movePointLocate(LatLng point){
		// A null point, from an item with no usable coordinates, leaves the camera where it is.
		if(point != null){
			amap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, amap.getCameraPosition().zoom));			    
			setXy(point);
		}
	}
	
	@SuppressWarnings("unchecked")
	private LatLng printLine(Map<String, Object> map,LatLng point){
		// Has three branches. If the item has a select statement and a begin-name field, the
		// segments are queried with that statement. Cable-type items without both fields get a
		// relation query built for them. Any other item is drawn from its own a and z coordinates.
		if(!"".equals(ValidateUtil.toString(map.get("selectelement")))
				&& !"".equals(ValidateUtil.toString(map.get("linebeginname")))){
			try {
				String sql = ValidateUtil.toString(map.get("selectelement"));
				Bundle b = makeBundleParams("_SELECT_STATEMENT", sql, getConfig().getIdKey(), String.valueOf(map.get("id")),
						getConfig().getObjTypeKey(), String.valueOf(map.get("objectType")));
				// For optic items the parameters also carry a count statement and the item's
				// logical code along with its id and type.
				if(getResConfigProperty("RESOURCETYPE_OPTIC").equals(String.valueOf(map.get("objectType")))){
					b = makeBundleParams("_SELECT_STATEMENT", sql, "_COUNT_STATEMENT", "selectcscountbyopticid", "logicalcode", String.valueOf(map.get("logicalcode")), getConfig().getObjTypeKey()
							, String.valueOf(map.get("objectType")));
					b = makeBundleParams("_SELECT_STATEMENT", sql, "_COUNT_STATEMENT", "selectcscountbyopticid", getConfig().getIdKey(), String.valueOf(map.get("id")), getConfig().getObjTypeKey()
							, String.valueOf(map.get("objectType")), "logicalcode", ValidateUtil.toString(map.get("logicalCode")));
				}
				// Reads only the first page of up to 1000 rows.
				PagedResult<Map<String, Object>> list = remote.query("bean/query.do", 0, 1000, b);
				if(list != null && list.getData() != null && list.getData().size() > 0){
					for(int i = 0; i < list.getData().size(); i++){
						Double aGeoX = (Double) list.getData().get(i).get("ageox");
						Double aGeoY = (Double) list.getData().get(i).get("ageoy");
						Double zGeoX = (Double) list.getData().get(i).get("zgeox");
						Double zGeoY = (Double) list.getData().get(i).get("zgeoy");
						if(aGeoX != null && aGeoX != 0){
							
							// getEncryPoint takes x as longitude and y as latitude, and LatLng
							// wants latitude first, so the converted y and x are swapped here.
							WGS84toGCJ02Util.Point startPoint = WGS84toGCJ02Util.getEncryPoint(aGeoX, aGeoY);
							LatLng startLatLng = new LatLng(startPoint.getY(), startPoint.getX());
							WGS84toGCJ02Util.Point endPoint = WGS84toGCJ02Util.getEncryPoint(zGeoX, zGeoY);
							LatLng endLatLng = new LatLng(endPoint.getY(), endPoint.getX());
							amap.addPolyline(new PolylineOptions().add(startLatLng, endLatLng).width(5).color(Color.RED));
							// Only row 0 gets a start marker, while every row gets a marker at its
							// end.
							if(i == 0){
								showMapMarker(list.getData().get(i), startLatLng, aGeoY, aGeoX, (String)list.getData().get(i).get("shtname"), "");
							}
							showMapMarker(list.getData().get(i), endLatLng, zGeoY, zGeoX, (String)list.getData().get(i).get("shtname"), "");

							// After the loop, point is the start of the last row with a start
							// coordinate.
							point = startLatLng;
						}
					}
				}else {
					// An empty or null result shows a toast and keeps the incoming point.
					ToastUtil.show(this, "查询已完成,没有铺设信息");
				}
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		else if(getResConfigProperty("RESOURCETYPE_OPTIC").equals(String.valueOf(map.get("objectType"))) || 
						getResConfigProperty("RESOURCETYPE_FIBER").equals(ValidateUtil.toString(map.get("objectType")))	|| 
						getResConfigProperty("RESOURCETYPE_CABLESECTION").equals(ValidateUtil.toString(map.get("objectType")))	||
						getResConfigProperty("RESOURCETYPE_CABLE").equals(ValidateUtil.toString(map.get("objectType")))
				){
			String sql = ValidateUtil.toString(map.get("selectelement"));
			Bundle b = makeBundleParams("_SELECT_STATEMENT", sql, "_COUNT_STATEMENT", sql, getConfig().getIdKey(), String.valueOf(map.get("id")), getConfig().getObjTypeKey(), String.valueOf(map.get("objectType")));
			if(map.get("objectType").equals(getResConfigProperty("RESOURCETYPE_OPTIC"))){
				b = makeBundleParams("_SELECT_STATEMENT", sql, "_COUNT_STATEMENT", "selectcscountbyopticid",
						getConfig().getIdKey(), String.valueOf(map.get("id")), getConfig().getObjTypeKey(), String.valueOf(map.get("objectType")), "logicalcode", ValidateUtil.toString(map.get("logicalcode")));
			}
			// Cable sections and fibres query the cable-section type's select statement. A cable
			// section passes its own id, while a fibre passes its cablesectionid, so both list the
			// same section's segments.
			if(ValidateUtil.toString(map.get("objectType")).equals(getResConfigProperty("RESOURCETYPE_FIBER")) || getResConfigProperty("RESOURCETYPE_CABLESECTION").equals(ValidateUtil.toString(map.get("objectType")))){
				int resourcetypeid = serviceFactory.getResourceQueryService().queryResourceIdByType(getResConfigProperty("RESOURCETYPE_CABLESECTION"));
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("resourcetypeid", resourcetypeid);
				List<Map<String, Object>> cablesectionList = serviceFactory.getResourceQueryService().queryResourceMapByParams(params);
				String opticmasterid = String.valueOf(map.get("cablesectionid"));
				String sectionid = getResConfigProperty("RESOURCETYPE_CABLESECTION").equals(ValidateUtil.toString(map.get("objectType"))) ? String.valueOf(map.get("id")) : opticmasterid; 
				b = makeBundleParams("_SELECT_STATEMENT", ValidateUtil.toString(cablesectionList.get(0).get("selectelement")), "_COUNT_STATEMENT",
						"SelectRelationCountByCablesectionId", getConfig().getIdKey(), sectionid, getConfig().getObjTypeKey(), getResConfigProperty("RESOURCETYPE_CABLESECTION"));
			}
			// Cables use their own type's select statement and pass the cable id to the relation
			// count statement.
			if(ValidateUtil.toString(map.get("objectType")).equals(getResConfigProperty("RESOURCETYPE_CABLE"))){
				int resourcetypeid = serviceFactory.getResourceQueryService().queryResourceIdByType(getResConfigProperty("RESOURCETYPE_CABLE"));
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("resourcetypeid", resourcetypeid);
				List<Map<String, Object>> cablesectionList = serviceFactory.getResourceQueryService().queryResourceMapByParams(params);
				String cableid = String.valueOf(map.get("id"));
				b = makeBundleParams("_SELECT_STATEMENT", ValidateUtil.toString(cablesectionList.get(0).get("selectelement")), "_COUNT_STATEMENT",
						"SelectRelationCountByCableId", getConfig().getIdKey(), cableid, getConfig().getObjTypeKey(), getResConfigProperty("RESOURCETYPE_CABLE"));
			}
			// A record that already holds a positive ageox is drawn from its own fields, with no
			// remote query.
			if(map.get("ageox") != null && ValidateUtil.toDouble(map.get("ageox")) > 0){
				// linecolorcode is parsed as a colour string, and black is used when it is empty.
				paintLine(map, Color.parseColor(!"".equals(ValidateUtil.toString(map.get("linecolorcode"))) ? ValidateUtil.toString(map.get("linecolorcode")) : "#000000"));
				// linebeginname and lineendname hold the names of other fields, so the labels are
				// read from the item under those keys.
				point = paintPoint(map, point, (String) map.get(map.get("linebeginname")), (String) map.get(map.get("lineendname")));
			}else {
				try {
					PagedResult<Map<String, Object>> list = remote.query("bean/query.do", 0, 1000, b);
					if(list != null && list.getData() != null && list.getData().size() > 0){
						for(int i = 0; i < list.getData().size(); i++){
							Double aGeoX = (Double) list.getData().get(i).get("ageox");
							Double aGeoY = (Double) list.getData().get(i).get("ageoy");
							Double zGeoX = (Double) list.getData().get(i).get("zgeox");
							Double zGeoY = (Double) list.getData().get(i).get("zgeoy");
							// Queried segments in this branch are drawn in red with no markers.
							if(aGeoX != null && aGeoX != 0){
								WGS84toGCJ02Util.Point startPoint = WGS84toGCJ02Util.getEncryPoint(aGeoX, aGeoY);
								LatLng startLatLng = new LatLng(startPoint.getY(), startPoint.getX());
								WGS84toGCJ02Util.Point endPoint = WGS84toGCJ02Util.getEncryPoint(zGeoX, zGeoY);
								LatLng endLatLng = new LatLng(endPoint.getY(), endPoint.getX());
								amap.addPolyline(new PolylineOptions().add(startLatLng, endLatLng).width(5).color(Color.RED));
								point = startLatLng;
							}
						}
					}else {
						ToastUtil.show(this, "查询已完成,没有铺设信息");
					}
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		else{
			// Any other type draws its own a and z line, in black unless linecolorcode is set.
			int a = Color.parseColor("#000000");
			if(!"".equals(ValidateUtil.toString(map.get("linecolorcode")))){
				a = Color.parseColor(ValidateUtil.toString(map.get("linecolorcode")));
			}
			paintLine(map, a);
			point = paintPoint(map, point, (String) map.get(map.get("linebeginname")), (String) map.get(map.get("lineendname")));
		}
		// Every branch ends here, so each finished line also queues a camera move to its last
		// point on the handler thread, including when point is null.
		Message	msg = new Message();
		msg.what = 1;
		msg.obj = point;
		painth.sendMessage(msg);
		return point;
	}
}
