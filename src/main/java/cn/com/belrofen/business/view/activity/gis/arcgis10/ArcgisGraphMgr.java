/*
 * Draws simple shapes onto ArcGIS graphics layers: a filled circle, approximated by a 50-point
 * polygon around startPoint, or a straight line from startPoint to endPoint on a named layer. The
 * circle factory leaves endPoint null, and the line factory leaves alpha and radius at zero, so
 * each instance suits one shape. round lazily creates its own layer named after GRAPH, which
 * clearDraw later finds by name and empties; line instead takes its layer from MarketMgr.getLayer.
 */
package cn.com.belrofen.business.view.activity.gis.arcgis10;

import cn.com.belrofen.business.view.activity.gis.base.MarketMgr;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.GraphicImpl;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;

import java.util.Map;

/**
 * arcgis10基础图形处理.
 */
public class ArcgisGraphMgr {
	/**
	 * 该类名称
	 */
	private final String GRAPH = "ArcgisGraphMgr";
	/**
	 * 透明度
	 */
	private int alpha;
	/**
	 * 半径
	 */
	private double radius;
	/**
	 * 颜色
	 */
	private int color;
	/**
	 * 开始点
	 */
	private Point startPoint;
	/**
	 * 结束点
	 */
	private Point endPoint;
	/**
	 * 地图操作
	 */
	private GraphicsLayer drawLayer;
	/**
	 * 线段
	 */
	private Polyline polyline;
	/**
	 * 图层对象
	 */
	private MapView mapView;
	/**
	 * 图形图层对象
	 */
	private GraphicImpl drawGraphic;
	/**
	 * 图形层样式
	 */
	private SimpleFillSymbol fillSymbol;
	/**
	 * 线段样式
	 */
	private SimpleLineSymbol lineSymbol;
	/**
	 * 图层id
	 */
	private int graphicId;
	/**
	 * 图形
	 */
	private Polygon polygon;

	/**
	 * Only mapView is set, which is all that clearDraw, getCircle and getPoints need.
	 */
	public ArcgisGraphMgr(MapView mapView) {
		this.mapView = mapView;
	}
	
	public ArcgisGraphMgr(MapView mapView, int color, int alpha,
			Point startPoint, Point endPoint, double radius) {
		this.mapView = mapView;
		this.startPoint = startPoint;
		this.alpha = alpha;
		this.radius = radius;
		this.color = color;
		this.endPoint = endPoint;
	}

	/**
	 * @param mapView 图层对象
	 * @param point 坐标点
	 * @param drawColor 颜色
	 * @param alpha 可透明度 
	 * @param rad 半径
	 */
	public static ArcgisGraphMgr getInstance(MapView mapView, Point point, 
			int drawColor, int alpha, double rad) {
		return new ArcgisGraphMgr(mapView, drawColor, alpha, point, null, rad);
	}
	
	/**
	 * @param mapView 图层对象
	 * @param start 开始点
	 * @param end 结束点
	 * @param drawColor 颜色
	 */
	public static ArcgisGraphMgr getInstance(MapView mapView, Point start, 
			Point end, int drawColor) {
		return new ArcgisGraphMgr(mapView, drawColor, 0, start, end, 0);
	}
	
	/**
	 * 删除选择图层中的所有图形
	 */
    public void clearDraw() {
        Layer[] layers = mapView.getLayers();
        for (int i = 0; i < layers.length; i++) {
        	// Every layer with this name is emptied, so circles drawn by other instances are
        	// cleared as well.
        	if (layers[i] != null && GRAPH.equals(layers[i].getName())) {
        		((GraphicsLayer)layers[i]).removeAll();
        	}
        }
    }
    
	/**
	 * 画圆形
	 */
	public void round() {
		// The layer is created once per instance; a second round call reuses it and adds another
		// circle beside the first.
		if (drawLayer == null) {
			drawLayer = new GraphicsLayer();
			drawLayer.setName(GRAPH);
			mapView.addLayer(drawLayer);// 把面状图层加载到地图界面上
		}
		fillSymbol = new SimpleFillSymbol(color);// 拉圈时面的颜色
		fillSymbol.setAlpha(alpha);// 面的透明度
		// The graphic is first added with the centre point as geometry, and the returned id is
		// used below to swap in the circle polygon.
		drawGraphic = new GraphicImpl(startPoint, fillSymbol);
		graphicId = drawLayer.addGraphic(drawGraphic);// 把硬件要素加载到面状图层上
		polygon = new Polygon();

		getCircle(startPoint, radius, polygon);
		drawLayer.updateGraphicGeometry(graphicId, polygon);
	}
	
	/**
	 * 根据半径和圆心画圆，得到图形polygon图形
	 * 
	 * @param center
	 * @param radius
	 * @param polygon
	 */
	public void getCircle(Point center, double radius, Polygon polygon) {

		// Emptied first so that a reused polygon does not keep paths from an earlier call.
		polygon.setEmpty();

		Point[] pts = getPoints(center, radius);
		polygon.startPath(pts[0]);
		for (int i = 1, len = pts.length; i < len; i++) {
			polygon.lineTo(pts[i]);
		}
	}

	/**
	 * 获取圆上的点
	 */
	public Point[] getPoints(Point center, double radius) {
		// Point i lies at angle 2πi/50, with sin for x and cos for y, so i = 0 is at (cx, cy +
		// radius) and each step turns 7.2 degrees clockwise; the radius is in the same units as
		// the centre.
		int n = 50;
		Point[] Points = new Point[n];
		for (double i = 0; i < n; i++) {
			double dx = Math.sin(2 * Math.PI * i / n);
			double dy = Math.cos(2 * Math.PI * i / n);
			double dx1 = dx * radius + center.getX();
			double dy1 = dy * radius + center.getY();
			Point point = new Point(dx1, dy1);
			// The loop counter is a double, so it is cast back to int to index the array.
			Points[(int) i] = point;
		}
		return Points;
	}
	
	/**
	 * 画线
	 * @param layerName 图层名称
	 * @param atts 属性
	 */
	public void line(String layerName, Map<String, Object> atts) {
		// Unlike round, this does not create a layer.
		drawLayer = MarketMgr.getLayer(mapView, layerName);
		// Line width 4.
		lineSymbol = new SimpleLineSymbol(color, 4);
		polyline = new Polyline();
		// The graphic is added with an empty polyline, then the path is filled in and its geometry
		// is replaced by id.
		drawGraphic = new GraphicImpl(polyline, lineSymbol, atts);
		graphicId = drawLayer.addGraphic(drawGraphic);
		polyline.startPath(startPoint); //起点
		polyline.lineTo(endPoint); //终点
		drawLayer.updateGraphicGeometry(graphicId, polyline);
	}
}
