/*
 * Runs an access-capability analysis around one customer marker on an ArcGIS or AMap map. A touch
 * opens an input dialog. The entered distance draws a search circle, restores the customer marker
 * on AMap and sends one resource query per configured capability. MyRunnable, when run, posts two
 * requests for sites and resource points, appends the answers to the shared data list and sends
 * message 0 to loadHandler, which plots the rows as markers on amap. Message 1 shows a progress
 * dialog and message 2 only hides the dialog.
 */
package cn.com.belrofen.business.listener.resmap.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.service.map.base.ResQuery;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.arcgis10.ArcgisGraphMgr;
import cn.com.belrofen.business.view.activity.gis.base.PointMgr;
import cn.com.belrofen.business.view.activity.gis.sydedex.MapQueryRes;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.business.view.sydedex.util.WGS84toGCJ02Util;
import cn.com.belrofen.business.view.sydedex.util.SydeDexUtil;
import cn.com.belrofen.frame.base.activity.AbstractActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子地图上分析单个客户周围资源的接入能力的监听器类
 *
 */
public class MapCapacityForXCustomerListener extends BaseOnTouchListener {

    /**
     * Map widget being analysed; its class decides whether draw uses ArcGIS graphics or AMap
     * overlays.
     */
    View mapView;
    /**
     * Customer centre point: X and Y feed the AMap circle and the requests, while ORG_X and ORG_Y
     * feed the ArcGIS circle.
     */
    PointMgr point;
    private AMap amap;
    /**
     * Customer marker whose MarkObject is used to rebuild it after draw clears the AMap overlays.
     */
    Marker marker;

