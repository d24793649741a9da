/*
 * Builds a search form for one resource type chosen by the caller's intent extras.
 * onCreateActivity loads the layout and the query service, then init reads the extras, fetches the
 * type record and its query attributes, and wires the title bar, QR-code button and type picker.
 * AutoCreateQuery then adds one input row per attribute. The query button's listener is built from
 * the same attribute list, selection flag, extras, datasource and operate type, so it works on the
 * rows the form created.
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
import cn.com.belrofen.frame.auto.query.AutoCreateQuery;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class ResourceQueryActivity extends PageActivity {
	/**
	 * Attribute rows fetched for the chosen type; the generated form and the query listener are
	 * both handed this same list.
	 */
	private List<Map<String,Object>> list;
	private ResourceQueryService resourceQueryService;
	private Button btnQuery;
	private Map<String,Object> resource;
	private boolean select;
	/**
	 * Passed unchanged to ResourceQueryListener; nothing in this class reassigns it.
	 */
	private String operateType="query";
	private Bundle extras;
	/**
	 * The service is assigned before init because init calls it at once.
	 */
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_resouce_query);
		resourceQueryService = serviceFactory.getResourceQueryService();
		init();
	}
	public void init(){
		extras = getIntent().getExtras();
		// Bundle.getBoolean yields false for an absent key, so a caller that omits select gets a
		// plain query.
		select = extras.getBoolean("select");
		int resourceId;
		// When the caller sets list, the type id comes from original instead of resourceid; a
		// missing int key reads as 0.
		if(extras.getBoolean("list")){
			resourceId=extras.getInt("original");
		}else{
			resourceId=(extras.getInt("resourceid"));
		}
		resource = resourceQueryService.queryResourceTypeById(resourceId);
		list = resourceQueryService.queryAttrInfoByQuery(resourceId, 1);
		btnQuery = (Button)findViewById(R.id.gis_btn_query);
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
		value.setLayoutParams(AutoCreateQuery.createParamsInput(this));
		setQueryListener();
		sao.setOnTouchListener(new ResourceQrcodeListener(this));
		// The picker receives the type text as a string read here, so this must stay after
		// type.setText above.
		resourceType.setOnClickListener(new ResourceQuerySelectListener(this,type.getText().toString()));
		AutoCreateQuery.autoCreateQuery(this, content, list);

	}
	/**
	 * Reads btnQuery, list, resource and extras from fields, so it only works after init has
	 * assigned them; an earlier call throws a NullPointerException.
	 */
	public void setQueryListener(){
		btnQuery.setOnTouchListener(new ResourceQueryListener
				(this,resourceQueryService,list,select,extras,toString(resource.get("datasource")),operateType));
	}
}
