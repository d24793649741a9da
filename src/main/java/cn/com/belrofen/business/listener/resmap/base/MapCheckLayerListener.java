/*
 * Shows or hides a named map layer when a checkbox changes. The button's tag is the layer name,
 * and checked names are kept in checkMap. Every ArcGIS GraphicsLayer, AMap marker or Baidu marker
 * stored under that name gets the new visibility.
 */
package cn.com.belrofen.business.listener.resmap.base;

import android.widget.CompoundButton;

import cn.com.belrofen.frame.base.activity.PageActivity;

import com.amap.api.maps.model.Marker;
import com.esri.android.map.GraphicsLayer;

import java.util.List;
import java.util.Map;

public class MapCheckLayerListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Layer name mapped to the overlay objects drawn for it; one list may mix objects from
     * different map libraries.
     */
    private Map<String, List<Object>> layers;
    private Map<String, Object> checkMap;
    private PageActivity act;

    public MapCheckLayerListener(PageActivity act, Map<String, List<Object>> layers, Map<String, Object> checkMap) {
        this.act = act;
        this.layers = layers;
        this.checkMap = checkMap;
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean checked) {
        // 用户选择查看图层
        String name = act.toString(btn.getTag());
        // checkMap is updated before the lookup, so the choice is recorded even when no objects
        // are stored under the name yet.
        if (checked) {
            //选中的图层
            checkMap.put(name, checked);
        } else {
            checkMap.remove(name);
        }
        if (layers.get(name) == null) {
            return;
        }
        List<Object> layer = null;
        layer = layers.get(name);
        // Objects of any other type in the list are left unchanged.
        for (int i = 0; i < layer.size(); i++) {
            Object _layer = layer.get(i);
            if (_layer instanceof GraphicsLayer) {
                GraphicsLayer agl = (GraphicsLayer) _layer;
                agl.setVisible(checked);
            } else if (_layer instanceof Marker) {
                Marker createMarker = (Marker) _layer;
                createMarker.setVisible(checked);
            } else if (_layer instanceof com.baidu.mapapi.map.Marker) {
                com.baidu.mapapi.map.Marker marker = (com.baidu.mapapi.map.Marker) _layer;
                marker.setVisible(checked);
            }
        }
    }
}
