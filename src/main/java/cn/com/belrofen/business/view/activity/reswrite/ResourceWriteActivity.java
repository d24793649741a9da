/*
 * Shows the resource entry form for one resource type. onCreateActivity shows a progress dialog
 * and posts init to a handler, so the form is built after onCreateActivity returns. A message sent
 * at the end of init makes the handler hide the dialog. init gets the type id from the extras,
 * loads the writable attributes and the type, sets the title to the type name plus "录入", generates
 * the inputs and wires the commit listener with operateType "write". onActivityResult for request
 * 0 copies the returned x and y into the generated longitude and latitude fields.
 */
package cn.com.belrofen.business.view.activity.reswrite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.reswrite.ResourceWriteCommitListener;
import cn.com.belrofen.business.listener.reswrite.ResourceWritetQueryTypeSelecListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.custom.control.CustomLatlng;
import cn.com.belrofen.frame.auto.query.AutoCreateQuery;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class ResourceWriteActivity extends PageActivity {

    private ResourceQueryService resourceQueryService;
    private String operateType = "write";
    /**
     * Kept so onActivityResult can query the same type's attributes again.
     */
    private int resourceid;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.gis_resource_write);
        resourceQueryService = serviceFactory.getResourceQueryService();
        this.showProgressDialog("正在加载界面");
        // The posted task runs on this handler's thread after onCreateActivity returns, which lets
        // the progress dialog show before init starts its queries.
        handler.post(new Runnable() {

            @Override
            public void run() {
                init();
                // Signals completion; handleMessage hides the dialog for any message, whatever its
                // what value.
                handler.sendEmptyMessage(0);
            }
        });

    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            hideDialog();
        }
    };

    public void init() {
        Bundle bundle = this.getIntent().getExtras();
        // When "list" is true the id comes from "original", otherwise from "resourceid". A missing
        // int key yields 0.
        resourceid = bundle.getBoolean("list") ? bundle.getInt("original") : bundle.getInt("resourceid");
        boolean select = bundle.getBoolean("select");
        List<Map<String, Object>> queryAttrInfo = resourceQueryService.queryWriteAttrInfoByTypeId(resourceid);
        Map<String, Object> resourceType = resourceQueryService.queryResourceTypeById(resourceid);
        final Button resCommit = (Button) findViewById(R.id.gis_btn_commit);
        ScrollView scroll = (ScrollView) findViewById(R.id.gis_rq_scroll);
        scroll.setLayoutParams(params);
        RelativeLayout title = (RelativeLayout) findViewById(R.id.gis_title);
        LinearLayout include_resource_type = (LinearLayout) findViewById(R.id.gis_include_resource_type);
        LinearLayout list_query = (LinearLayout) findViewById(R.id.gis_list_query);
        TextView back = (TextView) title.findViewById(R.id.imgvBack);
        TextView textCenter = (TextView) title.findViewById(R.id.textCenter);
        TextView tye_name = (TextView) include_resource_type.findViewById(R.id.gis_include_detail_item_name);
        TextView tye_value = (TextView) include_resource_type.findViewById(R.id.gis_include_detail_item_value);
        TextView tye_type = (TextView) include_resource_type.findViewById(R.id.gis_include_detail_item_type);
        back.setOnTouchListener(new BackListener(this));
        // A type named "A" gives the title "A录入".
        textCenter.setText( ValidateUtil.toString(resourceType.get("resource_name")) + "录入");
        tye_value.setText(ValidateUtil.toString(resourceType.get("resource_name")));
        tye_type.setText(bundle.getString("resourcetype"));
        tye_name.setLayoutParams(AutoCreateQuery.createParamsLabel(this));
        tye_value.setLayoutParams(AutoCreateQuery.createParamsInput(this));
        // The datasource comes from the bundle's "datasource" extra, not from the type map.
        resCommit.setOnTouchListener(new ResourceWriteCommitListener(this, resourceQueryService, queryAttrInfo, select, bundle,
                        toString(bundle.get("datasource")), operateType));
        // 资源类型区域添加点击监听，用于选择具体的资源类型
        include_resource_type.setOnClickListener(new ResourceWritetQueryTypeSelecListener(this, tye_type.getText().toString()));
        // The inputs are generated last, so the views looked up in onActivityResult exist only
        // after init has run.
        AutoCreateQuery.autoCreateQuery(this, list_query, queryAttrInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with a non-null result is handled; data.getExtras() is then used
        // without a check.
        if (requestCode == 0 && data != null) {
            String x = ValidateUtil.toString(data.getExtras().get("x"));
            String y = ValidateUtil.toString(data.getExtras().get("y"));
            ResourceQueryService queryService = serviceFactory.getResourceQueryService();
            // Reloads this type's rows from AG_RESOURCE_ATTR filtered by resourcetype_id.
            List<Map<String, Object>> list = queryService.query("AG_RESOURCE_ATTR", this.makeBundleParams("resourcetype_id", resourceid));
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> map = list.get(i);
                String cn = ValidateUtil.toString(map.get("resource_attr_cn"));
                // Each attribute's "id" is used directly as a view id, which matches a view only
                // if the generated inputs carry those ids. Attributes with no matching view are
                // skipped.
                View view = this.findViewById(ValidateUtil.toInt(map.get("id")));
                if (map != null && view != null) {
                    // The longitude test comes first, so an attribute whose name contains both
                    // "经度" and "纬度" receives x. Views that are not CustomLatlng are left
                    // unchanged.
                    if (view instanceof CustomLatlng && cn.indexOf("经度") >= 0) {
                        ((CustomLatlng) view).setText(x);
                    } else if (view instanceof CustomLatlng && cn.indexOf("纬度") >= 0) {
                         ((CustomLatlng) view).setText(y);
                    }
                }
            }
        }
    }
}
