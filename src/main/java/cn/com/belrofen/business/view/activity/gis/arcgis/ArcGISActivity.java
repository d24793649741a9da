/*
 * Runs an ArcGIS map screen. It locates the device from the last known fix, trying gps, then
 * network, then lbs, and zooms to it with a 300 m circle. A buffer query draws the buffer and
 * offers the configured access queries in a dialog, and the chosen entry starts the inherited
 * buffer query. A single tap runs identify requests against the configured layers on a worker
 * thread. MyThread, when run, waits five seconds and messages myHandler, whose handleMessage calls
 * doLocate.
 */
package cn.com.belrofen.business.view.activity.gis.arcgis;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.vpipe.R;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.status.SingleTapListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Unit;
import com.esri.core.map.GraphicImpl;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.JsonSymbol;
import com.esri.core.tasks.identify.IdentifyParameters;
import com.esri.core.tasks.identify.IdentifyResult;
import com.esri.core.tasks.identify.IdentifyTask;
import com.sydedex.mapapi.location.LocationManagerProxy;

import java.util.Map;

public class ArcGISActivity extends MapViewActivity implements SingleTapListener {

	private static final long serialVersionUID = 1L;
	public static final int LOCATION_GPS = 1;              // GPS 定位
	public static final int LOCATION_NETWORK = 2;          // 基站定位
	public static final int LOCATION_LBS = 3;              // LBS 定位

