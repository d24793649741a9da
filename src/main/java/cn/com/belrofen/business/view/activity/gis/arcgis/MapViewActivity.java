/*
 * Shows an ArcGIS map built from XML configuration (a tiled base layer, a graphics layer for
 * highlights, then one layer per configured object type) and lets the user find and inspect
 * network resources on it. onCreateActivity reads the launching intent and centres the map by one
 * of several means: coordinates, a feature ID, a set of duct segment IDs, a serialized geometry or
 * the device location. The options menu opens layer visibility, coordinate entry, rectangle
 * selection, text queries and buffer (access) queries. Those queries run synchronous query tasks
 * and list the hits in dialogs that zoom to the chosen feature or open its detail page. State is
 * shared through hilightLayer, the objlayers, queryLayers and layerDefines registries filled by
 * init, and the operationMode bit set that decides which touch handler the map uses.
 */
package cn.com.belrofen.business.view.activity.gis.arcgis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.Util;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.util.geomtype.PolyLine;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.context.INetgeoContext;
import cn.com.belrofen.vpipe.R;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapTouchHandler;
import com.esri.android.map.MapView;
import com.esri.android.map.TiledLayer;
import com.esri.android.map.ags.ArcGISMapServiceLayer;
import com.esri.android.map.ags.ArcGISFeatureLayer;
import com.esri.android.map.ags.LayerInfo;
import com.esri.android.map.ags.ArcGISLocalTiledLayer;
import com.esri.android.map.ags.ArcGISTiledLayer;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Line;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Unit;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.GraphicImpl;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.SimpleMarkerSymbol;
import com.esri.core.symbol.JsonSymbol;
import com.esri.core.symbol.TextSymbol;
import com.esri.core.tasks.SpatialRelationship;
import com.esri.core.tasks.statistics.StatisticsQueryParams;
import com.esri.core.tasks.statistics.StatisticsQueryTask;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MapViewActivity extends PageActivity {

	/**
	 * Bit flags combined in operationMode: selection is bit 0 (value 1) and access query is bit 4
	 * (value 16), so both can be on at once, e.g. 1 | 16 = 17.
	 */
	private int OPMODE_SELECTION = 0x1;

	private int OPMODE_ACCESS_QUERY = 0x01 << 4;

	/**
	 * Bit set of active modes; onPrepareOptionsMenu reads it to flip menu titles, and it changes
	 * only through enterOperationMode and cancelOperationMode.
	 */
	private int operationMode;

	/**
	 * 指定参数。用来定位的图层和要素
	 */
	private Map<String, Layer> objlayers = new HashMap<String, Layer>();

	protected MapView map;

	LocationManager locMan;

	/**
	 * Every layer built by makeLayer, in config order; the layer-control dialog lists these by
	 * index, so its positions must match this list.
	 */
	List<Layer> layers = new ArrayList<Layer>();

	/**
	 * Written by the location listener ll once doLocate() has registered it for GPS and network
	 * updates.
	 */
	private double longitude = 0, latitude = 0;

	/**
	 * Last coordinates entered in the locate dialog, kept to prefill it next time; both stay 0
	 * until the user confirms a value.
	 */
	double lastInputLat;

	double lastInputLon;

	/**
	 * Single overlay for highlights, drag rectangles, buffers and labels; many paths call
	 * removeAll on it, so graphics here last only until the next locate or query.
	 */
	protected GraphicsLayer hilightLayer;

	Handler handler;

	private Object domain_;

	private String baseMapUrl;

	/**
	 * Point highlight: a semi-transparent red circle of size 16; init gives it a red outline.
	 */
	private SimpleMarkerSymbol hilightPointSymbol = new SimpleMarkerSymbol(0xAAAA0000, 16, SimpleMarkerSymbol.MarkerStyle.CIRCLE);

	private SimpleLineSymbol hilightLineSymbol = new SimpleLineSymbol(HILIGHT_COLOR, 8);

	/**
	 * Fill of the selection rectangle drawn while dragging; init sets it to black with alpha 100
	 * and a red 2-pixel outline.
	 */
	private SimpleFillSymbol sfs;

	/**
	 * Layers the user can pick in the layer query dialog: configured layers marked queryable, plus
	 * the base layer when its config says so.
	 */
	List<Layer> queryLayers = new ArrayList<Layer>();

	/**
	 * Raw config attribute map of each layer, keyed by layer instance; doLocate(Layer,long) and
	 * the duct segment branch read its idField entry.
	 */
	private Map<Layer, Map> layerDefines = new HashMap<Layer, Map>();

	/**
	 * Text query history, newest first, capped by QueryHistorySize (default 3); shown after the
	 * layers in the layer query dialog.
	 */
	List<QueryResult> lastQueryResults = new ArrayList<QueryResult>();

	private static final int HILIGHT_COLOR = 0xFFFF0000;

	/**
	 * These values match the menu item IDs added in onCreateOptionsMenu (0 to 5), which also equal
	 * the items' menu positions.
	 */
	private static final int OPTION_LAYERS = 0;

	private static final int OPTION_LOCATEXY = 1;

	private static final int OPTION_LOCATEAUTO = 2;

	private static final int OPTION_SELECT_MODE = 3;

	private static final int OPTION_LAYER_QUERY = 4;

	private static final int OPTION_ACCESS_QUERY = 5;

	/**
	 * Stores each location fix in latitude and longitude; doLocate() registers it and onDestroy
	 * removes it.
	 */
	LocationListener ll = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * Rectangle selection handler, installed while OPMODE_SELECTION is on: a drag draws a growing
	 * envelope on hilightLayer, and releasing queries the object layers with it.
	 */
	class MyTouchListener extends MapTouchHandler {
		Point startPoint = null;

		GraphicImpl graphic;

		/**
		 * ID of the rectangle graphic on hilightLayer, or -1 while no drag is in progress; this
		 * sentinel decides whether a move starts or extends the rectangle.
		 */
		int uid = -1;

		public MyTouchListener(Context context, MapView view) {
			super(context, view);
		}

		@Override
		public boolean onDragPointerMove(MotionEvent from, MotionEvent to) {
			// 按下鼠标，未松开时，画要素框
			if (uid == -1) {
				// First move of a drag: adds a graphic with no geometry yet and anchors the start
				// corner at the drag's origin.
				graphic = new GraphicImpl(null, sfs);
				startPoint = map.screenToMap(from.getX(), from.getY());
				uid = hilightLayer.addGraphic(graphic);

			} else {
				// Later moves rebuild the envelope from the fixed start corner to the current
				// finger position; e.g. a start of (100,200) and a current point of (150,180) span
				// x 100 to 150 and y 180 to 200 in map units.
				Point endPoint = new Point(to.getX(), to.getY());
				Point curPt = map.toMapPoint(endPoint);
				Envelope env = new Envelope();
				env.expandToInclude(startPoint);
				env.expandToInclude(curPt);
				hilightLayer.updateGraphicGeometry(uid, env);
			}

			return true;
		}

		@Override
		public boolean onDragPointerUp(MotionEvent from, MotionEvent to) {
			// 获取鼠标未松开时的要素框GeoMetry，作为新的GeoMetry，查询GeoMetry
			if (uid != -1) {
				// A drag with only one move event leaves the graphic without geometry, so the null
				// check skips the query in that case.
				graphic = hilightLayer.getGraphic(uid);
				if (graphic!=null&&graphic.getGeometry() != null) {
					queryByGeom(graphic.getGeometry());
				}
			}
			// Resets for the next drag; queryByGeom has already cleared hilightLayer, rectangle
			// included, before drawing its hits.
			startPoint = null;
			uid = -1;
			return true;
		}
	}

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.gis_map_arcgis);

        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.gis_title);
        TextView imageViewBack = (TextView)titleLayout.findViewById(R.id.imgvBack);
        TextView textCenter = (TextView)titleLayout.findViewById(R.id.textCenter);
        textCenter.setText(R.string.gis_map_title);
		imageViewBack.setOnTouchListener(new BackListener(this));

        map = (MapView) findViewById(R.id.map);

		locMan = (LocationManager) getSystemService(LOCATION_SERVICE);
        handler = new Handler();
		// User domain, used by makeLayer for DOMAIN_ filters and by createBaseLayer to rewrite the
		// base map URL.
		domain_ = getContext().getAgUser().getUser_Domain();
		// init must run after map and domain_ are set, because it adds layers to map and puts
		// domain_ into URLs and filters.
		init();
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		String objectType = bundle.getString("objectType");
		// resourceinfo arrives as a JSON string; its geox and geoy entries give the coordinates
		// for the locate branches below.
		if(bundle.get("resourceinfo")!=null){
			resourceinfo = JsonUtil.toMap(ValidateUtil.toString(bundle.get("resourceinfo")));
		}

		long featureId = 0;
		// An absent or empty id leaves featureId at 0, which turns off the locate-by-ID branch.
		if(bundle.get("id")!=null && !"".equals(bundle.get("id"))){
			featureId = Long.valueOf(bundle.get("id").toString());
		}

		double geox = 0;
		if(resourceinfo!=null && resourceinfo.get("geox")!=null ){
			geox = Double.valueOf(resourceinfo.get("geox").toString());
		}
		double geoy = 0;
		if(resourceinfo!=null && resourceinfo.get("geoy")!=null){
			geoy = Double.valueOf(resourceinfo.get("geoy").toString());
		}
		String type = bundle.getString("type");

		// Makes the object's layer visible before locating, so the highlighted feature can be
		// seen.
		if (objectType != null) {
			showLayer(objectType, true);
		}

		// Branches are tried in order and only the first match locates; geom stays null if nothing
		// is found, and only a Point result leads to the buffer query at the end.
		Geometry geom = null;
		if (type != null && type.equals("资源地图") && geox > 0 && geoy > 0) {
			geom = doLocate(geox, geoy);
		} else if(type != null && type.equals("ductseglocate")){
			// edgeid and objtype are parallel arrays; IDs are grouped per object type into SQL IN
			// lists, each list is queried on its layer and highlighted, and then the map fits the
			// line between the A and Z end points.
			String[] edgeid = bundle.getStringArray("edgeid");
			String[] objtype = bundle.getStringArray("objtype");

			double ageox = bundle.getDouble("ageox");
			double ageoy = bundle.getDouble("ageoy");
			double zgeox = bundle.getDouble("zgeox");
			double zgeoy = bundle.getDouble("zgeoy");

			hilightLayer.removeAll();
			Map<String,String> objMap = new HashMap<String, String>();
			String id;
			String ductseg = "";
			String slingseg = "";
			String virtualconnect = "";
			// Example: edgeid {"12"," 7","x"} with objtype {"ductseg","ductseg","slingseg"} gives
			// ductseg ",12,7" and no slingseg; padded IDs are trimmed, non-numeric ones are
			// dropped, and only the parsed long goes into the where clause.
			for(int i = 0;i < edgeid.length;i++){
				if (edgeid[i] == null) {
					continue;
				}
				String edge;
				try {
					edge = String.valueOf(Long.parseLong(edgeid[i].trim()));
				} catch (NumberFormatException e) {
					continue;
				}
				// Object types other than the three listed here are ignored.
				if(objtype[i].equals("ductseg"))
				{
					ductseg = ductseg + ","+edge;
				}
				else if(objtype[i].equals("slingseg"))
				{
					slingseg = slingseg + ","+edge;
				}
				else if(objtype[i].equals("virtualconnect"))
				{
					virtualconnect = virtualconnect + ","+edge;
				}
			}
			// substring(1) strips the leading comma, so ",12,7" becomes "(12,7)".
			if(ductseg.length() > 0)
				objMap.put("ductseg", "(" + ductseg.substring(1) + ")");
			if(slingseg.length() > 0)
				objMap.put("slingseg", "(" + slingseg.substring(1) +")");
			if(virtualconnect.length() > 0)
				objMap.put("virtualconnect","(" + virtualconnect.substring(1) +")");

			for(String key:objMap.keySet()){
				Layer ly = getLayerByObjType(key);
				// Object types with no configured layer are skipped.
				if (ly == null) {
					continue;
				}
				/*如果没有显示先显示 */
				if (ly != null && !ly.isVisible()) {
					ly.setVisible(true);
				}
				id = objMap.get(key);
				StatisticsQueryParams sqp = new StatisticsQueryParams();
				String idfield = "ID";
				// The ID column comes from the layer's idField config entry and defaults to ID, so
				// the clause reads e.g. ID in (12,7).
				Map layerDefine = getLayerDefine(ly);
				if (layerDefine!=null && layerDefine.get("idField")!=null) {
					idfield = (String) layerDefine.get("idField");
				}

				sqp.setWhere(idfield + " in " + id);
				sqp.setReturnGeometry(true);

			// executeQuery runs synchronously and returns null on failure, which just leaves that
			// type without a highlight.
			FeatureSet fs = executeQuery(ly, sqp);
			GraphicImpl tempGraphic;
			if (fs != null && fs.getFeatures() != null) {
				for (GraphicImpl graphic : fs.getFeatures()) {
					tempGraphic = new GraphicImpl(graphic.getGeometry(), getSelectionSymbol(graphic));
					hilightLayer.addGraphic(tempGraphic);
				}
			}
			}

			// doLocate on a line only fits the extent and does not clear hilightLayer, so the
			// segment highlights added above remain.
			geom = doLocateForLine(ageox,ageoy,zgeox,zgeoy);
		}else if (objectType != null && featureId > 0) {
			geom = doLocate(objectType, featureId);
			// For types listed under AccessQueryAutoType the access-distance dialog opens at once,
			// buffering around the located geometry.
			if (isAutoAccessType(objectType)) {
				enterAccessQuery(objectType, geom);
			}
		} else if (geox > 0 && geoy > 0) {
			geom = doLocate(geox, geoy);
		} else if (bundle.getSerializable("geometry") != null) {
			// A Point or PolyLine from the bundle is converted to map geometry; convertGeometry
			// returns null for any other type.
			geom = convertGeometry(bundle.getSerializable("geometry"));
			doLocate(geom);
		} else {
			geom = doLocate();
		}

		// accessDistance reads as 0 when absent, so the buffer query runs only when the caller
		// supplies a distance and the located result is a Point.
		double accessDistance = bundle.getDouble("accessDistance");
		if (accessDistance > 0 && geom instanceof Point) {
			doBufferQuery(geom, accessDistance);
		}
	}

	/**
	 * Converts the app's own serializable point and polyline types into ArcGIS geometry with the
	 * same x and y values; a polyline needs at least one point, since the path starts at
	 * points[0].
	 */
	protected Geometry convertGeometry(Serializable g) {
		Geometry geom = null;
		if (g instanceof cn.com.belrofen.business.util.geomtype.Point) {
			cn.com.belrofen.business.util.geomtype.Point zpoint = (cn.com.belrofen.business.util.geomtype.Point) g;
			Point point = null;
			point = new Point(zpoint.x, zpoint.y);
			geom = point;
		} else if (g instanceof PolyLine) {
			final PolyLine zl = (PolyLine) g;
			final Polyline radioLine = new Polyline();
			radioLine.startPath(new Point(zl.points[0].x, zl.points[0].y));
			for (int i = 0; i < zl.points.length; i++) {
				radioLine.lineTo(new Point(zl.points[i].x, zl.points[i].y));
			}
			geom = radioLine;
		}
		return geom;
	}

	/**
	 * True when objectType equals, after trimming, one of the texts configured as
	 * AccessQueryAutoType; the match is case-sensitive.
	 */
	protected boolean isAutoAccessType(String objectType) {
		String[] ss = xmlConfig.getTexts("AccessQueryAutoType");
		for (int i = 0; i < ss.length; i++) {
			if (objectType.equals(ss[i].trim())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when any bit of mode is set; e.g. operationMode 17 with mode 16 gives true.
	 */
	public boolean isOperationMode(int mode) {
		return (operationMode & mode) != 0;
	}

	public void enterOperationMode(int mode) {
		operationMode |= mode;
	}

	/**
	 * Clears only the given bits; e.g. 17 with mode 1 leaves 16.
	 */
	public void cancelOperationMode(int mode) {
		operationMode &= ~mode;
	}

	/**
	 * 按照某一缓冲半径进行查询
	 *
	 * @param accessGeometry
	 * @param distance
	 */
	protected void doBufferQuery(Geometry accessGeometry, double distance) {
		// Projects the geometry into the projected reference with WKID 102113 and buffers it there
		// by the distance converted from unit 9001 into that reference's unit. The buffer is then
		// projected back to the map's reference; computeDistance measures in the same projected
		// reference.
		SpatialReference sr84 = SpatialReference.fromWkid(102113);
		double meters = Unit.convert(distance, Unit.create(9001), sr84.getUnit());
		Polygon buffer = (Polygon) GeometryEngine.project(
				GeometryEngine.buffer(GeometryEngine.project(accessGeometry, map.getSpatialReference(), sr84), sr84, meters,
						(Unit) null), sr84, map.getSpatialReference());
		// The buffer is drawn in the BufferColor property at alpha 90, so features under it stay
		// visible.
		SimpleFillSymbol sfs = new SimpleFillSymbol(getPropertyInt("BufferColor"));
		sfs.setAlpha(90);
		GraphicImpl bufGraphic = new GraphicImpl(buffer, sfs);
		hilightLayer.addGraphic(bufGraphic);

		// Each AccessQuery config entry names a service url, an objtype and a label field; its
		// layer is made visible and queried inside the buffer.
		Map<String, String>[] accessQueryLayers = xmlConfig.getAttributes("AccessQuery");
		for (int i = 0; i < accessQueryLayers.length; i++) {
			Map<String, String> attr = accessQueryLayers[i];
			String url = attr.get("url");
			String objectType = attr.get("objtype");
			String labelField = attr.get("label");
			if(Util.notEmpty(objectType))
				showLayer(objectType, true);
			doBufferQuery(buffer, accessGeometry, objectType, url, meters, labelField);
		}
	}

	protected void doBufferQuery(Geometry buffer, final Geometry accessGeometry, String objectType, String url, double distance,
			final String labelField) {
		// With no url configured, the query goes to the object type's layer label; for a dynamic
		// map service /0 is appended, so the first sublayer is queried. Types with no layer return
		// without a query.
		Layer layer = null;
		if(Util.empty(url)) {
			layer = objlayers.get(objectType);
			if(layer==null){
				return;
			}
			url = layer.getLabel();
			if (layer instanceof ArcGISMapServiceLayer) {
				url += "/0";
			}
		}

		// Runs synchronously on the calling thread; any failure while querying or labelling lands
		// in the catch and is shown as an error.
		StatisticsQueryTask queryTask = new StatisticsQueryTask(url);

		StatisticsQueryParams queryParams = new StatisticsQueryParams();
		queryParams.setOutFields(new String[] { "*" });
		queryParams.setGeometry(buffer);
		queryParams.setReturnGeometry(true);
		try {
			FeatureSet featureSet = queryTask.execute(queryParams);
			GraphicImpl[] graphics = featureSet.getFeatures();
			String[] names = new String[graphics.length];

			final List<GraphicWithType> selected = new ArrayList<GraphicWithType>();
			HashMap[] hashMapArray = new HashMap[graphics.length];
			// names, selected and hashMapArray share index i, so a dialog pick at position which
			// maps back to the same feature in selected.
			for (int i = 0; i < graphics.length; i++) {
				GraphicImpl gp = graphics[i];
				Map attribues = gp.getAttributes();
				// Distance from the access geometry to the feature, in the unit computeDistance
				// converts to, formatted to two decimals; e.g. 12.3456 becomes 12.35.
				double distance1 = computeDistance(accessGeometry, gp.getGeometry());
				String disstr = String.format("%.2f", distance1);
				names[i] = formateString(objectType,attribues.get(labelField).toString(),disstr);

				GraphicWithType gt = new GraphicWithType();
				gt.objType = objectType;
				gt.graphic = gp;
				selected.add(gt);

				String _name = attribues.toString();
				// The map label starts as the whole attribute map, then becomes the label field
				// value, and for any feature with attributes the CODE value replaces it.
				if(Util.notEmpty(labelField))
					_name = "" + attribues.get(labelField);

				if(!(attribues.values().isEmpty()))
					_name = attribues.get("CODE").toString();

				String formateString = formateString(objectType, _name, disstr);
				hashMapArray[i] = (HashMap) attribues;
				hashMapArray[i].put("name",formateString);
				hashMapArray[i].put("distance",distance1);
				hashMapArray[i].put("geometry",gp.getGeometry());
				// Each hit is drawn twice: as the feature itself and as a 12-point black text
				// label offset by 12 from it.
				TextSymbol textSymbol = new TextSymbol(12, formateString, Color.BLACK);
				textSymbol.setYoffset(-12);

				GraphicImpl gStr = new GraphicImpl(gp.getGeometry(), textSymbol);
				hilightLayer.addGraphic(gp);
				hilightLayer.addGraphic(gStr);

			}
			// Sorts the attribute maps by their distance entry, nearest first; the dialog below is
			// built from names and selected, which keep the service's order.
			Arrays.sort(hashMapArray,new Comparator<HashMap>(){

				@Override
				public int compare(HashMap arg0, HashMap arg1) {
					double a1 = Double.parseDouble(arg0.get("distance").toString());
					double a2 = Double.parseDouble(arg1.get("distance").toString());
					return Double.compare(a1, a2);
				}

            });

			// Picking an entry zooms to that feature and adds a selection graphic on top of the
			// buffer and labels already drawn.
			if (names.length > 0) {
				new AlertDialog.Builder(this).setTitle(R.string.dialog_title_selectobj)
						.setIcon(android.R.drawable.ic_dialog_info).setItems(names, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								GraphicImpl gp = selected.get(which).graphic;
								map.setExtent(gp.getGeometry());
								GraphicImpl graphic = new GraphicImpl(gp.getGeometry(), getSelectionSymbol(gp));
								hilightLayer.addGraphic(graphic);
							}
						}).setNegativeButton(R.string.gis_cannecl, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
			} else {
				showError("没有资源");
			}
		} catch (Exception e) {
			e.printStackTrace();
			showError(e);
		}

	}

	/**
	 * Prefixes the name with a Chinese label for its object type and appends the distance when one
	 * is given; e.g. ("well","A1","12.30") gives 人井:A1 - 距离:12.30. Unknown types get only the
	 * distance suffix, or stay unchanged when there is no distance, and stronghold is prefixed
	 * only when a distance is present.
	 */
	protected String formateString(String type,String name,String distance) {
		if (distance != null && distance != "") {
			if(type.equals("site"))
				name = "局站:" + name + " - " + "距离:" + distance;
			else if(type.equals("cableterm"))
				name = "光交接箱:" + name + " - " + "距离:" + distance;
			else if(type.equals("well"))
				name = "人井:" + name + " - "  + "距离:" + distance;
			else if(type.equals("ductseg"))
				name = "管道段:" + name + " - "  + "距离:" + distance;
			else if(type.equals("stronghold"))
				name = "资源点:" + name + " - "  + "距离:" + distance;
			else
				name += " - " + "距离:" + distance;
		} else {
			if(type.equals("site"))
				name = "局站:" + name;
			else if(type.equals("cableterm"))
				name = "光交接箱:" + name;
			else if(type.equals("well"))
				name = "人井:" + name;
			else if(type.equals("ductseg"))
				name = "管道段:" + name;
		}
		return name;
	}

	/**
	 * Projects both geometries from the map's reference into the WKID 102113 reference, measures
	 * the distance there and converts it into unit 9001; both inputs must be in the map's
	 * reference.
	 */
	protected double computeDistance(Geometry from, Geometry to) {
		SpatialReference mercator = SpatialReference.fromWkid(102113);
		Geometry to1 = GeometryEngine.project(to, map.getSpatialReference(), mercator);
		Geometry from1 = GeometryEngine.project(from, map.getSpatialReference(), mercator);
		double idt = GeometryEngine.distance(from1, to1, mercator);
		Unit metric = Unit.create(9001);
		return Unit.convert(idt, mercator.getUnit(), metric);
	}

	protected void doAccessQuery(Polygon buffer, Layer layer) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item IDs equal their positions; onPrepareOptionsMenu relies on that when it fetches
		// items 3 and 5 by position.
		menu.add(0, 0, 0, R.string.frame_layer_setting);
		menu.add(0, 1, 1, R.string.frame_locate_xy);
		menu.add(0, 2, 2, R.string.frame_locate_current);
		menu.add(0, 3, 3, R.string.frame_map_selection_start);
		menu.add(0, 4, 4, R.string.frame_layer_query);
		menu.add(0, 5, 5, R.string.frame_map_access_query_start);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The two toggle items show a start or cancel title depending on the current mode bits.
		MenuItem it = menu.getItem(3);
		if (isOperationMode(OPMODE_SELECTION)) {
			it.setTitle(R.string.frame_map_selection_cancel);
		} else {
			it.setTitle(R.string.frame_map_selection_start);
		}
		it = menu.getItem(5);
		if (isOperationMode(OPMODE_ACCESS_QUERY)) {
			it.setTitle(R.string.frame_map_access_query_cancel);
		} else {
			it.setTitle(R.string.frame_map_access_query_start);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 0) {
			showLayerControl();
		} else if (2 == item.getItemId()) {
			doLocate();
		} else if (1 == item.getItemId()) {
			// Builds a two-row form, longitude then latitude, in code and shows it in a dialog
			// that locates on OK.
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
					0.0F));
			LinearLayout rowLonitude = new LinearLayout(this);
			TextView lb = new TextView(this);
			lb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0));
			lb.setText(R.string.frame_lon);
			lb.setTextColor(Color.WHITE);
			final EditText lon = new EditText(this);

			lon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
			rowLonitude.addView(lb);
			rowLonitude.addView(lon);
			ll.addView(rowLonitude);

			LinearLayout rowLatitude = new LinearLayout(this);
			TextView lb1 = new TextView(this);
			lb1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
			lb1.setText(R.string.frame_lat);
			lb1.setTextColor(Color.WHITE);
			final EditText lat = new EditText(this);

			lat.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
			rowLatitude.addView(lb1);
			rowLatitude.addView(lat);
			ll.addView(rowLatitude);

			// Prefills only when both stored values are positive, so the first use shows empty
			// fields.
			if (lastInputLon > 0 && lastInputLat > 0) {
				lon.setText(lastInputLon + "");
				lat.setText(lastInputLat + "");
			}
			new AlertDialog.Builder(this).setTitle(R.string.frame_title_lonlat_input).setView(ll)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// A bad number shows the error and leaves the map unchanged;
								// longitude may already be stored if only the latitude fails to
								// parse.
								lastInputLon = Double.parseDouble(lon.getText().toString());
								lastInputLat = Double.parseDouble(lat.getText().toString());
								doLocate(lastInputLon, lastInputLat);
							} catch (NumberFormatException e) {
								showError(e);
							}
						}
					}).setNegativeButton(R.string.gis_cannecl, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
		} else if (3 == item.getItemId()) {
			// Selection toggles the touch handler between a plain MapTouchHandler for normal use
			// and MyTouchListener for drawing selection rectangles.
			if (isOperationMode(OPMODE_SELECTION)) {
				map.setOnTouchListener(new MapTouchHandler(MapViewActivity.this, map));
				cancelOperationMode(OPMODE_SELECTION);
			} else {
				map.setOnTouchListener(new MyTouchListener(getApplicationContext(), map));
				enterOperationMode(OPMODE_SELECTION);
			}
		} else if (4 == item.getItemId()) {
			doLayerQuery();
		} else if (5 == item.getItemId()) {
			if (isOperationMode(OPMODE_ACCESS_QUERY)) {
				cancelAccessQuery();
			} else {
				// Starts with no object type and no geometry, so after the distance is entered the
				// map waits for a tap.
				enterAccessQuery(null, null);
			}
		}
		return true;
	}

	/**
	 * Clears the mode bit, all highlights and the tap handler, returning the map to plain touch
	 * handling.
	 */
	private void cancelAccessQuery() {
		cancelOperationMode(OPMODE_ACCESS_QUERY);
		hilightLayer.removeAll();
		map.setOnTouchListener(new MapTouchHandler(MapViewActivity.this, map));
	}

	// 接入点查询操作
	class AccessTouchListener extends MapTouchHandler {
		private double distance;

		public AccessTouchListener(Context context, MapView view, double distance) {
			super(context, view);
			this.distance = distance;
		}

		@Override
		public boolean onSingleTap(MotionEvent e) {
			// Each tap replaces earlier highlights with a marker at the tapped map point and runs
			// a buffer query around it.
			Point pointGeometry = map.screenToMap(e.getX(), e.getY());
			GraphicImpl pointGraphic = new GraphicImpl(pointGeometry, hilightPointSymbol);
			hilightLayer.removeAll();
			hilightLayer.addGraphic(pointGraphic);
			doBufferQuery(pointGeometry, distance);
			return true;
		}
	}

	protected void enterAccessQuery(final String objectType, final Geometry accessGeometry) {
		// The mode bit is set before the distance is asked for; the prompt is prefilled from
		// DefaultAccessDistance, or 500 when that property is negative.
		enterOperationMode(OPMODE_ACCESS_QUERY);
		int distance1 = getPropertyInt("DefaultAccessDistance");
		if (distance1 < 0) {
			distance1 = 500;
		}
		showInputDialog(R.string.frame_prompt_input_access_distance, null, distance1 + "", new OnInputDialogListener() {

			@Override
			public void beforeShow(AlertDialog.Builder builder) {
			}

			@Override
			public void onInput(String value) {
				// Without a geometry the distance is bound into a tap handler; with one, the
				// buffer query runs at once.
				int distance = ValidateUtil.toInt(value);
				if (accessGeometry == null) {
					map.setOnTouchListener(new AccessTouchListener(MapViewActivity.this, map, distance));
				} else {
					doBufferQuery(accessGeometry, distance);
				}
			}
		});
	}

	protected void doLayerQuery() {
		// Lists query layers by name, followed by past queries; indices below queryLayers.size()
		// pick a layer, and higher ones rerun a history entry with its saved url and input.
		// Nothing is shown when no layer is queryable, even if history exists.
		if (!queryLayers.isEmpty()) {
			String[] names = new String[queryLayers.size() + lastQueryResults.size()];
			for (int i = 0; i < queryLayers.size(); i++) {
				Layer layer = queryLayers.get(i);
				names[i] = layer.getName();
			}
			for (int i = 0; i < lastQueryResults.size(); i++) {
				QueryResult queryResult = lastQueryResults.get(i);
				names[queryLayers.size() + i] = queryResult.toString();
			}
			showSelectDialog(names, "图层", new OnSelectDialogListener() {

				@Override
				public void onSelect(int index) {
					if (index < queryLayers.size()) {
						Layer layer = queryLayers.get(index);
						// Map services first ask the user for a sublayer; other layers query their
						// label URL directly.
						if (layer instanceof ArcGISMapServiceLayer) {
							doLayerQuery(((ArcGISMapServiceLayer) layer).getVisibleLayerInfos(), layer);
						} else {
							doLayerQuery(layer.getLabel(), layer, null);
						}
					} else {
						QueryResult queryResult = lastQueryResults.get(index - queryLayers.size());
						doLayerQuery(queryResult.url, queryResult.input, queryResult.layer, queryResult.layerInfo);
					}
				}
			});
		}
	}

	protected void doLayerQuery(final LayerInfo[] layerInfos, final Layer layer) {
		showSelectDialog(layerInfos, null, new OnSelectDialogListener() {

			@Override
			public void onSelect(int index) {
				doLayerQuery(layer, layerInfos[index]);
			}
		}, new OnSelectDialogBeforeShowListener() {

			@Override
			public void beforeShow(AlertDialog.Builder builder) {
				// This extra button queries the service root URL with no LayerInfo instead of a
				// single sublayer.
				builder.setNegativeButton("查询所有子层", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doLayerQuery(layer.getLabel(), layer, null);
					}
				});
			}
		});
	}

	protected void doLayerQuery(Layer layer, LayerInfo layerInfo) {
		String url = layer.getLabel();
		// The sublayer URL is the service URL plus a slash and the sublayer id, e.g. .../MapServer
		// plus /3.
		doLayerQuery(url + "/" + layerInfo.getId(), layer, layerInfo);
	}

	protected void doLayerQuery(final String url, final Layer layer, final LayerInfo layerInfo) {
		showInputDialog(null, null, new OnInputDialogListener() {

			@Override
			public void beforeShow(AlertDialog.Builder builder) {
			}

			@Override
			public void onInput(String value) {
				// The typed text goes straight into the query.
				doLayerQuery(url, value, layer, layerInfo);
			}
		});
	}

	/**
	 * Runs a synchronous text search against the url, shows the hits, then records the query in
	 * the history.
	 */
	protected void doLayerQuery(String layer, String value, Layer layerInst, LayerInfo layerInfo) {
		StatisticsQueryTask queryTask = new StatisticsQueryTask(layer);
		StatisticsQueryParams param = new StatisticsQueryParams();
		param.setText(value);
		param.setReturnGeometry(true);
		try {
			FeatureSet featureSet = queryTask.execute(param);
			layerQueryReturned(featureSet);
			QueryResult qr = new QueryResult();
			qr.layerInfo = layerInfo;
			qr.url = layer;
			qr.layerInfo = layerInfo;
			qr.layer = layerInst;
			qr.count = featureSet.getFeatures().length;
			qr.input = value;
			// History entries compare by url and input only, so repeating a search keeps the
			// earlier entry and its count.
			boolean newRecord = true;
			for (QueryResult qrInHis : lastQueryResults) {
				if (qr.equals(qrInHis)) {
					newRecord = false;
					break;
				}
			}
			if (newRecord) {
				// Inserts newest first; when the list exceeds the cap, the entry at index max (the
				// oldest) is dropped; e.g. max 3 with four entries removes index 3.
				lastQueryResults.add(0, qr);
				int max = getPropertyInt("QueryHistorySize");
				if (max < 0) {
					max = 3;
				}
				if (lastQueryResults.size() > max) {
					lastQueryResults.remove(max);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showError(e);
		}
	}

	protected void layerQueryReturned(FeatureSet featureSet) {
		// Lists the hits labelled by the FeatureSet's display field; picking one zooms to it and
		// adds a highlight without clearing earlier ones.
		final String labelField = featureSet.getDisplayFieldName();
		final GraphicImpl[] graphics = featureSet.getFeatures();
		showSelectDialog(graphics, null, new OnSelectDialogListener() {

			@Override
			public void onSelect(int index) {
				GraphicImpl gp = graphics[index];
				map.setExtent(gp.getGeometry());
				GraphicImpl graphic = new GraphicImpl(gp.getGeometry(), getSelectionSymbol(gp));
				hilightLayer.addGraphic(graphic);
			}
		}, new OnSelectDialogBeforeShowListener() {

			@Override
			public void beforeShow(AlertDialog.Builder builder) {
				// Replaces the default adapter so rows show the display-field value instead of the
				// graphic's toString.
				SimpleListAdapter adapter = new SimpleListAdapter(getContext(), graphics) {
					@Override
					protected String getItemLabel(Object item) {
						return ((GraphicImpl) item).getAttribute(labelField) + "";
					}
				};
				builder.setAdapter(adapter, null);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		map.pauseMap();

	}

	@Override
	protected void onResume() {
		super.onResume();
		map.resumeMap();
	}

	@Override
	protected void onDestroy() {
		// Location updates are removed before the map is disposed, so ll stops receiving fixes for
		// a finished activity.
		locMan.removeUpdates(ll);
		map.dispose();
		super.onDestroy();
	}

	private void showLayerControl() {
		// Lists every configured layer with its visibility as the checked state; each tick toggles
		// the layer at once, and OK only closes the dialog.
		String[] names = new String[layers.size()];
		boolean[] checked = new boolean[layers.size()];
		for (int i = 0; i < checked.length; i++) {
			Layer m = layers.get(i);
			names[i] = m.getName();
			checked[i] = m.isVisible();
		}
		new AlertDialog.Builder(this).setTitle(R.string.frame_layer_setting)
				.setIcon(android.R.drawable.ic_dialog_map).setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						Layer m = layers.get(which);
						m.setVisible(isChecked);
					}
				}).setNegativeButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	protected void showLayer(String objectType, boolean visible) {
		// Unknown object types are ignored.
		Layer ly = getLayerByObjType(objectType);
		if (ly != null) {
			ly.setVisible(visible);
		}
	}

	protected void showAllObjLayers(boolean visible) {
		for (Map.Entry<String, Layer> en : objlayers.entrySet()) {
			en.getValue().setVisible(visible);
		}
	}

	protected Layer getLayerByObjType(String objectType) {
		return objlayers.get(objectType);
	}

	/**
	 * Holds url, type, visibility and object type of one layer config entry; the constructor reads
	 * url, visible and type from the attribute map and leaves name unset.
	 */
	static class MapLayerConfig {
		private static final long serialVersionUID = 1L;

		private String url;

		private String objectType;

		private String type;

		private String name;

		private boolean visible;

		public MapLayerConfig(String objectType, Map map1) {
			super();
			this.objectType = objectType;
			this.url = (String) map1.get("url");
			this.visible = ValidateUtil.toBoolean(map1.get("visible"));
			this.type = (String) map1.get("type");
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		public boolean isVisible() {
			return visible;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}

		public void setObjectType(String objectType) {
			this.objectType = objectType;
		}

		public String getObjectType() {
			return objectType;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	@SuppressWarnings("rawtypes")
	void init() {
		// Builds the map's layer stack in a fixed order: base layer, then hilightLayer, then one
		// layer per Layer config entry; queryByGeom relies on the base layer sitting at index 0.
		queryLayers.clear();

		Layer baseLayer = createBaseLayer();
		map.addLayer(baseLayer);

		hilightLayer = new GraphicsLayer();
		map.addLayer(hilightLayer);
		sfs = new SimpleFillSymbol(0xFF000000);
		sfs.setOutline(new SimpleLineSymbol(HILIGHT_COLOR, 2));
		sfs.setAlpha(100);

		hilightPointSymbol.setOutline(new SimpleLineSymbol(HILIGHT_COLOR, 3));
		hilightLineSymbol.setColor(HILIGHT_COLOR);

		Map<String, String>[] objTypeLayer = xmlConfig.getAttributes("Layer");

		for (int i = 0; i < objTypeLayer.length; i++) {
			Map<String, String> map1 = objTypeLayer[i];
			Layer ly = makeLayer(map1);
			// Keeps the config map of each layer so its idField can be looked up later.
			layerDefines.put(ly, map1);
			map.addLayer(ly);
		}
	}

	protected Layer makeLayer(Map<String, String> map1) {
		// Creates the layer for one config entry by type: tiled, a dynamic map service, or
		// otherwise an on-demand feature layer returning all fields. The layer goes into layers,
		// into objlayers under its objectType and into queryLayers when queryable; a later entry
		// with the same objectType replaces the earlier one in objlayers.
		String type = map1.get("type");
		String url = map1.get("url");
		String visible = map1.get("visible");
		String objectType = map1.get("objectType");
		String queryable = map1.get("queryable");
		String name = map1.get("name");
		Layer ly = null;
		if ("tiled".equals(type)) {
			ly = new ArcGISTiledLayer(url);
		} else if ("dynamic".equals(type)) {
			ly = new ArcGISMapServiceLayer(url);
			// The user domain becomes a DOMAIN_ filter on sublayer 1 for GISJJX and cableterm and
			// on sublayer 0 otherwise, e.g. DOMAIN_ = 'AB'; dynamic entries need an objectType
			// because equals is called on it.
			HashMap<Integer, String> definitionexpression = new HashMap<Integer, String>();
			if (objectType.equals("GISJJX") || objectType.equals("cableterm")) {
				if (domain_ != null)
					definitionexpression.put(1, " DOMAIN_ = '" + domain_.toString() + "'");
			} else {
				if (domain_ != null)
					definitionexpression.put(0, " DOMAIN_ = '" + domain_.toString() + "'");
			}
			((ArcGISMapServiceLayer) ly).setLayerNames(definitionexpression);
		} else {
			ArcGISFeatureLayer.LayerOptions options = new ArcGISFeatureLayer.LayerOptions();
			options.mode = ArcGISFeatureLayer.LayerMode.ONDEMAND;
			options.outFields = new String[] { "*" };
			ly = new ArcGISFeatureLayer(url, options);
		}
		if (Util.notEmpty(visible)) {
			ly.setVisible(ValidateUtil.toBoolean(visible));
		}
		if (name != null) {
			ly.setName(name);
		}
		layers.add(ly);

		if(Util.notEmpty(objectType)){
			objlayers.put(objectType, ly);
		}
		if (ValidateUtil.toBoolean(queryable)) {
			queryLayers.add(ly);
		}
		return ly;
	}

	protected Map getLayerDefine(Layer ly) {
		return layerDefines.get(ly);
	}

	protected Layer createBaseLayer() {
		// Reads the BaseLayer url, swaps in the user's domain, and uses a local tile cache on
		// external storage when one exists, otherwise the remote tiled service.
		baseMapUrl = xmlConfig.getAttribute("url", "BaseLayer");
		baseMapUrl = formatMapConfigUrl(baseMapUrl, domain_ != null ? domain_.toString() : "");
		String localPath = getLocalMapDataPath(baseMapUrl);
		TiledLayer baseLayer = null;
		if (localPath != null) {
			baseLayer = new ArcGISLocalTiledLayer("file://" + localPath);
		} else {
			baseLayer = new ArcGISTiledLayer(baseMapUrl);
		}
		if (xmlConfig.getAttributeBool("queryable", "BaseLayer")) {
			// When the base layer is queryable but local, queryLayers gets a separate remote tiled
			// layer on the same URL, so queries go to the service.
			if (baseLayer instanceof ArcGISLocalTiledLayer) {
				queryLayers.add(new ArcGISTiledLayer(baseMapUrl));
			} else {
				queryLayers.add(baseLayer);
			}
		}
		// Uses the first BaseLayer attribute map as the base layer's define.
		layerDefines.put(baseLayer, xmlConfig.getAttributes("BaseLayer")[0]);
		return baseLayer;
	}

	protected String formatMapConfigUrl(String url, String domain) {
		// Replaces m_hefei in the URL with m_ plus the lowercased domain; e.g. domain AB turns
		// .../m_hefei/MapServer into .../m_ab/MapServer. A null, empty or NA domain keeps the URL.
		if (domain == null || domain.equals("") || domain.equals("NA")) {
			return url;
		}
		return url.replace("m_hefei", "m_" + domain.toLowerCase());
	}

	protected String getLocalMapDataPath(String baseMapUrl) {
		// Looks for the MapDataPath directory under external storage, and inside it for a
		// subdirectory named after the service, e.g. .../services/m_ab/MapServer gives m_ab.
		// Returns that subdirectory's absolute path or null; the URL must contain /MapServer
		// whenever the directory exists.
		String mapDataPath = getProperty("MapDataPath");
		String path = null;
		if (mapDataPath != null) {
			File dir = new File(Environment.getExternalStorageDirectory(), mapDataPath);
			if (dir.exists()) {
				String mapServicePath = baseMapUrl.substring(0, baseMapUrl.lastIndexOf("/MapServer"));
				final String mapName = mapServicePath.substring(mapServicePath.lastIndexOf("/") + 1);
				File[] dirs = dir.listFiles(new FileFilter() {

					@Override
					public boolean accept(File pathname) {
						if (pathname.isDirectory() && pathname.getName().equals(mapName)) {
							return true;
						}
						return false;
					}
				});
				if (dirs != null && dirs.length > 0) {
					path = dirs[0].getAbsolutePath();
				}
			}
		}
		return path;
	}

	protected Point doLocate() {
		// Tries the last GPS fix, then the last network fix, and locates the first one found; each
		// provider is registered with ll before its fix is read. With neither fix it waits two
		// seconds and returns null without moving the map.
		Location gps = locMan.getLastKnownLocation("gps");
		locMan.requestLocationUpdates("gps", 0, 0, ll);
		if (gps != null) {
			return doLocate(gps.getLongitude(), gps.getLatitude());
		}
		Location nwk = locMan.getLastKnownLocation("network");
		locMan.requestLocationUpdates("network", 0, 0, ll);

		if (nwk != null) {
			return doLocate(nwk.getLongitude(), nwk.getLatitude());
		}

		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected Line doLocateForLine(double ageox,double ageoy, double zgeox, double zgeoy) {
		// Fits the map to the segment between the A and Z end points without drawing the segment.
		Point startpoint = new Point(ageox,ageoy);
		Point endpoint = new Point(zgeox,zgeoy);

		Line line = new Line();

		line.setStart(startpoint);
		line.setEnd(endpoint);

		doLocate(line);

		return line;
	}


	protected Point doLocate(double geox, double geoy) {
		Point point = new Point(geox, geoy);
		doLocate(point);
		return point;
	}

	protected Geometry doLocate(String objectType, long id) {
		// Makes the object type's layer visible and locates the feature with that ID on it; the
		// type must have a configured layer.
		showLayer(objectType, true);
		Layer layer = getLayerByObjType(objectType);
		return doLocate(layer, id);
	}

	/**
	 * Parsed from the resourceinfo extra in onCreateActivity; null when that extra is absent.
	 */
	private Map resourceinfo = null;

	protected void doLocate(Geometry geom, JsonSymbol sls) {
		// Zooms to points at the ZoomToScale property, or 1000 when it is negative, and fits the
		// extent for other geometries, then replaces all highlights with this geometry.
		if (geom instanceof Point) {
			int zoomToScale = getPropertyInt("ZoomToScale");
			if (zoomToScale < 0) {
				zoomToScale = 1000;
			}
			map.zoomToScale((Point) geom, (double) zoomToScale);
		} else {
			map.setExtent(geom);
		}
		GraphicImpl graphic = new GraphicImpl(geom, sls);
		hilightLayer.removeAll();
		hilightLayer.addGraphic(graphic);
	}

	protected void doLocate(Geometry geom) {

		// Points get the point highlight through doLocate(Geometry, JsonSymbol); other geometries
		// only move the extent and leave hilightLayer as it is.
		if (geom instanceof Point) {
			doLocate(geom, hilightPointSymbol);
		} else {
			SimpleLineSymbol sls = hilightLineSymbol;
			map.setExtent(geom);
		}
	}

	protected Geometry doLocate(Layer layer, long id) {
		// Queries the layer for idField = id, with idField taken from config and defaulting to ID,
		// and locates the first feature returned; returns null when nothing matches or the query
		// fails.
		layer.setVisible(true);
		StatisticsQueryParams sqp = new StatisticsQueryParams();
		Map layerDefine = getLayerDefine(layer);
		String idfield = "ID";
		if (layerDefine!=null && layerDefine.get("idField")!=null) {
			idfield = (String) layerDefine.get("idField");
		}
		sqp.setWhere(idfield + " = " + id);
		sqp.setReturnGeometry(true);
		FeatureSet fs = executeQuery(layer, sqp);
		if (fs != null && fs.getFeatures() != null && fs.getFeatures().length > 0) {
			GraphicImpl graphic = fs.getFeatures()[0];
			Geometry geom = graphic.getGeometry();
			doLocate(geom, getSelectionSymbol(graphic));
			return geom;
		}
		return null;
	}

	protected JsonSymbol getSelectionSymbol(GraphicImpl graphic) {
		// Points get the red circle; every other geometry, polygons included, gets the thick red
		// line symbol.
		Geometry geom = graphic.getGeometry();
		if (geom instanceof Point) {
			return hilightPointSymbol;
		}
		return hilightLineSymbol;
	}

	protected FeatureSet executeQuery(String url, StatisticsQueryParams param) {
		// Runs one synchronous query returning all fields; exceptions are printed and turn into a
		// null result.
		param.setOutFields(new String[] { "*" });
		FeatureSet fs = null;
		StatisticsQueryTask queryTask = new StatisticsQueryTask(url);
		try {
			fs = queryTask.execute(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fs;
	}

	protected FeatureSet executeQuery(Layer layer, StatisticsQueryParams param) {
		// The query URL is the layer label. For a map service whose sublayer info is not yet
		// loaded it waits three seconds once, then tries each visible sublayer and returns the
		// first non-null FeatureSet, even an empty one. It returns null if the info is still
		// missing or every sublayer fails.
		String url = layer.getLabel();
		if (layer instanceof ArcGISMapServiceLayer) {
			if (((ArcGISMapServiceLayer) layer).getVisibleLayerInfos() == null) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			LayerInfo[] layerInfos = ((ArcGISMapServiceLayer) layer).getVisibleLayerInfos();
			if (layerInfos != null) {
				FeatureSet fs = null;
				for (int i = 0; i < layerInfos.length; i++) {

					fs = executeQuery(url + "/" + layerInfos[i].getId(), param);
					if (fs != null) {
						return fs;
					}
				}
			} else {
				return null;
			}
		} else {
			return executeQuery(url, param);
		}
		return null;
	}

	protected void queryByGeom(Geometry geom) {
		// Intersects the geometry with each visible layer that has an object type, highlights all
		// hits and posts the pick dialog through handler.
		StatisticsQueryParams sqp = new StatisticsQueryParams();
		sqp.setReturnGeometry(true);
		sqp.setOutSpatialReference(map.getSpatialReference());
		sqp.setGeometry(geom);
		sqp.setSpatialRelationship(SpatialRelationship.INTERSECTS);

		Layer[] allLayers = map.getLayers();
		FeatureSet fs;
		final List<GraphicWithType> graphicWithTypes = new ArrayList<MapViewActivity.GraphicWithType>();
		hilightLayer.removeAll();
		// Walks from the last added layer back to index 1, skipping the base layer at 0;
		// hilightLayer and layers without an object type drop out at the type check.
		for (int i = allLayers.length - 1; i > 0; i--) {
			Layer layer = allLayers[i];
			if (layer.isVisible()) {
				GraphicImpl[] graphics;
				String type = getObjectTypeByLayer(layer);
				if (type != null) {
					fs = executeQuery(layer, sqp);
					if (fs != null) {
						graphics = fs.getFeatures();
						if (graphics != null) {
							for (int j = 0; j < graphics.length; j++) {
								GraphicWithType graphicWithType = new GraphicWithType();
								graphicWithType.objType = type;
								graphicWithType.graphic = graphics[j];
								graphicWithTypes.add(graphicWithType);
							}
						}
					}
				}
			}
		}

		for (GraphicWithType gt : graphicWithTypes) {
			GraphicImpl graphic = gt.graphic;
			GraphicImpl tempGraphic = new GraphicImpl(graphic.getGeometry(), getSelectionSymbol(graphic));
			hilightLayer.addGraphic(tempGraphic);
		}
		// The dialog is posted to handler rather than shown inline, and is skipped when nothing
		// intersects.
		if (!graphicWithTypes.isEmpty()) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					showSelectionObjs(graphicWithTypes);
				}
			});
		}
	}

	protected void showSelectionObjs(final List<GraphicWithType> graphics) {
		// Lists hits by their NAME attribute with a type prefix and opens the detail page of the
		// chosen one.
		if (graphics == null || graphics.isEmpty()) {
			return;
		}
		String[] names = new String[graphics.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = graphics.get(i).graphic.getAttribute("NAME") + "";
			names[i] = formateString(graphics.get(i).objType,graphics.get(i).graphic.getAttribute("NAME").toString(), "");
		}
		new AlertDialog.Builder(this).setTitle(R.string.dialog_title_selectobj)
				.setIcon(android.R.drawable.ic_dialog_info).setItems(names, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showObjOption(graphics.get(which));
					}
				}).setNegativeButton(R.string.gis_cannecl, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	protected String getObjectTypeByLayer(Layer layer) {
		// Reverse lookup of objlayers by identity; returns null for a layer registered under no
		// type.
		String type = null;
		for (Iterator<String> iterator = objlayers.keySet().iterator(); iterator.hasNext();) {
			type = iterator.next();
			if (getLayerByObjType(type) == layer) {
				return type;
			}
		}
		return null;
	}

	protected void showObjOption(GraphicWithType gwt) {
		showObjOption(gwt.objType, gwt.graphic);
	}

	protected void showObjOption(String object, GraphicImpl graphic) {
		// Reads the feature's ID attribute and adds it, with the object type as resource_type, to
		// this activity's own intent extras, then opens ResourceDetailTabActivity with that
		// intent.
		long id = ValidateUtil.toLong(graphic.getAttribute("ID"));

		Intent intent = getIntent();
		intent.putExtras(makeBundleParams(intent.getExtras(),
				"resource_type", object,
				getConfig().getIdKey(), id));

		startPage(new Page(
				ResourceDetailTabActivity.class.getName(), null),
				intent);
	}

	class GraphicWithType {
		String objType;

		GraphicImpl graphic;
	}


	/**
	 * One layer-query history entry: where the query ran, the text typed and how many features
	 * came back.
	 */
	static class QueryResult {
		/*
		 * url and layer information for describe query source
		 */
		public String url;

		public LayerInfo layerInfo;

		public Layer layer;

		String input;

		private int count;

		@Override
		public String toString() {
			if (layerInfo != null) {
				return layerInfo.getName();
			}
			return layer.getName() + " - " + input + " - " + count;
		}

		@Override
		public boolean equals(Object o) {
			if (o instanceof QueryResult) {
				QueryResult qr2 = (QueryResult) o;
				return (this.url == null ? qr2.url == null : this.url.equals(qr2.url))
						&& (this.input == null ? qr2.input == null : this.input.equals(qr2.input));
			}
			return super.equals(o);
		}
	}


	interface QueryCallBack {

		void onQuery(FeatureSet featureSet);

	}

	/**
	 * Lets a caller adjust the builder before the dialog shows and receive the typed text when OK
	 * is pressed.
	 */
	interface OnInputDialogListener {
		void beforeShow(AlertDialog.Builder builder);

		void onInput(String value);
	}

	interface OnSelectDialogListener {
		void onSelect(int index);
	}

	interface OnSelectDialogBeforeShowListener {
		void beforeShow(AlertDialog.Builder builder);
	}

	/**
	 * List adapter over the dialog's items; each row shows getItemLabel of its item.
	 */
	static class SimpleListAdapter extends BaseAdapter {
		private final Object[] items;

		SimpleListAdapter(INetgeoContext context, Object[] items) {
			this.items = items;
		}

		protected String getItemLabel(Object item) {
			return String.valueOf(item);
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = (TextView) (convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
			tv.setText(getItemLabel(items[position]));
			return tv;
		}
	}

	protected void showInputDialog(Object title, Object hint, final OnInputDialogListener listener) {
		// Same dialog with an empty text field.
		showInputDialog(title, hint, null, listener);
	}

	/**
	 * An input box; the listener may change the dialog before it shows and gets the text on OK.
	 */
	protected void showInputDialog(Object title, Object hint, Object text, final OnInputDialogListener listener) {
		final EditText et = new EditText(this);
		if (hint instanceof Integer) {
			et.setHint((Integer) hint);
		} else if (hint != null) {
			et.setHint(hint.toString());
		}
		if (text != null) {
			et.setText(text.toString());
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(et).setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onInput(et.getText().toString());
					}
				}).setNegativeButton(R.string.gis_cannecl, null);
		// Integer titles are string resource IDs; anything else is shown as text, with 请输入 when
		// the title is null.
		if (title instanceof Integer) {
			builder.setTitle((Integer) title);
		} else {
			builder.setTitle(title != null ? title.toString() : "请输入");
		}
		// beforeShow runs after the standard buttons are set, so a listener can add or replace
		// buttons.
		listener.beforeShow(builder);
		builder.show();
	}

	protected void showSelectDialog(Object[] items, String title, OnSelectDialogListener listener) {
		showSelectDialog(items, title, listener, null);
	}

	/**
	 * A list of the items; picking one closes the dialog and hands its index to the listener, even
	 * when the before-show listener put its own adapter in.
	 */
	protected void showSelectDialog(Object[] items, String title, final OnSelectDialogListener listener,
			OnSelectDialogBeforeShowListener beforeShow) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info)
				.setAdapter(new SimpleListAdapter(getContext(), items), null).setNegativeButton(R.string.gis_cannecl, null);
		if (title != null) {
			builder.setTitle(title);
		} else {
			builder.setTitle(R.string.dialog_objoption_select);
		}
		if (beforeShow != null) {
			beforeShow.beforeShow(builder);
		}
		final AlertDialog dialog = builder.show();
		// The item listener is set on the shown dialog's list view; it dismisses the dialog first
		// and then passes the position.
		dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				listener.onSelect(position);
			}
		});
	}
}