    /**
     * Result rows shared between MyRunnable, which appends to them, and createMarkToMap, which
     * reads them; this class never clears the list, so rows from earlier runs stay.
     */
    private ArrayList<Map<String, Object>> data = new ArrayList<>();
    /**
     * Bundle that MyRunnable fills with the result list under the key list.
     */
    private Bundle params = new Bundle();
    private ArrayList<HashMap<String, Object>> resultdata = new ArrayList<>();

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that builds the listener; MyRunnable reaches the markers only through it.
     */
    private Handler loadHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // 处理当在屏幕上显示"正在进行接入能力分析,请稍候..."
                act.showProgressDialog("正在进行周围资源接入能力分析,请稍候...");
            } else if (msg.what == 0) {
                createMarkToMap();
            } else if (msg.what == 2) {
                act.hideDialog();
            }
        }
    };

    public MapCapacityForXCustomerListener(PageActivity act, View mapView, PointMgr point, AMap amap, Marker marker) {
        super(act);
        this.mapView = mapView;
        this.point = point;
        this.amap = amap;
        this.marker = marker;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only ACTION_DOWN opens the dialog; returning true consumes the whole gesture.
                showMapAccessCapabilityDialog();
                break;
        }
        return true;
    }

    /**
     * 电子地图上客户周围资源接入能力分析对话框
     */
    public void showMapAccessCapabilityDialog() {
        act.showCapabilityForXCustomer(new AbstractActivity.IUserInput() {
            @Override
            public Object action(String param) {
                // For input 500 the distance is 500.0, used both as the circle radius and as the
                // query radius; non-numeric input jumps to the catch before anything is drawn.
                double distance = 0;
                try {
                    distance = Double.parseDouble(param);

                    draw(mapView, point, distance, marker);
                    marker.getObject();
                    act.showProgressDialog("正在进行接入能力分析,请稍候...");
                    // Capability names come comma-separated from the CAPABILITY_CUSTOMER property,
                    // and each name becomes one element of the array passed to queryCapability.
                    String[] capabilitys = act.getResConfigProperty("CAPABILITY_CUSTOMER").split(",");
                    Map<String, Object> capabilityMap = null;
                    List<Map<String, Object>> capabilityList = act.getServiceFactory()
                            .getResourceQueryService().queryCapability(capabilitys);
                    Iterator<Map<String, Object>> capabilityItor = capabilityList.iterator();
                    while (capabilityItor.hasNext()) {
                        capabilityMap = capabilityItor.next();
                        // Each capability map is tagged maptype=xcustomer before it is handed to
                        // ResQuery.queryResource with the centre, map view and distance.
                        capabilityMap.put("maptype", "xcustomer");
                        ResQuery.queryResource(act, PageActivity.getRemote(), point,
                                mapView, capabilityMap, distance, false, null);
                    }

                } catch (NumberFormatException e) {
                    act.showDialog("系统提示", "请选择查询类型!");
                } finally {
                    // The finally block hides the progress indicator whether the parse and queries
                    // succeed or fail.
                    act.hideProgressing();
                }
                return null;
            }
        });
    }

    /**
     * 将分析的结果在地图上进行定位
     */
    final void createMarkToMap() {
        // Each row's geoy and geox go through WGS84toGCJ02Util.getEncryPoint, and the result's Y
        // becomes latitude and X longitude; a row whose geoy converts to 0 gets no marker.
        for (Map<String, Object> map : data) {
            Double geoy = ValidateUtil.toDouble(map.get("geoy"));
            Double geox = ValidateUtil.toDouble(map.get("geox"));
            if (geoy != 0) {
                WGS84toGCJ02Util.Point point = WGS84toGCJ02Util.getEncryPoint(geox, geoy);
                LatLng latLng = new LatLng(point.getY(), point.getX());
                // The icon is looked up by the row's resourcetypeid and stored in the row before
                // MarkObject wraps it, so the marker data carries its icon name.
                map.put("icon", getLocaticonByResid(ValidateUtil
                        .toString(map.get("resourcetypeid"))));
                MarkObject cellResourceObj = new MarkObject(10, map);
                MapQueryRes.createMarker(act, amap, latLng, cellResourceObj);
            }
        }
        // Closes the dialog after every row has been processed.
        act.hideDialog();
    }

    /**
     * 客户周围分析资源点的图形形态信息
     *
     * @param view 当前地图控件
     * @param pm   中心点
     * @param r    查询半径
     */
    final void draw(View view, PointMgr pm, double r, Marker marker) {
        // The ArcGIS branch clears earlier drawings and draws the circle through ArcgisGraphMgr
        // around the field point's ORG_X and ORG_Y; pm is read only by the AMap branch.
        if (view instanceof MapView) {
            ArcgisGraphMgr ag = ArcgisGraphMgr.getInstance((MapView) view, new Point(point.ORG_X, point.ORG_Y), Color.BLACK, 90, r);
            ag.clearDraw();
            ag.round();
        } else if (view instanceof com.amap.api.maps.MapView) {
            com.amap.api.maps.MapView mapView = ((com.amap.api.maps.MapView) view);
            AMap map = mapView.getMap();
            // Clearing removes the customer marker too, which is why it is rebuilt right after
            // from its attached MarkObject.
            map.clear();//清除地图上所有覆盖物

            //重新添加marker
            MarkObject o = (MarkObject) marker.getObject();
            MarkerOptions option = new MarkerOptions();
            // The position comes from the MarkObject's geoy as latitude and geox as longitude,
            // passed through MapQueryRes.calcXYByNetgeoMap.
            option.position(MapQueryRes.calcXYByNetgeoMap(new LatLng(ValidateUtil.toDouble(o.getResourceInfo().get("geoy")), ValidateUtil.toDouble(o.getResourceInfo().get("geox")))));
            option.draggable(false);
            option.title(ValidateUtil.toString(o.getResourceInfo().get("name")));
            String markerName = ValidateUtil.toString(o.getResourceInfo().get("icon"));
            // The last four characters of the icon name are dropped to get a drawable name, for
            // example pole.png becomes pole; an icon name shorter than four characters makes
            // substring throw.
            String name = markerName.substring(0, markerName.length() - 4);
            option.icon(BitmapDescriptorFactory.fromResource(act.getResources().getIdentifier(name, "drawable", act.getPackageName())));
            Marker addMarker = map.addMarker(option);
            // The same MarkObject is attached to the new marker, so getObject on it returns the
            // customer's data as before.
            addMarker.setObject(o);
            addMarker.showInfoWindow();

            // pm.X is the longitude and pm.Y the latitude. The fill is ARGB with alpha 0x90.
            map.addCircle(new CircleOptions()
                    .center(new LatLng(pm.Y, pm.X))
                    .radius(r)
                    .strokeColor(Color.BLUE)
                    .fillColor(0x90CCAAAA)
                    .strokeWidth(3));
        }
    }

    /**
     * 单客户资源接入能力分析
     *
     */
    class MyRunnable implements Runnable {
        /**
         * Search radius sent as distance in both requests; it must be set before run.
         */
        private double distance;

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public void run() {
            try {
                // 远程服务提供
                Map<Object, Object> params;

                // Site type id: the id of the first AG_RESOURCETYPE row whose resource_type
                // matches RESOURCETYPE_SITE, taken through getResourceType.
                String resourcetype = act.toString(getResourceType(act
                        .getResConfigProperty("RESOURCETYPE_SITE")).get("id"));//站点资源类型

                String resultdata = null;
                String resultdata2 = null;
                // The resource-point type id defaults to 0; the loop overwrites it on every
                // matching row, so the last match from queryResourceFromMap(1) wins.
                String result = "0";
                List<Map<String, Object>> dataType = act.getServiceFactory()
                        .getResourceQueryService().queryResourceFromMap(1);
                Iterator<Map<String, Object>> typeItor = dataType.iterator();
                while (typeItor.hasNext()) {
                    Map<String, Object> typeMap = typeItor.next();
                    if (typeMap.get("resource_type").equals(act.getResConfigProperty("RESOURCETYPE_RESOURCEPOINT"))) {
                        String id = ValidateUtil.toString(typeMap.get("id"));
                        result = id;
                    }
                }

                // One map serves both requests: x, y and distance stay, while resource_type and
                // resourcetypeid are overwritten for the second post to the same URL.
                params = new HashMap<>();
                // The request puts the longitude point.X under "x" and the latitude point.Y under "y".
                params.put("x", point.X);
                params.put("y", point.Y);
                params.put("distance", distance);
                params.put("resource_type", act.getResConfigProperty("RESOURCETYPE_SITE"));
                params.put("resourcetypeid", resourcetype);
                resultdata = PageActivity.getRemote().doPost(HttpUtil.getAndroidAmapResourceQueryURL(act), params);

                params.put("resource_type", act
                        .getResConfigProperty("RESOURCETYPE_RESOURCEPOINT"));
                params.put("resourcetypeid", result);
                resultdata2 = PageActivity.getRemote().doPost(HttpUtil.getAndroidAmapResourceQueryURL(act), params);
                JSONObject json = null;

                if (data == null) {
                    data = new ArrayList<Map<String, Object>>();
                }
                // A label row is added before each group, so data reads: site label, site rows,
                // resource-point label, resource-point rows.
                Map<String, Object> gMap1 = new HashMap<String, Object>();
                gMap1.put("label", "站点");
                data.add(gMap1);
                if (ValidateUtil.notEmpty(resultdata)) {
                    json = new JSONObject(resultdata);
                    // Only a response whose result field is 0 is unpacked; a missing list is
                    // skipped, and each row gets the group's Chinese type name and type id.
                    if ("0".equals(json.getString("result"))) {
                        JSONArray jsonarry = json.optJSONArray("list");
                        if (jsonarry != null) {
                            List<Map<String, Object>> li = JsonUtil
                                    .toList(jsonarry);
                            for (int i = 0; i < li.size(); i++) {
                                Map<String, Object> e = li.get(i);
                                e.put("resourcetype_cn", "站点");
                                e.put("resourcetypeid", resourcetype);
                                data.add(e);
                            }
                        }
                    }
                }

                Map<String, Object> gMap2 = new HashMap<String, Object>();
                gMap2.put("label", "资源点");
                data.add(gMap2);
                if (ValidateUtil.notEmpty(resultdata2)) {
                    json = new JSONObject(resultdata2);
                    if ("0".equals(json.getString("result"))) {
                        JSONArray jsonarry = json.optJSONArray("list");
                        if (jsonarry != null) {
                            List<Map<String, Object>> li = JsonUtil
                                    .toList(jsonarry);
                            for (int i = 0; i < li.size(); i++) {
                                Map<String, Object> e = li.get(i);
                                e.put("resourcetype_cn", "资源点");
                                e.put("resourcetypeid", result);
                                data.add(e);
                            }
                        }
                    }
                }

                // Only the first empty response gets a toast, so an empty site response hides any
                // message about resource points.
                if (ValidateUtil.empty(resultdata)) {
                    ToastUtil.show(act, "没有搜索到站点信息！");
                } else if (ValidateUtil.empty(resultdata2)) {
                    ToastUtil.show(act, "没有搜索到资源点信息！");
                } else if (data.size() == 0) {
                    ToastUtil.show(act, "没有搜索到资源信息！");
                }

                Intent intent = new Intent();
                intent.putExtra("type", 4);
                // The list goes into the outer class's params bundle, not the local request map of
                // the same name.
                MapCapacityForXCustomerListener.this.params.putSerializable("list", data);
                intent.putExtras(MapCapacityForXCustomerListener.this.params);
                // 向主线程发送信息
                loadHandler.sendEmptyMessage(0);
            } catch (NumberFormatException e) {
                act.showDialog("系统提示", "请输入数字!");
            } catch (InterruptedException e) {
                // An interrupted request or malformed JSON sends message 2, which only hides the
                // dialog, so no markers are drawn.
                loadHandler.sendEmptyMessage(2);
                e.printStackTrace();
            } catch (JSONException e) {
                loadHandler.sendEmptyMessage(2);
                e.printStackTrace();
            } finally {
                act.hideProgressing();
            }
        }
    }

    /**
     * Returns the first AG_RESOURCETYPE row matching name, or an empty map when the query returns
     * no rows.
     */
    private Map<String, Object> getResourceType(String name) {
        List<Map<String, Object>> list = act.getServiceFactory().getResourceQueryService()
                .query("AG_RESOURCETYPE", act.makeBundleParams("resource_type", name));
        //无论resource_type类型是否相同，都返回第一
        Map<String, Object> result = (list.size() > 0 ? list.get(0) : new HashMap<String, Object>());
        return result;
    }


    /**
     * 创建并返回一个线路资源
     */
    public Map<String, Object> createLineResource(
            String label, String name, String coreinfo, String type, String geoIds, String group) {
        // Parameters land under other keys: label becomes name, name becomes id, coreinfo becomes
        // resourcetypeid and, as an int, selects the AG_RESOURCETYPE row whose resource_type is
        // copied, type becomes resource_name, geoIds becomes geox and group becomes geoy.
        Map<String, Object> lineResource = new HashMap<String, Object>();
        lineResource.put("name", label);
        lineResource.put("id", name);
        lineResource.put("resource_type", act.getServiceFactory()
                .getResourceQueryService().query("AG_RESOURCETYPE",
                        ValidateUtil.toInt(coreinfo)).get("resource_type"));
        lineResource.put("resource_name", type);
        // datasource is always 1 for rows built here.
        lineResource.put("datasource", 1);
        lineResource.put("resourcetypeid", coreinfo);
        lineResource.put("geox", geoIds);
        lineResource.put("geoy", group);

        return lineResource;
    }


    /**
     * 根据资源id获得矢量图标
     *
     * @param resource_type_id 资源id
     */
    public String getLocaticonByResid(String resource_type_id) {
        // Delegates to the resource query service; createMarkToMap stores the result under icon.
        return act.getServiceFactory().getResourceQueryService().queryIconByResourceId(resource_type_id);
    }
}
