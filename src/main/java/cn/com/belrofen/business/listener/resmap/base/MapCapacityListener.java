/*
 * Runs a resource access-capability analysis around a map point on an ArcGIS or AMap map. A touch
 * opens an input dialog, and the entered distance draws a search circle on a cleared map. Each
 * capability named in the CAPABILITY property is then looked up and sent to ResQuery.queryResource
 * with the point, map view and distance.
 */
package cn.com.belrofen.business.listener.resmap.base;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.service.map.base.ResQuery;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.view.activity.gis.arcgis10.ArcgisGraphMgr;
import cn.com.belrofen.business.view.activity.gis.base.PointMgr;
import cn.com.belrofen.frame.base.activity.AbstractActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 电子地图上资源接入能力分析对话框
 *
 */
public class MapCapacityListener extends BaseOnTouchListener {

    /**
     * Map widget whose class picks the ArcGIS or the AMap drawing path.
     */
    View mapView;
    /**
     * Analysis centre; draw uses ORG_X and ORG_Y for ArcGIS and X and Y for AMap.
     */
    PointMgr point;

    public MapCapacityListener(PageActivity act, View mapView, PointMgr point) {
        super(act);
        this.mapView = mapView;
        this.point = point;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only ACTION_DOWN opens the dialog; returning true consumes the gesture, so its
                // later events do nothing here.
                showMapAccessCapabilityDialog();
                break;
        }
        return true;
    }

    /**
     * 电子地图上点击进行接入能力分析按钮时出现的对话框
     */
    public void showMapAccessCapabilityDialog() {
         act.showCapability(new AbstractActivity.IUserInput() {
            @Override
            public Object action(final String param) {
                double distance;
                try {
                    // The input must parse as a double, for example 200 gives radius 200.0;
                    // otherwise the catch asks for a number and nothing is drawn or queried.
                    distance = Double.parseDouble(param);
                    draw(mapView, point, distance);
                    act.showProgressDialog("正在进行接入能力分析,请稍候...");
                    // The CAPABILITY value passes through Crypt.getProperty before splitting on
                    // commas, so each element names one capability to query.
                    String[] capabilitys = Crypt.getProperty(
                            PageActivity.resConfig.getProperty("CAPABILITY")).split(",");
                    Map<String, Object> capabilityMap = null;
                    List<Map<String, Object>> capabilityList = act.getServiceFactory()
                            .getResourceQueryService().queryCapability(capabilitys);

                    Iterator<Map<String, Object>> capabilityItor = capabilityList.iterator();
                    while (capabilityItor.hasNext()) {
                        capabilityMap = capabilityItor.next();
                        ResQuery.queryResource(act, PageActivity.getRemote(), point,
                                mapView, capabilityMap, distance, false, null);
                    }
                } catch (NumberFormatException e) {
                    act.showDialog("系统提示", "请输入数字!");
                } finally {
                    // Runs on success and failure alike, hiding the progress indicator.
                    act.hideProgressing();
                }
                return null;
            }
        });
    }

    /**
     * 客户资源接入能力分析时的图形形态信息
     *
     * @param view 当前地图控件
     * @param pm   中心点
     * @param r    查询半径
     */
    final void draw(View view, PointMgr pm, double r) {
        if (view instanceof MapView) {
            ArcgisGraphMgr ag = ArcgisGraphMgr.getInstance((MapView) view, new Point(point.ORG_X, point.ORG_Y), Color.BLACK, 90, r);
            ag.clearDraw();
            ag.round();
        } else if (view instanceof com.amap.api.maps.MapView) {
            AMap map = ((com.amap.api.maps.MapView) view).getMap();
            // Unlike the single-customer analysis, nothing is re-added after clearing, so markers
            // on the AMap stay gone until a query adds new ones.
            map.clear();//清除地图上所有覆盖物
            // pm.X is the longitude and pm.Y the latitude; r is the distance the user typed.
            map.addCircle(new CircleOptions()
                    .center(new LatLng(pm.Y, pm.X))
                    .radius(r)
                    .strokeColor(Color.BLUE)
                    .fillColor(0x90CCAAAA)
                    .strokeWidth(3));
        }
    }
}
