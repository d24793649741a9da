package cn.com.belrofen.business.view.activity.gis.arcgis10;

import cn.com.belrofen.business.view.activity.gis.base.MarketMgr;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.bq;
import com.esri.core.geometry.bu;
import com.esri.core.geometry.bw;
import com.esri.core.map.v;
import com.esri.core.symbol.k;
import com.esri.core.symbol.l;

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
	private bq startPoint;
	/**
	 * 结束点
	 */
	private bq endPoint;
	/**
	 * 地图操作
	 */
	private GraphicsLayer drawLayer;
	/**
	 * 线段
	 */
	private bw polyline;
	/**
	 * 图层对象
	 */
	private MapView mapView;
	/**
	 * 图形图层对象
	 */
	private v drawGraphic;
	/**
	 * 图形层样式
	 */
	private k fillSymbol;
	/**
	 * 线段样式
	 */
	private l lineSymbol;
	/**
	 * 图层id
	 */
	private int graphicId;
	/**
	 * 图形
	 */
	private bu polygon;

	/**
	 * Only clearDraw can be used with this constructor; color, alpha, radius and the points keep
	 * their defaults.
	 */
	public ArcgisGraphMgr(MapView mapView) {
		this.mapView = mapView;
	}
	
	public ArcgisGraphMgr(MapView mapView, int color, int alpha,
			bq startPoint, bq endPoint, double radius) {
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
	public static ArcgisGraphMgr getInstance(MapView mapView, bq point, 
			int drawColor, int alpha, double rad) {
		// endPoint is left null, so an instance made this way is meant for round(), not line().
		return new ArcgisGraphMgr(mapView, drawColor, alpha, point, null, rad);
	}
	
	/**
	 * @param mapView 图层对象
	 * @param start 开始点
	 * @param end 结束点
	 * @param drawColor 颜色
	 */
	public static ArcgisGraphMgr getInstance(MapView mapView, bq start, 
			bq end, int drawColor) {
		// alpha and radius are 0, so an instance made this way is meant for line().
		return new ArcgisGraphMgr(mapView, drawColor, 0, start, end, 0);
	}
	
	/**
	 * 删除选择图层中的所有图形
	 */
    public void clearDraw() {
        // Only layers whose u() equals GRAPH are touched, which is the value round() passes to d()
        // on the layer it creates.
        Layer[] layers = mapView.getLayers();
        for (int i = 0; i < layers.length; i++) {
        	if (layers[i] != null && GRAPH.equals(layers[i].u())) {
        		((GraphicsLayer)layers[i]).d_();
        	}
        }
    }
    
	/**
	 * 画圆形
	 */
	public void round() {
		// The layer is created and added once per instance; later round() calls reuse it.
		if (drawLayer == null) {
			drawLayer = new GraphicsLayer();
			drawLayer.d(GRAPH);
			mapView.b(drawLayer);// 把面状图层加载到地图界面上
		}
		fillSymbol = new k(color);// 拉圈时面的颜色
		fillSymbol.b(alpha);// 面的透明度
		drawGraphic = new v(startPoint, fillSymbol);
		// graphicId is kept so the next lines can replace this graphic's geometry with the circle.
		graphicId = drawLayer.a(drawGraphic);// 把硬件要素加载到面状图层上
		polygon = new bu();

		getCircle(startPoint, radius, polygon);
		drawLayer.a(graphicId, polygon);
	}
	
	/**
	 * 根据半径和圆心画圆，得到图形polygon图形
	 * 
	 * @param center
	 * @param radius
	 * @param polygon
	 */
	public void getCircle(bq center, double radius, bu polygon) {

		polygon.a();

		bq[] pts = getPoints(center, radius);
		polygon.a(pts[0]);
		for (int i = 1, len = pts.length; i < len; i++) {
			polygon.b(pts[i]);
		}
	}

	/**
	 * 获取圆上的点
	 */
	public bq[] getPoints(bq center, double radius) {
		// The circle is 50 points, spaced 2π/50 (7.2°) apart. At i = 0, sin = 0 and cos = 1, so
		// the first point is (cx, cy + radius).
		int n = 50;
		bq[] Points = new bq[n];
		// A double counter keeps i / n floating-point; it is cast back to int for the index.
		for (double i = 0; i < n; i++) {
			double dx = Math.sin(2 * Math.PI * i / n);
			double dy = Math.cos(2 * Math.PI * i / n);
			double dx1 = dx * radius + center.e();
			double dy1 = dy * radius + center.f();
			bq point = new bq(dx1, dy1);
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
		// This replaces drawLayer with the layer MarketMgr returns for layerName, even one round()
		// made earlier.
		drawLayer = MarketMgr.getLayer(mapView, layerName);
		lineSymbol = new l(color, 4);
		polyline = new bw();
		drawGraphic = new v(polyline, lineSymbol, atts);
		// The graphic is added first; its points are set afterwards and written back through
		// graphicId.
		graphicId = drawLayer.a(drawGraphic);
		polyline.a(startPoint); //起点
		polyline.b(endPoint); //终点
		drawLayer.a(graphicId, polyline);
	}
}
