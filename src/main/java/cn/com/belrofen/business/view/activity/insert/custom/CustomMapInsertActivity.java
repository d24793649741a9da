/*
 * Builds an entry form for the single resource type configured under INSERT_CUSTOMER and wires a
 * commit listener that writes what is entered. On create it reads a province value from a
 * properties file and passes it through Crypt.getProperty. It then adds that value to the
 * launching intent's extras, which go to the commit listener. The type row found in init is kept
 * so that, when a child activity returns with request code 0, its "x" and "y" extras can be copied
 * into the form's longitude and latitude controls.
 */
package cn.com.belrofen.business.view.activity.insert.custom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.listener.reswrite.ResourceWriteCommitListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.custom.control.CustomLatlng;
import cn.com.belrofen.frame.auto.query.AutoCreateQuery;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

/**
 * 定制页面-集团客户信息录入页面
 */
public class CustomMapInsertActivity extends PageActivity {

    private ResourceQueryService service;
    private String province;
    /**
     * Extras of the launching intent plus "province"; the commit listener receives this bundle.
     */
    private Bundle ps;
    /**
     * First AG_RESOURCETYPE row for the configured type, or null if none matched; onActivityResult
     * does nothing while it is null.
     */
    private Map<String, Object> map;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {

        setContentView(R.layout.gis_resource_write);
        this.service = this.serviceFactory
                .getResourceQueryService();
        // The local shadows the field; only the Crypt.getProperty result is stored.
        String province = FileOperation.getPropertiesFile(
                "inetgeo.properties", this).getProperty("inetgeo.province");
        this.province = Crypt.getProperty(province);

        // init needs service and province already set, so it runs last.
        init();

    }

    private void init() {

        // The activity must be started with extras; getExtras returns null otherwise and the
        // putString below would fail.
        ps = getIntent().getExtras();
        ps.putString("province", this.province);

        // 只能录入集团客户的资源
        List<Map<String, Object>> list_query = this.service.query(
                "AG_RESOURCETYPE",
                this.makeBundleParams("resource_type",
                        this.getResConfigProperty("INSERT_CUSTOMER")));
        // With no matching type row the id stays 0, and the attribute query below still runs with
        // 0.
        int resource_type_id = 0;
        if (list_query.size() > 0)
            resource_type_id = ValidateUtil.toInt(list_query.get(0).get("id"));

        List<Map<String, Object>> list = this.service
                .queryWriteAttrInfoByTypeId(resource_type_id);
        map = list_query.size() > 0 ? list_query.get(0) : null;
        Button commit = (Button) findViewById(R.id.gis_btn_commit);
        ScrollView scroll_all = (ScrollView) findViewById(R.id.gis_rq_scroll);
        scroll_all.setLayoutParams(params);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.gis_title);
        LinearLayout ll_resourcetype = (LinearLayout) findViewById(R.id.gis_include_resource_type);
        LinearLayout ll_lable = (LinearLayout) findViewById(R.id.gis_list_query);

        TextView back = (TextView) rl.findViewById(R.id.imgvBack);
        TextView top = (TextView) rl.findViewById(R.id.textCenter);
        ImageView home = (ImageView) rl.findViewById(R.id.imgvLast);
        back.setOnTouchListener(new BackListener(this));
        top.setText("集团客户信息录入");
        home.setOnTouchListener(new HomeListener(this));
        home.setVisibility(View.VISIBLE);
        // Besides the view, the listener receives the service, the attribute rows the form is
        // built from, false, the extras bundle, the "datasource" extra as text, and the mode
        // "write".
        commit.setOnTouchListener(new ResourceWriteCommitListener(this,
                this.service, list, false, ps, this.toString(ps
                .get("datasource")), "write"));

        // The type is fixed by configuration, so the type-picker row is hidden.
        ll_resourcetype.setVisibility(View.GONE);
        AutoCreateQuery.autoCreateQuery(this, ll_lable, list);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled; any other result is ignored.
        switch (requestCode) {
            case 0:
                // data is null when the child activity returned no result, and map is null when no
                // type row was found at init.
                if (data != null && map != null) {
                    String lng = ValidateUtil.toString(data.getExtras().get(
                            "x"));
                    String lat = ValidateUtil.toString(data.getExtras().get(
                            "y"));
                    ResourceQueryService queryService = this.serviceFactory
                            .getResourceQueryService();
                    // Attributes are queried again by the stored type's id rather than reusing the
                    // list built in init.
                    List<Map<String, Object>> list = queryService
                            .query("AG_RESOURCE_ATTR",
                                    this.makeBundleParams("resourcetype_id",
                                            this.toString(map.get("id"))));
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> rattr = list.get(i);
                        String resource_attr_cn = ValidateUtil.toString(rattr
                                .get("resource_attr_cn"));
                        // Each generated control is looked up with the attribute row's id as its
                        // view id.
                        View v = this.findViewById(ValidateUtil.toInt(rattr
                                .get("id")));
                        // An attribute whose name contains 经度 gets the longitude; because that
                        // test comes first, a name containing both 经度 and 纬度 also gets the
                        // longitude.
                        if (rattr != null && v != null) {
                            // 将选取的经纬度填入对应的经度、纬度控件
                            if (v instanceof CustomLatlng
                                    && resource_attr_cn.indexOf("经度") >= 0) {
                                ((CustomLatlng) v).setText(lng);
                            } else if (v instanceof CustomLatlng
                                    && resource_attr_cn.indexOf("纬度") >= 0) {
                                ((CustomLatlng) v).setText(lat);
                            }
                        }
                    }
                }
                break;
        }

    }
}
