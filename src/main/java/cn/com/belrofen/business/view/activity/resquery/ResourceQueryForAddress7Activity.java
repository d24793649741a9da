/*
 * Shows a two-field search form, with name and detailed address, for a fixed resource type looked
 * up by name, and opens a result list page with the typed text. init loads the type record once
 * into a field, sets the hints, wires the title bar's back and home controls, and gives each field
 * a reset icon. The inner touch listener reads that record and both fields when the button is
 * released. The list page therefore gets whatever text is in the fields at that moment.
 */
package cn.com.belrofen.business.view.activity.resquery;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.listener.common.ResetInputListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceList4Address7Activity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import java.util.Map;

public class ResourceQueryForAddress7Activity extends PageActivity {
	private ResourceQueryService resourceQueryService;
	/**
	 * Type record found by name in init; the query listener later reads its id and datasource.
	 */
	private Map<String,Object> resource;
	private CustomEditText name;//名称
	private CustomEditText detail;//详细地址
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_resouce_query_4address7);
		resourceQueryService = serviceFactory.getResourceQueryService();
		init();
	}
	public void init(){
		getIntent().getExtras();
		// The name and -1 go to the service as they stand; the returned map must hold id and
		// datasource for the query button to work.
		resource = resourceQueryService.queryresourceTypeByName("宽带小区", -1);
		Button query = (Button)findViewById(R.id.gis_btn_query);
		 //名称
		name = (CustomEditText)findViewById(R.id.gis_address7_query_name_et);
		name.setHint("请输入小区名称");
		detail = (CustomEditText)findViewById(R.id.gis_address7_query_detailaddress_et);
		detail.setHint("请输入小区地址");
		ImageView name_iv = (ImageView)findViewById(R.id.gis_address_query_name_reset);
		ImageView detail_iv = (ImageView)findViewById(R.id.gis_address_query_detail_reset);
		RelativeLayout rlayout = (RelativeLayout)findViewById(R.id.gis_title);
		TextView text_view = (TextView)rlayout.findViewById(R.id.imgvBack);
		TextView title = (TextView)rlayout.findViewById(R.id.textCenter);
		ImageView home = (ImageView)rlayout.findViewById(R.id.imgvLast);
		home.setOnTouchListener(new HomeListener(this));
		home.setVisibility(View.VISIBLE);
		text_view.setOnTouchListener(new BackListener(this));
		title.setText("小区宽带查询");
		// Each reset icon is bound to its own field through that field's view id and the view
		// itself.
		name_iv.setOnTouchListener(new ResetInputListener(this,name.getId(),name));
		detail_iv.setOnTouchListener(new ResetInputListener(this,detail.getId(),detail));
		query.setOnTouchListener(new QueryAddress7Listener(this));
	}
	/**
	 * Non-static, so it reads resource, name and detail of the enclosing activity at touch time,
	 * not at construction.
	 */
	class QueryAddress7Listener extends BaseOnTouchListener{
		public QueryAddress7Listener(PageActivity act) {
			super(act);
		}
		@Override
		public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {
			// Only press and release are handled; other actions such as moves leave the background
			// as it is.
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.color.blue_dark);
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.color.blue);
				Intent intent = new Intent();
				// Map values are converted with ValidateUtil.toInt before they are put into the
				// intent.
				intent.putExtra("resourcetypeid", ValidateUtil.toInt(resource.get("id")));
				intent.putExtra("datasource", ValidateUtil.toInt(resource.get("datasource")));
				intent.putExtra("select", false);
				intent.putExtra("isquery", true);
				intent.putExtra("address_name", name.getText());
				intent.putExtra("address_detailaddress", detail.getText());
				intent.putExtra("hierarchy", 7);
				// The Page carries only the target class name; all query input travels in the
				// intent built above.
				act.startPage(new Page(ResourceList4Address7Activity.class.getName(), null), intent);
				break;
			}
			return false;
		}
		
	}
}
