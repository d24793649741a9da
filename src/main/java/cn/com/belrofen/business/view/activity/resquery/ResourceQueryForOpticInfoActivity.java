/*
 * Builds a search form for a resource type named either by a default string or by the caller's
 * resourcename extra. init resolves the name, fetches the type record and its query attributes,
 * and wires the title bar, QR-code button and a type picker. AutoCreateQuery then adds one input
 * row per attribute. Unlike the other fixed-type pages, this one passes the caller's select flag
 * to the query listener and tags its picker with opticprint.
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

public class ResourceQueryForOpticInfoActivity extends PageActivity {
	private ResourceQueryService resourceQueryService;
	private String operateType="query";
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_resouce_query);
		resourceQueryService = serviceFactory.getResourceQueryService();
		init();
	}
	public void init(){
		Bundle extras = getIntent().getExtras();
		// An absent select key reads as false, which gives a plain query.
		boolean select = extras.getBoolean("select");
		String resourceName = "光路";
		// The default name is kept unless the extra, after ValidateUtil.toString, differs from the
		// empty string; for example, a resourcename holding another type name makes this form
		// query that type.
		if(!"".equals(ValidateUtil.toString(extras.getString("resourcename")))){
			resourceName = ValidateUtil.toString(extras.getString("resourcename"));
		}
		// The resolved name and -1 go to the service as they stand; id, resource_name and
		// datasource of the result feed every later step.
		Map<String,Object> resource = resourceQueryService.queryresourceTypeByName(resourceName, -1);
		// The id is converted with ValidateUtil.toLong before the attribute lookup.
		List<Map<String,Object>> list = resourceQueryService.queryAttrInfoByQuery(ValidateUtil.toLong(resource.get("id")), 1);
		Button query = (Button)findViewById(R.id.gis_btn_query);
		Button sao =  (Button)findViewById(R.id.gis_btn_qrcode);
		RelativeLayout rlayout = (RelativeLayout)findViewById(R.id.gis_title);
		LinearLayout resourceType = (LinearLayout)findViewById(R.id.gis_include_resource_type);
		LinearLayout content = (LinearLayout)findViewById(R.id.gis_list_query);
		ScrollView scroll = (ScrollView)findViewById(R.id.gis_rq_scroll);
		scroll.setLayoutParams(params);// 对scrollview进行定义
		TextView text_view = (TextView)rlayout.findViewById(R.id.imgvBack);
		TextView title = (TextView)rlayout.findViewById(R.id.textCenter);
		TextView name = (TextView)resourceType.findViewById(R.id.gis_include_detail_item_name);
		TextView value = (TextView)resourceType.findViewById(R.id.gis_include_detail_item_value);
		TextView type = (TextView)resourceType.findViewById(R.id.gis_include_detail_item_type);
		ImageView home = (ImageView)rlayout.findViewById(R.id.imgvLast);
		home.setOnTouchListener(new HomeListener(this));
		home.setVisibility(View.VISIBLE);
		text_view.setOnTouchListener(new BackListener(this));
		title.setText(toString(resource.get("resource_name"))+"查询");
		value.setText(toString(resource.get("resource_name")));
		type.setText(extras.getString("resourcetype"));
		name.setLayoutParams(AutoCreateQuery.createParamsLabel(this));
		// The value line's text size is set from a dimension resource before its layout params are
		// applied.
		value.setTextSize(getResourceDim(R.dimen.gis_text_size_9));
		value.setLayoutParams(AutoCreateQuery.createParamsInput(this));
		query.setOnTouchListener(new ResourceQueryListener
				(this,resourceQueryService,list,select,extras,toString(resource.get("datasource")),operateType));
		sao.setOnTouchListener(new ResourceQrcodeListener(this));
		// The picker gets the type text as read here plus the fixed tag opticprint, so this must
		// stay after type.setText.
		resourceType.setOnClickListener(new ResourceQuerySelectListener(this,type.getText().toString(),"opticprint"));

		// Rows are generated last, after every listener is in place.
		AutoCreateQuery.autoCreateQuery(this, content, list);
	}
}
