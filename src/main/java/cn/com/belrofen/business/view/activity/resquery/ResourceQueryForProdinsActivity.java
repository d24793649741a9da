/*
 * Builds the query screen used when resource types are chosen in "prodins" mode. init reads the
 * launching extras, looks up a resource type by name, and loads that type's query attributes. It
 * then fills the title bar and the type row, and generates one input per attribute in the list
 * area. The query button receives the attribute list, the "select" flag, the whole bundle, the
 * type's datasource and operateType. Tapping the type row reopens type selection tagged "prodins".
 * init looks views up by id, so it only works after the layout has been set in onCreateActivity.
 */
package cn.com.belrofen.business.view.activity.resquery;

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
import cn.com.belrofen.business.listener.qrcode.ResourceQrcodeListener;
import cn.com.belrofen.business.listener.resquery.ResourceQueryListener;
import cn.com.belrofen.business.listener.resquery.ResourceQuerySelectListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.auto.query.AutoCreateQuery;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class ResourceQueryForProdinsActivity extends PageActivity {

    private ResourceQueryService resourceQueryService;
    /**
     * Handed unchanged to ResourceQueryListener; the entry screen passes "write" through the same
     * kind of parameter.
     */
    private String operateType = "query";

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        // The layout must be set before init runs, because every findViewById in init depends on
        // it.
        setContentView(R.layout.gis_resouce_query);
        resourceQueryService = serviceFactory.getResourceQueryService();
        init();
    }

    public void init() {
        // The launching intent must carry extras, since getBoolean is called on the result with no
        // check.
        Bundle bundle = this.getIntent().getExtras();
        boolean select = bundle.getBoolean("select");
        String name = ValidateUtil.toString(bundle.getString("resourcename"));
        // When the converted name is empty, the type named "客户信息" is looked up instead; otherwise
        // the extra is converted a second time and used as given.
        String resourcename = "".equals(name) ? "客户信息" : ValidateUtil.toString(bundle.getString("resourcename"));
        Map<String, Object> resourceType = resourceQueryService.queryresourceTypeByName(resourcename, -1);
        // The type's "id" is converted to a long for the attribute lookup. The same resulting list
        // later drives both the generated inputs and the query listener, so both see identical
        // attributes.
        List<Map<String, Object>> queryAttrInfo = resourceQueryService.queryAttrInfoByQuery(ValidateUtil.toLong(resourceType
                .get("id")), 1);
        final Button resQuery = (Button) findViewById(R.id.gis_btn_query);
        final Button scan = (Button) findViewById(R.id.gis_btn_qrcode);
        RelativeLayout title = (RelativeLayout) findViewById(R.id.gis_title);
        LinearLayout include_resource_type = (LinearLayout) findViewById(R.id.gis_include_resource_type);
        LinearLayout list_query = (LinearLayout) findViewById(R.id.gis_list_query);
        ScrollView scroll = (ScrollView) findViewById(R.id.gis_rq_scroll);
        // Applies the layout parameters inherited from PageActivity to the scrolling area.
        scroll.setLayoutParams(params);
        TextView back = (TextView) title.findViewById(R.id.imgvBack);

        TextView textCenter = (TextView) title.findViewById(R.id.textCenter);
        TextView tye_name = (TextView) include_resource_type.findViewById(R.id.gis_include_detail_item_name);

        TextView tye_value = (TextView) include_resource_type.findViewById(R.id.gis_include_detail_item_value);
        TextView tye_type = (TextView) include_resource_type.findViewById(R.id.gis_include_detail_item_type);

        ImageView home = (ImageView) title.findViewById(R.id.imgvLast);
        home.setOnTouchListener(new HomeListener(this));
        home.setVisibility(View.VISIBLE);
        back.setOnTouchListener(new BackListener(this));
        // The title is the type's resource_name followed by "查询", so a type named "A" shows "A查询".
        textCenter.setText(toString(resourceType.get("resource_name")) + "查询");
        tye_value.setText(toString(resourceType.get("resource_name")));
        // The "resourcetype" extra set here is read back from tye_type when the select listener is
        // built, so this must come first.
        tye_type.setText(bundle.getString("resourcetype"));
        tye_name.setLayoutParams(AutoCreateQuery.createParamsLabel(this));
        tye_value.setTextSize(getResourceDim(R.dimen.gis_text_size_9));
        tye_value.setLayoutParams(AutoCreateQuery.createParamsInput(this));
        // Unlike the entry screen, the datasource comes from the looked-up type map rather than
        // from the bundle.
        resQuery.setOnTouchListener(new ResourceQueryListener(this, resourceQueryService, queryAttrInfo, select, bundle,
                toString(resourceType.get("datasource")), operateType));
        scan.setOnTouchListener(new ResourceQrcodeListener(this));
        // 资源类型区域添加点击监听，用于选择具体的资源类型
        include_resource_type.setOnClickListener(new ResourceQuerySelectListener(this, tye_type.getText().toString(), "prodins"));
        // Generates the input views for each attribute into list_query as the last step, after all
        // listeners are attached.
        AutoCreateQuery.autoCreateQuery(this, list_query, queryAttrInfo);
    }

}
