/*
 * Runs a map screen that looks up address records and plots them as markers, with a list under the
 * map that follows the selected marker. init wires the panels, starts a background BaseThread
 * whose looper drives queryHandler for map loading and nearby-resource queries, and picks
 * displayType 6 or 13 from the function_code extra. Results reach the main-thread Handler h as
 * message codes. h shows dialogs, swaps panels and calls createMarkerToMap, which builds the
 * markers, the list adapter and markersdata together. The search box opens MapAddress7ListActivity
 * for request 100, and onKeyUp uses the Back key to step back through panels and the current
 * selection.
 */
package cn.com.belrofen.business.view.activity.gis.sydedex;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.sydedex.MapResourceForFindAddress7Adapter;
import cn.com.belrofen.business.dialog.MapLocationPopupWindow;
import cn.com.belrofen.business.handle.resmap.QueryResourceHandler;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.resmap.MapResourceListListener;
import cn.com.belrofen.business.listener.resmap.MapZoomOnClickListener;
import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.PageInfo;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.base.MarketMgr;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.business.view.sydedex.MapAddress7ListActivity;
import cn.com.belrofen.business.view.sydedex.util.SydeDexUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.thread.BaseThread;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both SlidingDrawer callbacks are registered in init but do nothing; the drawer is shown and
 * hidden directly in onActivityResult and onKeyUp instead.
 */
