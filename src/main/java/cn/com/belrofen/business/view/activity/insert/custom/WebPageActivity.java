/*
 * Opens turn-by-turn navigation in an external map app to the point given by the "x" (longitude)
 * and "y" (latitude) extras, then closes itself. The intent is pinned to one app package and is
 * only started if the system can resolve it. If it cannot, nothing is launched, but the page still
 * finishes. map_hx2bd converts a coordinate pair using a polar-coordinate formula.
 */
package cn.com.belrofen.business.view.activity.insert.custom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;

import java.io.Serializable;
import java.util.Map;

public class WebPageActivity extends PageActivity {

    private ResourceQueryService service;
    private String province;
    private Bundle ps;
    private Map<String, Object> map;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        ps = getIntent().getExtras();


        // Both values go into the URI through their string form, y as lat and x as lon.
        final Serializable x = ps.getSerializable("x");
        final Serializable y = ps.getSerializable("y");

        map_hx2bd(ValidateUtil.toDouble(y), ValidateUtil.toDouble(x));


        try{
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("androidamap://navi?sourceApplication=amap&lat="+y+"&lon="+x+"&dev=1&stype=0"));//lat=纬度&lon=经度
            intent.setPackage("com.autonavi.minimap");
            // resolveActivity returns null when the package is not installed or cannot handle the
            // URI.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        // the page has no view of its own: it closes once the navigation is handed on
        finish();

    }

    /**
     * 传入火星坐标， 返回百度坐标
     * @param hx_lat    //火星纬度
     * @param hx_lon    //火星经度
     * @return 百度坐标 {纬度, 经度}
     */
    public static double[] map_hx2bd(double hx_lat, double hx_lon){
        double PI = Math.PI;
        double bd_lat;
        double bd_lon;
        double x = hx_lon, y = hx_lat;
        // The radius of the point (lon, lat) gets a small sine term in latitude. Example: for (0,
        // 0), z = 0 + 0.00002·sin 0 = 0.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI);
        // The angle gets a small cosine term in longitude. For (0, 0), theta = atan2(0, 0) +
        // 0.000003·cos 0 = 0.000003.
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI);
        // Fixed offsets follow the polar step. For (0, 0) the result is lon 0.0065 and lat 0.006,
        // since z is 0.
        bd_lon = z * Math.cos(theta) + 0.0065;
        bd_lat = z * Math.sin(theta) + 0.006;
        // The order is latitude first, then longitude, matching the parameter order.
        double[] latlon = new double[]{bd_lat, bd_lon};
        System.out.println("bd_lat:" + bd_lat);
        System.out.println("bd_lon:"+bd_lon);
        return latlon;
    }

}
