/*
 * Sets up an ArcGIS map screen inside the BaseMapActivity lifecycle. setContentView inflates the
 * layout and creates one graphics layer. setMapView then loads a tiled base layer and an initial
 * extent from values in properties that pass through Crypt.getProperty, wires the zoom buttons,
 * and stacks the graphics layer on top. setMyLocation starts a Baidu location client whose
 * listener draws onto that same graphics layer, and the location button only re-requests a fix
 * while that client is started. onDestroy stops the client.
 */
package cn.com.belrofen.business.view.activity.gis.arcgis10;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.com.belrofen.business.listener.resmap.arcgis.ArcgisOnSingleTabListener;
import cn.com.belrofen.business.listener.resmap.arcgis.ArcgisShowMyLocationListener;
import cn.com.belrofen.business.listener.resmap.base.MapLongClickListener;
import cn.com.belrofen.business.listener.resmap.base.MapSelectLayerListener;
import cn.com.belrofen.business.listener.resmap.base.MapZoomListener;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.base.BaseMapActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.esri.android.a.a_2;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISTiledLayer;
import com.esri.core.geometry.Envelope;

public class ArcGISActivity extends BaseMapActivity {
	/**
	 * GIS图标
	 */
	private ImageView zoomIn, zoomOut, 
						showMyLoction, showLayer;
	private MapView mMapView;
    /**
     * GraphicsLayer
     */
    private GraphicsLayer glLayer;
	
	@Override
	public void setContentView() {
		// ArcGIS 客户端授权
		a_2.a("YOUR_CLIENT_ID");
		// The inflated layout is kept in the inherited contentView field, which setMapView later
		// searches for the map and buttons, so setContentView must run before setMapView.
		contentView =  LayoutInflater.from(this).inflate(
				R.layout.gis_arcgis_resource_map, null);
		// Created before the map exists; setMapView adds it to the map and setMyLocation hands it
		// to the location listener, so both share one layer.
		glLayer = new GraphicsLayer();
	}

	@Override
	public View setMapView(Bundle savedInstanceState) {
		mMapView = (MapView) contentView.findViewById(R.id.map);
		// Also stored in the inherited mapView field.
		mapView = mMapView;
		// 添加GIS基础地图
		mMapView.addLayer(new ArcGISTiledLayer(Crypt
				.getProperty(properties.getProperty("inetgeo.ags.url"))));
		//地图可视范围设置
		Envelope env = new Envelope(
				ValidateUtil.toDouble(Crypt
						.getProperty(ValidateUtil.toString(properties
								.get("inetgeo.ags.initextent.xmin")))),
				ValidateUtil.toDouble(Crypt
						.getProperty(ValidateUtil.toString(properties
								.get("inetgeo.ags.initextent.ymin")))),
				ValidateUtil.toDouble(Crypt
						.getProperty(ValidateUtil.toString(properties
								.get("inetgeo.ags.initextent.xmax")))),
				ValidateUtil.toDouble(Crypt
						.getProperty(ValidateUtil.toString(properties
								.get("inetgeo.ags.initextent.ymax")))));
		mMapView.setExtent(env);
		
		//获取控件
		zoomIn = (ImageView) contentView.findViewById(R.id.gis_zoomin);
		zoomOut = (ImageView) contentView.findViewById(R.id.gis_zoomout);
		showMyLoction = (ImageView) contentView.findViewById(R.id.gis_current_location);
		showLayer = (ImageView) contentView.findViewById(R.id.gis_layer);
		
		zoomIn.setOnTouchListener(new MapZoomListener(this, mMapView, 1));//放大
		zoomOut.setOnTouchListener(new MapZoomListener(this, mMapView, 2));//缩小
		// Added after the tiled base layer so its graphics draw above the base map.
		mMapView.addLayer(glLayer);

		// Returns null instead of a view; the map already lives inside contentView.
		return null;
	}

	@Override
	public void setZoom() {
		
	}

	@Override
	public void setCompass() {
		
	}

	/**
     * GPS 定位客户端
     */
    LocationClient locClient;
	@Override
	public void setMyLocation() {
		// Uses the application context, so the client is not tied to this activity instance.
		locClient = new LocationClient(getApplicationContext()); 
        //注册监听函数
		locClient.registerLocationListener(new ArcgisShowMyLocationListener(this,glLayer, mMapView));
        LocationClientOption option = new LocationClientOption(); 
    	option.setOpenGps(true);//打开GPS 
    	option.setAddrType("all");//返回地址等信息 
    	option.setCoorType("bd09ll");//坐标系为百度坐标系
    	option.setPriority(1);//GPS优先
    	option.disableCache(true);//禁用启用缓存定位数据
    	locClient.setLocOption(option);
    	// showMyLocation checks isStarted, so its button does nothing until this has run.
    	locClient.start();
	}
	
	@Override
	public void setBaseShow() {
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void showMyLocation() {
		showMyLoction.setOnTouchListener(new BaseOnTouchListener(this) {
			@Override
			public boolean onTouch(View v, MotionEvent event, PageActivity act)
					throws Exception {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						// locClient is null until setMyLocation runs and again after onDestroy, so
						// the request is skipped in both cases.
						if (locClient != null && locClient.isStarted()) {
							locClient.requestLocation();
						}
						break;
				}
				// Returns true for every action, so the whole touch sequence is consumed even
				// though only ACTION_UP acts.
				return true;
			}
		});
	}

	@Override
	public void openMapLayers() {
		showLayer.setOnTouchListener(
				new MapSelectLayerListener(this, mMapView)); //地图图层切换控件 
	}

	@Override
	public void roadSearch() {
	}

	@Override
	public void setOnLongClick() {
		mMapView.setOnLongPressListener(
				new MapLongClickListener(this, mMapView)); // 长按
	}

	@Override
	public void setOnClick() {
	}

	@Override
	public void setOnMarkerClick() {
		mMapView.setOnSingleTapListener(new ArcgisOnSingleTabListener(this, mMapView));
	}

	@Override
	public String setTitle() {
		return null;
	}

	@Override
	protected void onDestroy() {
		if (locClient != null) {
			locClient.stop();
			// Cleared so that a late touch on the location button skips the request instead of
			// using a stopped client.
			locClient = null;
		}
		super.onDestroy();
	}
}