	/**
	 * Created on the first doLocate call with the API key string from resources, then reused.
	 */
	private LocationManagerProxy pLocationManager = null;  // 高德地位管理器
	/**
	 * Start at 0 and keep the last fix obtained, so when every provider returns null, doLocate
	 * passes on the previous coordinates, or 0,0.
	 */
	private double longitude = 0.00d;
	private double latitude  = 0.00d;
	Location location = null;
	MyThread thread;
	private String tag = "ArcGISActivity";
	MyHandler myHandler;
	private GraphicsLayer drawCircleLayer = null;
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		// drawCircleLayer must exist before doLocate draws into it, and myHandler must exist
		// before MyThread sends to it.
		drawCircleLayer                   = new GraphicsLayer();
		myHandler = new MyHandler();
		thread    = new MyThread();
		super.onCreateActivity(savedInstanceState);
		// 设置点击属性的触发事件
		this.map.setOnSingleTapListener(this);
	}

	
	@Override
	protected Point doLocate() {// 执行定位
		if (pLocationManager == null) {
			pLocationManager = LocationManagerProxy.getInstance(this,getResources().getString(R.string.maps_api_key));
		}
		// Each later provider is asked only if the one before it returned null.
		location = pLocationManager.getLastKnownLocation("gps");  //获取上一次定位
		
		if (location == null) {
			location = pLocationManager.getLastKnownLocation("network");
		}
		
		// A NullPointerException from the lbs lookup is logged and swallowed, and location stays
		// null.
		try {
			if (location == null && pLocationManager.getProvider("lbs")!= null) {
				location = pLocationManager.getLastKnownLocation("lbs");
			}
		} catch (NullPointerException e) {
			ITag.showErrorLog(tag ,"lbs  provider is null......");
		}
		
		if(location!=null){
			latitude  = location.getLatitude();
			longitude = location.getLongitude();	
		}
		// Longitude goes first; the Point comes from the inherited overload.
		return doLocate(longitude, latitude);
	}
	
	@Override
	protected void doLocate(Geometry geom,JsonSymbol PSymbol){// 根据定位点的geometry进行定位缩放,以及生成定位图标..
		if(geom instanceof Point){
			// A negative ZoomToScale falls back to 1000, so -1 becomes 1000, while 0 passes
			// through unchanged.
			int iScale = getPropertyInt("ZoomToScale");
			if(iScale < 0) iScale = 1000; 
			this.map.zoomToScale((Point)geom, iScale);
			// The previous marker and circle are cleared before the new ones are drawn; addLayer
			// is called again on every locate.
			if(drawCircleLayer != null) drawCircleLayer.removeAll();
			this.map.addLayer(drawCircleLayer);
			GraphicImpl graphic = new GraphicImpl((Point)geom, PSymbol);		
			drawCircleLayer.addGraphic(graphic);	
			// Radius of 300 metres, alpha 20, blue fill.
			DrawCircleExtendMap(geom,300D,20,Color.BLUE);
		} else{
			// For any other geometry, the map is fitted to its extent and it replaces whatever
			// hilightLayer held.
			this.map.setExtent(geom);	
			GraphicImpl graphic = new GraphicImpl(geom, PSymbol);		
			this.hilightLayer.removeAll();
			this.hilightLayer.addGraphic(graphic);		
		}	
		ITag.showLog(getClass().getName(), "locate to " + geom);
	}
	
	public void DrawCircleExtendMap(Geometry in,double Meterdistance,int transparent,int colorcode){
		// The buffer is computed in WKID 102113 (Web Mercator). The distance is converted from
		// unit 9001 (metre) to that reference's unit, the geometry is projected in, buffered, and
		// projected back to the map's reference.
		SpatialReference spatialRefrencewebMercator = SpatialReference.fromWkid(102113);
		// 把米换算成 Web Mercator 坐标系的单位
		double  distance = Unit.convert(Meterdistance, Unit.create(9001), spatialRefrencewebMercator.getUnit());
		Geometry projectGeo = GeometryEngine.project(in, this.map.getSpatialReference(),spatialRefrencewebMercator);//转换坐标;
		Geometry newGeo = GeometryEngine.buffer(projectGeo, spatialRefrencewebMercator,distance, null);//distance Different Unit
		newGeo = (Polygon) GeometryEngine.project(newGeo,spatialRefrencewebMercator, this.map.getSpatialReference());//在转换回来,完成绘制周边.
		SimpleFillSymbol fillSymbol = new SimpleFillSymbol(colorcode);//colorcode R,G,B
		fillSymbol.setAlpha(transparent);
		GraphicImpl graphic = new GraphicImpl(newGeo, fillSymbol);
		drawCircleLayer.addGraphic(graphic);	
	}

	/**
	 * The buffer is drawn in the BufferColor property at alpha 90 and added to hilightLayer
	 * without clearing it first.
	 */
	@Override
	protected void doBufferQuery(Geometry geom,double distance) {
		SpatialReference spatialRefrencewebMercator = SpatialReference.fromWkid(102113);
		double buffDst = Unit.convert(distance, Unit.create(9001),spatialRefrencewebMercator.getUnit());
		Geometry g = GeometryEngine.buffer(GeometryEngine.project(geom, this.map.getSpatialReference(),spatialRefrencewebMercator),spatialRefrencewebMercator, buffDst, null);//distance Different Unit
		Polygon  buffer = (Polygon) GeometryEngine.project(g, spatialRefrencewebMercator,this.map.getSpatialReference());
		SimpleFillSymbol fillSymbol = new SimpleFillSymbol(getPropertyInt("BufferColor"));//colorcode R,G,B
		fillSymbol.setAlpha(90);
		GraphicImpl graphic = new GraphicImpl(buffer, fillSymbol);
		this.hilightLayer.addGraphic(graphic);
		
		// Names follow config order, so the row picked in the dialog has the same index into
		// querys.
		Map<String, String>[] querys = xmlConfig.getAttributes("AccessQuery");
		String[] querynames = new String[querys.length];
		for (int i = 0; i < querynames.length; i++) {
			querynames[i] = querys[i].get("name");
		}
		// The distance handed to the listener is buffDst, already converted to projected units,
		// not the metre value passed in.
		MyClickListener listener = new MyClickListener();
		listener.setQuerys(querys);
		listener.setAccessDistance(buffDst);
		listener.setBuffer(buffer);
		listener.setGeometry(geom);
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title_selectobj)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setItems(querynames, listener)
				.setNegativeButton(R.string.gis_cannecl, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	class MyClickListener implements DialogInterface.OnClickListener {
		private Map<String, String>[] querys;
		private Polygon buffer;
		private Geometry geometry;
		private double accessDistance;
		public Map<String, String>[] getQuerys() { return querys; }
		public void setQuerys(Map<String, String>[] querys) { this.querys = querys; }
		public Polygon getBuffer() { return buffer; }
		public void setBuffer(Polygon buffer) { this.buffer = buffer; }
		public Geometry getGeometry() { return geometry; }
		public void setGeometry(Geometry geometry) { this.geometry = geometry; }
		public double getAccessDistance() {  return accessDistance; }
		public void setAccessDistance(double accessDistance) { this.accessDistance = accessDistance; }
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// The picked row is written to the outer index field, which ShowSelect reads next.
			index = which;
			ShowSelect(querys, buffer, geometry, accessDistance);
		}
	}

	/**
	 * Shared between MyClickListener and ShowSelect; holds the last row picked in the dialog.
	 */
	private int index = 0;
	protected void ShowSelect(Map<String, String>[] querys, Polygon buffer,	Geometry geometry, double accessDistance) {
		Map<String, String> map = querys[index];
		String url = map.get("url");
		// Forwards the chosen entry's objtype, url and label to the inherited overload.
		doBufferQuery(buffer, geometry, map.get("objtype"), url, accessDistance, map.get("label"));
	}

	@Override
	public void onSingleTap(float x, float y) {
		// Built on the UI thread ahead of time and shown later only when no layer returned a hit.
		Toast toast = Toast.makeText(getApplicationContext(), "没有找到匹配的结果", Toast.LENGTH_LONG);
		Point mapPoint = map.screenToMap(x, y);
		
		IdentifyParameters identifyParameters = new IdentifyParameters();
		identifyParameters.setSpatialReference(this.map.getSpatialReference());
		identifyParameters.setGeometry(mapPoint);
		identifyParameters.setTolerance(20);
		identifyParameters.setDpi(98);
		// A one-element array of 0, so each request targets layer id 0.
		identifyParameters.setLayerIds(new int[1]);
		identifyParameters.setLayerOption(1);
		identifyParameters.setHeight(this.map.getHeight());
		identifyParameters.setWidth(this.map.getWidth());
		// Geometry is requested so that the first hit can be passed to queryByGeom.
		identifyParameters.setReturnGeometry(true);
		
		Envelope env = new Envelope();
		// Copies the current visible extent into the envelope.
		this.map.getExtent().queryEnvelope(env);
		identifyParameters.setMapExtent(env);
		
		// Layers are tried in config order, and the loop stops at the first one with results,
		// using the geometry of the first result. A failing layer is printed and skipped, and
		// identifyResults keeps its earlier value. The requests run on a worker thread, and the
		// toast is shown back on the UI thread.
		Map<String, String>[] maps = xmlConfig.getAttributes("Layer");
		// queryByGeom is therefore called from this worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				IdentifyResult[] identifyResults = null;
				for (int i = 0; i < maps.length; i++) {
					Map<String,String> m = maps[i];
					IdentifyTask identifyTask = new IdentifyTask(m.get("url"));
					try { identifyResults = identifyTask.execute(identifyParameters);}
					catch (Exception e) { e.printStackTrace();}
					if (null != identifyResults && identifyResults.length > 0) {
						Geometry geom = identifyResults[0].getGeometry();
						queryByGeom(geom);
						break;
					}
				}
				if ((null == identifyResults || 0 == identifyResults.length) && null != toast) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							toast.show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * The no-argument constructor binds to the looper of the thread that creates it. handleMessage
	 * ignores the message contents and only relocates.
	 */
	class MyHandler extends Handler{

		public MyHandler() {}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			ITag.showLog("MyHandler", "handleMessage......");
			super.handleMessage(msg);
			doLocate();
		}		
	}

	/**
	 * Sleeps 5000 ms; an interruption is printed and the message is still sent. The bundle's color
	 * entry is not read by MyHandler.
	 */
	class MyThread implements Runnable{
		@Override	
		public void run() {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
			ITag.showLog("thread.......", "mThread........"); 
			Message msg = new Message();		
			Bundle bundle = new Bundle();
			bundle.putString("color", "我的");
			msg.setData(bundle);
			// Relies on myHandler, which is created in onCreateActivity.
			myHandler.sendMessage(msg);
		}
	}

}