public class ResourceMapForAddress7Activity extends ResourceMapActivity implements SlidingDrawer.OnDrawerCloseListener,SlidingDrawer.OnDrawerOpenListener {
	public LinearLayout rl_findaddress7; //查找小区面板
	public LinearLayout querytype_ll;// 查询方式切换
	public LinearLayout findcapacity_ll;
	public SlidingDrawer drawer;
	public TextView headv;
	public ListView listview;
	/**
	 * Markers behind the list adapter; replaced as a whole by createMarkerToMap, message 2 and the
	 * Back key, and never appended to in this class.
	 */
	public List<Marker> markersdata = new ArrayList<Marker>();
	public MapResourceForFindAddress7Adapter adapter;
	public TextView tv_jk;//接口
	public TextView tv_jlsc;//机楼上查
	public TextView tv_gx;//光纤
	public TextView tv_lte;//LTE; 
	//小区分类查询图标
	public TextView tv_c_jk,tv_c_jlsc,tv_c_gx,tv_c_lte;
	/**large amount of data */
	List<Map<String, Object>> list_result = new ArrayList<Map<String,Object>>();
	/**total amount of data */
	private static int total = 0;
	/**
	 * data parameter initialization
	 * */
	private Bundle extras;
	/**
	 * paging info
	 * */
	private PageInfo pageInfo;
	/**
	 * Step added to PageInfo's page size after each load in doLoadData; with a page size of 20,
	 * the next start would be 20 and the size 40.
	 */
	private int pageSize = 20;
	/**
	 * Map configuration of the resource type in use; showNearbyRes sets it, and createMarkerToMap
	 * reads icon, type and id from it, re-fetching it for 宽带小区 when its location entry is empty.
	 */
	public Map<String, Object> restypeinfo;
	/**没有经纬度的小区名称，逗号分隔 */
	public String nogeoxgeoystr = "";
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		// Forwards the saved state to the MapView before init calls mapView.getMap().
		setContentView(R.layout.gis_resource_map_4address7);
		mapView = (MapView) this.findViewById(R.id.gis_resource_map);
		mapView.onCreate(savedInstanceState);
		init();
	}
	@Override
	protected void init() {
		// Properties are loaded first because ZOOM further down reads amap.zoom from them.
		properties = FileOperation.getPropertiesFile("inetgeo.properties",this);
		resConfig =  FileOperation.getPropertiesFile("resconfig.properties",this);
		checkIntent();
		//标题设置
		RelativeLayout gis_title = (RelativeLayout)findViewById(R.id.gis_title);
		TextView imgvBack = (TextView) gis_title.findViewById(R.id.imgvBack);
		TextView imgvHome = (TextView)gis_title.findViewById(R.id.textCenter);
		ImageView add = (ImageView) findViewById(R.id.amap_zoom_in);		
		ImageView subtract = (ImageView) findViewById(R.id.amap_zoom_out);
		//顶部搜图区域布局
		LinearLayout _llay_top = (LinearLayout)findViewById(R.id.gis_search_map);
		LinearLayout gis_search_top = (LinearLayout) _llay_top.findViewById(R.id.gis_resource_map_4ah_search_include_ll);
		// Search bar height and margins are given as fractions to getHeight; _parm_top2 is built
		// here but applied to rl_findaddress7 further down.
		LinearLayout.LayoutParams _parm_top = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getHeight(0.08));	
        FrameLayout.LayoutParams _parm_top2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, getHeight(0.08));
        _parm_top.setMargins(getHeight(0.013), getHeight(0.026), getHeight(0.013), 0);
        _parm_top2.gravity = Gravity.BOTTOM;
        gis_search_top.setLayoutParams(_parm_top);
		
		// function_code "1" selects displayType 6, group customer points; anything else, including
		// a missing value, selects 13, broadband addresses. inputOnTouch and onActivityResult both
		// branch on this value.
		if(bundleData.getString("function_code")!=null && "1".equals(bundleData.getString("function_code"))){			
			displayType = 6;
		}else{
			displayType = 13;
		}
		
		//底部列表区域布局
		rl_findaddress7 = (LinearLayout) findViewById(R.id.gis_map_address7_find_view);
		LinearLayout.LayoutParams _parm = new LinearLayout.LayoutParams(getWidth(0.2), LinearLayout.LayoutParams.WRAP_CONTENT);
		_parm.setMargins(getWidth(0.034), getWidth(0.0334), getWidth(0.034), 0);
		//查询类型切换区域
		querytype_ll = (LinearLayout) findViewById(R.id.gis_res_map_4address7_querytype_ll);
		FrameLayout.LayoutParams _parm1 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getHeight(0.6));
		findcapacity_ll = (LinearLayout) querytype_ll.findViewById(R.id.gis_res_map_address7_querytype_address7);//按容量查找
		_parm1.gravity = Gravity.BOTTOM;
		querytype_ll.setLayoutParams(_parm1);
		tv_jk = (TextView) querytype_ll.findViewById(R.id.gis_res_map_address7_querytype_jk);  
		tv_jlsc = (TextView) querytype_ll.findViewById(R.id.gis_res_map_address7_querytype_jlsc);
		tv_gx = (TextView) querytype_ll.findViewById(R.id.gis_res_map_address7_querytype_gx);
		tv_lte = (TextView) querytype_ll.findViewById(R.id.gis_res_map_address7_querytype_lte);
		
		// Each listener closes over its type string, which findAroundRes maps to a resource type
		// name and category code.
		findcapacity_ll.setOnClickListener(findAroundRes("capacity"));
		
		tv_jk.setLayoutParams(_parm);
		tv_gx.setLayoutParams(_parm);
		_parm.setMargins(0,getWidth(0.0334),getWidth(0.0334), 0);
		tv_jlsc.setLayoutParams(_parm);
		tv_lte.setLayoutParams(_parm);
		
		// Codes sent per button: jk 1, jlsc 3, gx 2, other 4; onActivityResult uses the same codes
		// to pick the marker icon.
		tv_jk.setOnClickListener(findAroundRes("jk"));//接口
		tv_jlsc.setOnClickListener(findAroundRes("jlsc"));//机楼上查
		tv_gx.setOnClickListener(findAroundRes("gx"));//光纤
		tv_lte.setOnClickListener(findAroundRes("other"));//LTE

		
		drawer = (SlidingDrawer) findViewById(R.id.gis_resource_map_4address7_list);		
		drawer.setOnDrawerCloseListener(this);
		drawer.setOnDrawerOpenListener(this);
		listview = (ListView) findViewById(R.id.list_view);	
		//地图上控制查询面板大小
		//利用布局管理器在地图上出现查询面板，并可以自定义查询面板的位置的大小
		rl_findaddress7.setLayoutParams(_parm_top2);
		FrameLayout.LayoutParams _parm3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, getHeight(0.3));
		_parm3.gravity = Gravity.BOTTOM;
		// The list is anchored to the bottom of the map frame.
		listview.setLayoutParams(_parm3);
		rl_findaddress7.setOnClickListener(findAddress7L);
		listview.setOnItemClickListener(this.Address7ListItemClick());
		LayoutInflater inflaterHeader = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflaterHeader.inflate(R.layout.gis_map_include_list_header_4address, null);
        headv = (TextView) this.findViewById(R.id.handle);        
		
		//切换标题名称
		imgvHome.setText(toString(getIntent().getExtras().get("function_name")));
		imgvBack.setOnTouchListener(new BackListener(this));		
		
		add.setOnClickListener(new MapZoomOnClickListener(this,true));
		subtract.setOnClickListener(new MapZoomOnClickListener(this,false));
		ZOOM = ValidateUtil.toDouble(properties.get("amap.zoom"));		
		// Current location becomes the point returned by getXy, which showNearbyRes uses as the
		// query origin and onActivityResult as the distance origin.
		Location loc = GetLocationManager.currentLocationInfo(this);
		setXy(new LatLng(loc.getLatitude(), loc.getLongitude()));
			// The map and its worker thread are set up only when amap is still null, so a repeat
			// init reuses them.
			if (amap == null){
				amap = mapView.getMap();		
				//加载标记
				BaseThread dispalyResBaseThread = new BaseThread("displayResourceJob");
				dispalyResBaseThread.start();
				//查询资源
				queryHandler =new QueryResourceHandler(this,dispalyResBaseThread.getLooper());
				queryHandler.post(this.loadMap);
				// Unless the calibration extra is true, displayResourceJob is queued 500 ms later
				// on the same looper, so it runs after loadMap has finished.
				if(!bundleData.getBoolean("calibration",false)){
					this.queryHandler.postDelayed(displayResourceJob, 500);
				}
			}						
			et_input = (EditText) _llay_top.findViewById(R.id.gis_cs_input);
			// Touching the search box opens the address list screen instead of typing in place;
			// see inputOnTouch.
			et_input.setOnTouchListener(inputOnTouch);
		
        //定位地图查询的列表数据
		ImageView zoomInOrOut = (ImageView) gis_title.findViewById(R.id.imgvLast);
		zoomInOrOut.setBackgroundResource(R.drawable.gis_map_list_up);
		zoomInOrOut.setOnTouchListener(new MapResourceListListener(this, amap));		
		zoomInOrOut.setVisibility(View.VISIBLE);
	}
	/**
	 * Sends message 0 to h, which hides the address panel and shows the query type panel.
	 */
	View.OnClickListener findAddress7L = new View.OnClickListener() {public void onClick(View v) {h.sendEmptyMessage(0);}};
	private AdapterView.OnItemClickListener Address7ListItemClick(){
		AdapterView.OnItemClickListener a = new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// setP records the tapped row so the adapter can draw it as selected, whatever the
				// id.
				adapter.setP(position);
				adapter.notifyDataSetChanged();
				// selectedMarkerForListItem clicks with id 0, which lands in the else branch: the
				// row is scrolled to and redrawn, but the map and icons are left alone. Other id
				// values come from the adapter.
				if(id!=0){
					Marker _marker_temp = adapter.getList().get(position);
					MarkObject markobj = (MarkObject)_marker_temp.getObject();
					if(getSelectedmarker()!=null){
						// Icon names are stored with a .png suffix, so the last four characters
						// are cut before looking up the drawable: "address_jk.png" becomes
						// "address_jk". An unknown name gives id 0 and falls back to gis_marker.
						String icon = ValidateUtil.toString(((MarkObject)getSelectedmarker().getObject()).getResourceInfo().get("icon")); 
						if(icon!=null && !"".equals(icon) && icon.endsWith("png")){
							icon = icon.substring(0,icon.length()-4);
						}
						int iconid= getResources().getIdentifier(icon, "drawable",getPackageName());//图				
						getSelectedmarker().setIcon(iconid==0?BitmapDescriptorFactory.fromResource(R.drawable.gis_marker):BitmapDescriptorFactory.fromResource(iconid));//恢复原始的图标
						//清空上次选中的marker
						selectedmarker=null;
					}
					// The new selection gets its selected icon, or gis_marker when none was set
					// (0).
					setSelectedmarker(_marker_temp);
					int _selectedicon = markobj.getSelectedicon();
					_marker_temp.setIcon(_selectedicon==0?BitmapDescriptorFactory.fromResource(R.drawable.gis_marker):BitmapDescriptorFactory.fromResource(_selectedicon));//选中后展示的图标
					_marker_temp.setObject(markobj);
					// geox is longitude and geoy latitude, so LatLng takes y first; the camera
					// moves there but keeps the current zoom.
					double x = ValidateUtil.toDouble(markobj.getResourceInfo().get("geox"));
					  double y = ValidateUtil.toDouble(markobj.getResourceInfo().get("geoy"));				
					  LatLng _center = new LatLng(y, x);
					amap.animateCamera(CameraUpdateFactory.newLatLngZoom(_center,amap.getCameraPosition().zoom));
				}else{
					listview.setSelection(position);
					adapter.notifyDataSetInvalidated();
				}
				
			}
		};
		return a;
	}
	/**
	 * 查询接口、机楼上查、光纤、LTE
	 */
	View.OnClickListener findAroundRes(final String type) {
		View.OnClickListener a = new View.OnClickListener() {
			public void onClick(View v) {	
				showProgressDialog("正在加载中……");
				// capacity queries 宽带小区 with a null category code; the other branches pass a
				// category code.
				if("capacity".equals(type)){
					showNearbyRes("宽带小区", null);//  地址查询
				}else if("".equals(type)){
					showNearbyRes("集团客户点", null);//集团客户点
				}else if("jk".equals(type) ){					
					showNearbyRes("宽带小区", "1");//     接口
				}else if("jlsc".equals(type) ){					
					showNearbyRes("宽带小区", "3");//    机楼上查
				}else if("gx".equals(type) ){
					showNearbyRes("宽带小区", "2");//   光纤
				}else if("other".equals(type) ){
					showNearbyRes("宽带小区", "4");// LTE...
				}
			}					
		};
		return a;
	}
	/**
	 * Wraps doLoadData so it can be handed to a handler or thread as a Runnable.
	 */
	Runnable doLoadData = new Runnable(){
		public void run() {
			doLoadData();
		}
	};
	/**
	 *加载地图上标注图
	 */
	public void createMarkerToMap(List<Map<String, Object>> list){
         // A null or empty list leaves markers, the adapter and the list as they are, and only
         // message 5 is sent.
         if(list!=null && list.size()>0){
        	// Markers for this call are collected here and replace markersdata as a whole at the
        	// end.
        	List<Marker> _markers_a = new ArrayList<Marker>();
	 		for(int a = 0; a < list.size();a++){
	  			Map<String, Object> map = list.get(a);		
				Double geox = ValidateUtil.toDouble(map.get("address_longitude"));
				Double geoy =ValidateUtil.toDouble(map.get("address_latitude"));
				String name = (String)map.get("address_name");
				String detailaddress = (String)map.get("address_detailaddress");//地址详细信息
				// Only the longitude is checked: a row with a null or zero longitude gets no
				// marker, and its name is added to nogeoxgeoystr.
				if(geox!=null&&geox !=0){
					Map<String, Object> _params = new HashMap<String, Object>();
					_params.put("geox", geox);
					_params.put("geoy", geoy);
					_params.put("name", name);
					_params.put("detailaddress", detailaddress);
					// restypeinfo is reused when its location entry is non-empty; otherwise the
					// 宽带小区 type and its map configuration are fetched and stored in restypeinfo,
					// so later rows reuse it once that entry is filled.
					if(restypeinfo!=null&&!"".equals(ValidateUtil.toString(restypeinfo.get("location")))){
						_params.put("icon",restypeinfo.get("locaticon"));
						_params.put("resource_type", restypeinfo.get("resource_type")); 
						_params.put("resourcetypeid", restypeinfo.get("id"));
						_params.put("datasource", restypeinfo.get("datasource"));	
						_params.put("resource_name", restypeinfo.get("resource_name"));
					}else{
						Map<String, Object> typeinfo = serviceFactory.getResourceQueryService().queryresourceTypeByName("宽带小区");
						restypeinfo = serviceFactory.getResourceQueryService().queryResourceMapById(ValidateUtil.toString(typeinfo.get("id")));
						_params.put("icon",restypeinfo.get("locaticon"));
						_params.put("resource_type", restypeinfo.get("resource_type")); 
						_params.put("resourcetypeid", restypeinfo.get("id"));
						_params.put("datasource", restypeinfo.get("datasource"));	
						_params.put("resource_name", restypeinfo.get("resource_name"));
					}
					// Coordinates are converted by MapQueryRes.calcXYByNetgeoMap before placing;
					// the raw geox and geoy stay in the marker's params.
					LatLng _center = MapQueryRes.calcXYByNetgeoMap(new LatLng(geoy, geox));
					// Display type 13 is fixed here, whatever displayType the screen was opened
					// with.
					MarkObject _markobj = new MarkObject(13,_params);
					final Marker marker = MapQueryRes.createMarker(this, amap, _center, _markobj, name, false);
					marker.showInfoWindow();//标记展示图的文字标注
					_markers_a.add(marker);
				}else{
					// Names pile up with a trailing comma; nogeoxgeoystr is not cleared in this
					// class, so names from earlier calls stay in it.
					nogeoxgeoystr +=name+",";
				}
	  		}
			// setMarksToMap is keyed by the resource type id and is skipped when every row lacked
			// coordinates, but the list adapter is still rebuilt with the empty list.
			if(_markers_a!=null&& _markers_a.size()>0){	
				setMarksToMap(String.valueOf(restypeinfo.get("id")), _markers_a);
			}			
			markersdata = _markers_a;	
			adapter = new MapResourceForFindAddress7Adapter(this, markersdata, R.layout.gis_map_find_address7_include_item, amap);
			listview.setAdapter(adapter);
			adapter.setList(_markers_a);
			adapter.notifyDataSetChanged();
			// Message 5 carries the names without the last comma: rows A and B without coordinates
			// give "A,B,", which is sent as "A,B". When there are none, obj stays null.
			Message _msgno = new Message();
			_msgno.what=5;
			if(!nogeoxgeoystr.equals("")){
				_msgno.obj=nogeoxgeoystr.substring(0, nogeoxgeoystr.length()-1);
			}
			h.sendMessage(_msgno);
         }else{
			h.sendEmptyMessage(5);
         }
			
	}
	/**
	 * 查询周边资源
	 * 
	 */
	protected void showNearbyRes(String typeName,String categoryCode) {
		GetLocationManager.currentLocationInfo(this); 
		// The query origin is the point last stored with setXy, which init sets from the current
		// location.
		LatLng _center = getXy(); //当前定位		
		Map<String, Object> restypeinfo_ = serviceFactory.getResourceQueryService().queryresourceTypeByName(typeName);
		// When no type matches typeName, nothing is queried and no message is sent.
		if(restypeinfo_!=null){
			// Two maps are kept: restypeinfo_ is the type record passed to the query with its icon
			// added, while the field restypeinfo takes the type's map configuration for later
			// marker building.
			String _icon = getLocaticonByResid(ValidateUtil.toString(restypeinfo_.get("id")));
			restypeinfo = serviceFactory.getResourceQueryService().queryResourceMapById(ValidateUtil.toString(restypeinfo_.get("id")));
			restypeinfo_.put("icon", _icon);
			restypeinfo_.put("id", restypeinfo_.get("id"));
			MapQueryAddress7Res.queryResource(this, remote, _center,amap, restypeinfo_, queryHandler,1000.00, false,categoryCode);
			// Message 1 hides the progress dialog and rebuilds the adapter from markersdata as it
			// stands when h handles the message.
			h.sendEmptyMessage(1);//要刷新地址列表数据信息
		}
		

	}
	/**
	 * Created without a looper while the activity is constructed, so it handles messages on the
	 * main thread; codes 0 and 1 are checked independently, and 2 to 5 as one chain.
	 */
	Handler h = new Handler() {
        public void handleMessage(Message msg) {                                                  
            if (msg.what == 0) {
            	rl_findaddress7.setVisibility(View.GONE);
            	querytype_ll.setVisibility(View.VISIBLE);
            }
            if(msg.what==1){
            	hideProgressing();
            	adapter =new MapResourceForFindAddress7Adapter(ResourceMapForAddress7Activity.this, markersdata, R.layout.gis_map_find_address7_include_item, amap);
            	listview.setAdapter(adapter);
            }
            // 2 clears map markers through MarketMgr and empties markersdata before a new load.
            if(msg.what==2){
        		showProgressDialog("正在将信息定位到地图，稍等！");
        		MarketMgr.clear(mapView);
      	    	markersdata=new ArrayList<Marker>();
        	}else if(msg.what==3){
        		hideDialog();
        		showProgressDialog("正在将小区信息加载到地图上，稍等！");
        		createMarkerToMap(list_result);
        	}else if(msg.what==4){
        		hideDialog();
        		showDialog("错误信息", ""+msg.obj);
        	}else if(msg.what==5){
        		hideDialog();
        		if(markersdata!=null&&markersdata.size()>0){
        			rl_findaddress7.setVisibility(View.GONE);
        			listview.setVisibility(View.VISIBLE);
        		}        		
        		if(!"".equals(ValidateUtil.toString(msg.obj))){
        		showDialog("提示信息", msg.obj+" 没有经纬度信息");}
        	}
        }
	};
	

	/**
	 * Click coordinates are ignored on this screen.
	 */
	@Override
	protected void setMethodFordisplayType(float clickx, float clicky) {

	}

	/**
	 * 点击搜索框时打开小区列表查询
	 */
	 protected View.OnTouchListener inputOnTouch = new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				// Only ACTION_DOWN opens the list; returning false lets the EditText handle the
				// touch as well.
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						Intent intent;
							intent = new Intent(ResourceMapForAddress7Activity.this,MapAddress7ListActivity.class);
							int TYPE = displayType;
							// searchResType carries displayType, 6 or 13 as chosen in init.
							intent.putExtra("searchResType",TYPE);
						// Request code 100 is matched in onActivityResult.
						startActivityForResult(intent, 100);
						break;
				}
				return false;
			}
		};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(100==requestCode){
			// Only result code 10 is handled; other codes leave the map unchanged.
			if(10==resultCode){
				Bundle extras =data.getExtras();			
				double geox = ValidateUtil.toDouble(extras.get("geox"));
				double geoy = ValidateUtil.toDouble(extras.get("geoy"));
				String addname = (String)extras.get("address");					
				// Only the longitude is checked; zero means no coordinates, and message 5 then
				// reports the address name instead.
				if(geox!=0){
					LatLng _selectedpos = new LatLng(geoy, geox);
					Map<String, Object> _params = new HashMap<String, Object>();			
					// Distance from the current location is stored rounded to two decimals by
					// ValidateUtil.decimal.
					double _distanceinfo= SydeDexUtil.getDistance( geoy, geox,
							getXy().latitude,getXy().longitude);			
					_params.put("name", addname);
					_params.put("detailaddress", extras.get("detail"));					
					_params.put("distance", ValidateUtil.decimal(_distanceinfo, 2));
					MarkerOptions _markero = new MarkerOptions();
					_markero.position(_selectedpos);
					_markero.title(addname);
					_markero.draggable(false);
					// For type 13, the category extra picks the icon using the same codes as
					// findAroundRes: 1 jk, 2 gx, 3 jlsc, 4 address; other or missing values keep
					// amap_poi_address7. Names keep the .png suffix, which item clicks and Back
					// strip off.
					if(13==this.displayType){
						_markero.icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_poi_address7));
						_params.put("icon", "amap_poi_address7.png");
						_params.put("resource_name", "宽带小区");
						if(extras.get("category")!=null ){
							if(ValidateUtil.toInt(extras.get("category"))==1){
								_params.put("icon", "address_jk.png");
								_markero.icon(BitmapDescriptorFactory.fromResource(R.drawable.address_jk));
							}else if(ValidateUtil.toInt(extras.get("category"))==2){
								_params.put("icon", "address_gx.png");
								_markero.icon(BitmapDescriptorFactory.fromResource(R.drawable.address_gx));
							}else if(ValidateUtil.toInt(extras.get("category"))==3){
								_params.put("icon", "address_jlsc.png");
								_markero.icon(BitmapDescriptorFactory.fromResource(R.drawable.address_jlsc));
							}else if(ValidateUtil.toInt(extras.get("category"))==4){
								_params.put("icon", "address.png");
								_markero.icon(BitmapDescriptorFactory.fromResource(R.drawable.address));
							}
						}
						_params.put("resource_type", getResConfigProperty("RESOURCETYPE_ADDRESS"));
					}else if(6==this.displayType){
						_markero.icon(BitmapDescriptorFactory.fromResource(R.drawable.customer));
						_params.put("resource_name", "集团客户点");
						_params.put("icon", "customer.png");
						_params.put("resource_type", getResConfigProperty("RESOURCETYPE_CUSTOMER"));
					}
					
					
					// This marker is added straight to amap and not to markersdata, so the list
					// does not show it.
					Marker _marker_a = this.amap.addMarker(_markero);
					MarkObject _markobj = new MarkObject(displayType,_params);					
					if(6==this.displayType){
						_markobj.setSelectedicon(R.drawable.customer_selected);
					}else{
						// Any displayType other than 6 gets the address selected icon.
						_markobj.setSelectedicon(R.drawable.amap_poi_address7_selected);
					}
					_marker_a.setObject(_markobj);
					_marker_a.showInfoWindow();
					// All panels and the drawer are hidden so the map shows only the chosen point.
					querytype_ll.setVisibility(View.GONE);
					rl_findaddress7.setVisibility(View.GONE);
					drawer.setVisibility(View.GONE);
					amap.animateCamera(CameraUpdateFactory.newLatLngZoom(_selectedpos,amap.getCameraPosition().zoom));
				}else{
					Message _msgno = new Message();
					_msgno.what=5;
					_msgno.obj=addname;
					h.sendMessage(_msgno);
				}
				
			}
		}
	}
	
	  /**
     * 数据整理中
     * */
	final void doLoadData() {
		// onlineHavedata replaces pageInfo with a new PageInfo before querying, so the updates
		// below hold only until the next call.
		List<Map<String , Object>> list_a = new ArrayList<Map<String,Object>>();
		list_a = this.onlineHavedata();
		// Next window: start moves to the current page size and the size grows by pageSize; with a
		// size of 20, that gives start 20 and size 40.
		pageInfo.setTotal(total);
		pageInfo.setCurrentStart(pageInfo.getPageSize());
		pageInfo.setPageSize(pageInfo.getPageSize()+ pageSize);
		if(list_result==null){
			list_result = new ArrayList<Map<String,Object>>();
		}
		// list_result is replaced even when empty and message 3 is always sent, so an empty result
		// still ends with message 5.
		this.list_result = list_a;
		h.sendEmptyMessage(3);
	}
	/**
	  * get the data from online server;
	  * */
	 private List<Map<String, Object>> onlineHavedata() {
		 // An empty list is returned on a null result or an interrupt, after message 4 has been
		 // sent.
		 List<Map<String , Object>> list = new ArrayList<Map<String,Object>>();
		 Message message = new Message();
		 message.what = 4;
		 pageInfo = new PageInfo();
		 try {
			PagedResult pagedResult;
			pagedResult = remote.query(this.getResConfigProperty("RESOURCETYPE_ADDRESS"), "",pageInfo.getCurrentStart(), pageInfo.getPageSize(), extras);
			if (pagedResult!=null){
				// total is static, so every instance of this activity shares it.
				total = pagedResult.getTotal();
				list.addAll(pagedResult.getData());
			}else{
			    message.obj ="根据输入的信息没有找到对应的小区信息" ;
				h.sendMessage(message);
			}
		} catch (InterruptedException e) {			
			message.obj = e.getMessage()+" "+e.getCause();
            h.sendMessage(message);
		}
		return list;
	}
	 /**
	  * 显示对应选中的marker
	  */
	 public void selectedMarkerForListItem(){
		 // Matches the selected marker's id against each list row; both ids must be present and
		 // positive.
		 if(getSelectedmarker()!=null){
    			for(int i=0;i<listview.getCount();i++){
    				if(listview.getItemAtPosition(i)!=null){
						Object temp = listview.getItemAtPosition(i);
						if(temp instanceof Marker){
							Marker temp_mks = 	(Marker)temp;
		    				 MarkObject _markobj = (MarkObject)temp_mks.getObject();
		    				 MarkObject _markobj_selected = (MarkObject)getSelectedmarker().getObject();
		    				 if(_markobj.getResourceInfo().get("id")!= null
		    				    &&ValidateUtil.toLong(_markobj.getResourceInfo().get("id"))>0
		    				    &&_markobj_selected.getResourceInfo().get("id")!= null
			    				    &&ValidateUtil.toLong(_markobj_selected.getResourceInfo().get("id"))>0
			    				    &&ValidateUtil.toLong(_markobj.getResourceInfo().get("id"))==ValidateUtil.toLong(_markobj_selected.getResourceInfo().get("id"))){
		    				
		    					// Passes id 0, so the item click only scrolls to and redraws the
		    					// row.
		    					listview.performItemClick(null, i, 0);
		    				
		    				 }
						}
	    				
    				}
    				
				}
    		}
	 }
	/**
	 * 按键按下处理事件
	 * 根据条件判断点击后退键处理事件
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
       
        // Back without repeat is handled in order: clear results, drop the selection, close the
        // query type panel, or else fall back to the default.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
        {   //其它的不要
        	//如果显示地址列表则关闭地址列表，并显示地址查询面板
        	//关闭列表才能查询对应的地址信息,并更新
        	if(this.drawer.getVisibility()== View.VISIBLE && getSelectedmarker()==null){
        		 amap.clear();
           	     rl_findaddress7.setVisibility(View.VISIBLE);
				 drawer.setVisibility(View.GONE);
				 markersdata = new ArrayList<Marker>();				 
        	}else if(getSelectedmarker()!=null){//如果有选中地址信息就还原，没有则显示地址列表界面
        		MapLocationPopupWindow.dismissPopupWindow();
        		if(markersdata!=null){
        			drawer.setVisibility(View.VISIBLE);
        		}else{
        			drawer.setVisibility(View.GONE);
        		}
        		
    			rl_findaddress7.setVisibility(View.GONE);
    			
    			 // The same .png stripping and gis_marker fallback as the item click restore the
    			 // marker's normal icon.
    			 String currenticon = ValidateUtil.toString(((MarkObject)getSelectedmarker().getObject()).getResourceInfo().get("icon")); 
 				  if(currenticon!=null && !"".equals(currenticon) && currenticon.endsWith("png")){
 					  currenticon = currenticon.substring(0,currenticon.length()-4);
 				  }
 				 int iconid = getResources().getIdentifier(currenticon, "drawable",getPackageName());//图				
 				 getSelectedmarker().setIcon(iconid ==0? BitmapDescriptorFactory.fromResource(R.drawable.gis_marker):BitmapDescriptorFactory.fromResource(iconid));//恢复原始的图标
 				//清空上次选中的marker
				selectedmarker=null;
				 
    		}else if(this.querytype_ll.getVisibility() ==  View.VISIBLE){
    			this.querytype_ll.setVisibility(View.GONE);
    			rl_findaddress7.setVisibility(View.VISIBLE);    			
				drawer.setVisibility(View.GONE);
    		}else{
        		// Handled cases return true; others use the base class result.
        		flag  = super.onKeyUp(keyCode, event);
    		}
        }else{
        	flag  = super.onKeyUp(keyCode, event);
        }
	    return flag;
	}
	@Override
	public void onDrawerOpened() {
		
	}
	@Override
	public void onDrawerClosed() {
		
	}

}
