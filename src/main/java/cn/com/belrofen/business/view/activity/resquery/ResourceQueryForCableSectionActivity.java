/*
 * Builds the search form for one fixed resource type, looked up by its name rather than passed by
 * the caller. init fetches the type record, reads its query attributes by id, wires the title bar
 * and QR-code button, and has AutoCreateQuery fill the content area with one input row per
 * attribute. The query listener gets the same attribute list and the intent extras. Selection is
 * always off, so this page never passes a true select flag.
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
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.auto.query.AutoCreateQuery;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class ResourceQueryForCableSectionActivity extends PageActivity {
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
		// The type record drives the rest: its id picks the attributes, its resource_name sets the
		// title and its datasource goes to the query listener.
		Map<String,Object> resource = resourceQueryService.queryresourceTypeByName("光缆段", -1);
		// The id is held in the map as an Object and converted with ValidateUtil.toLong before the
		// attribute lookup.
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
		// The type label comes from the caller's extras, not from the record fetched above.
		type.setText(extras.getString("resourcetype"));
		name.setLayoutParams(AutoCreateQuery.createParamsLabel(this));
		// Unlike ResourceQueryActivity, this page sets the value line's text size from a dimension
		// resource before applying its layout params.
		value.setTextSize(getResourceDim(R.dimen.gis_text_size_9));
		value.setLayoutParams(AutoCreateQuery.createParamsInput(this));
		// Selection is fixed to false here, whatever the extras say.
		query.setOnTouchListener(new ResourceQueryListener
				(this,resourceQueryService,list,false,extras,toString(resource.get("datasource")),operateType));
		sao.setOnTouchListener(new ResourceQrcodeListener(this));
		// Rows are generated last, after every listener is in place.
		AutoCreateQuery.autoCreateQuery(this, content, list);
	}
}
