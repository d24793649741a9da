/*
 * Finds the graphic under a screen position by scanning the map's layers from index 0 and asking
 * each GraphicsLayer for graphics within a 20-pixel tolerance. It returns null when nothing is
 * hit, or after logging when an exception occurs.
 */
package cn.com.belrofen.business.view.activity.gis.arcgis10;

import cn.com.belrofen.business.util.ITag;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.map.GraphicImpl;

public class GraphicsMgr {
	/**
	 * 获取当前layer空间中的图形元素
	 * 
	 * @param mapView 地图
	 * @param px point X坐标
	 * @param py point Y坐标
	 * @return 图形元素
	 */
	public static GraphicImpl getGraphic(MapView mapView, float px, float py) {
		try {
			Layer[] layers = mapView.getLayers();
			GraphicImpl graphic = null;
			for (int i = 0; i < layers.length; i++) {
				Layer layer = layers[i];
				if (layer instanceof GraphicsLayer) {
					GraphicsLayer graphicLayer = (GraphicsLayer) layer;
					int graphicIDs[] = graphicLayer.getGraphicsAt(px, py, 20);
					if (graphicIDs.length > 0) {
						// Only the first id from the first layer with any hit is used, so earlier
						// layers take precedence over later ones.
						graphic = graphicLayer.getGraphic(graphicIDs[0]);
						break;
					}
				}
			}
			return graphic;
		} catch (Exception e) {
			ITag.showErrorLog(GraphicsMgr.class.getSimpleName() + ":" + 
					"getGraphic", e.getMessage());
		}
		return null;
	}
}
