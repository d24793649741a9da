/*
 * Shows the resource types the current user may choose, together with a grid of specials, a search
 * box and a title bar. The "selectType" extra picks both the data loader and the screen opened
 * when a type is tapped. "opticprint" leads to ResourceQueryForOpticInfoActivity, "prodins" to
 * ResourceQueryForProdinsActivity, and anything else to ResourceQueryActivity. The loaders fill
 * the list fields that init then hands to the adapters, so they run before any adapter is built.
 * Only the default loader sets list_special; in the other two modes it keeps its initial null when
 * given to SpecialAdapter and the special listener.
 */
package cn.com.belrofen.business.view.activity.resquery;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.resquery.ResourceTypeAdapter;
import cn.com.belrofen.business.adapter.resquery.SpecialAdapter;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.listener.resquery.ImageCloseOnClickListener;
import cn.com.belrofen.business.listener.resquery.ResourceTypeOnItemClickListener;
import cn.com.belrofen.business.listener.resquery.SearchEditTextChangedListener;
import cn.com.belrofen.business.listener.resquery.SpecialOnItemClickListener;
import cn.com.belrofen.business.service.permission.PermissionService;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class ResourceSelectActivity extends PageActivity {

	public EditText edit_search;
	/** ListView对象 */
	public ListView lv_resource;
	public List<Map<String, Object>> list_resourceType;
	public List<Map<String, Object>> list_special;
	public PermissionService permissionService;
	/**
	 * An empty value selects the default loader and ResourceQueryActivity.
	 */
	public String selectType = "";
	public ResourceTypeAdapter resourceType_adapter;

	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_search);
		permissionService = serviceFactory.getPermissionService();
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		// The default is overridden only when extras exist and the converted "selectType" is
		// non-empty.
		if (getIntent().getExtras() != null && !"".equals(toString(getIntent().getExtras().get("selectType")))) {
			selectType = toString(getIntent().getExtras().get("selectType"));
		}
		
		// The same string comparisons are repeated in setOverrideContentListener, so both places
		// must change together.
		if ("opticprint".equals(selectType)) {
			setOverrideDataForOpticPrint();
		} else if ("prodins".equals(selectType)) {
			setOverrideDataForProdins();
		} else {
			setOverrideData();
		}
		GridView gv_special = (GridView) findViewById(R.id.gis_s_special);
		SpecialAdapter special_adapter = new SpecialAdapter(this, list_special, new String[] { "special_name" });
		// A ColorDrawable with color 0 is fully transparent, so grid items show no selection
		// highlight.
		gv_special.setSelector(new ColorDrawable(0));
		gv_special.setAdapter(special_adapter);
		RelativeLayout title = (RelativeLayout) findViewById(R.id.gis_title);
		/** 获得ListView对象 */
		lv_resource = (ListView) findViewById(R.id.gis_lv_resource_list);
		/** 资源类型数据适配器 */
		resourceType_adapter = new ResourceTypeAdapter(this, list_resourceType, new String[] { "resource_name", "resource_type" }, null);
		/** 将数据适配器绑定到ListView控件中 */
		lv_resource.setAdapter(resourceType_adapter);
		// The special listener gets the same type adapter that the ListView uses, so picking a
		// special acts on the visible type list.
		gv_special.setOnItemClickListener(new SpecialOnItemClickListener(resourceType_adapter, this, list_special));
		TextView back = (TextView) title.findViewById(R.id.imgvBack);
		TextView textCenter = (TextView) title.findViewById(R.id.textCenter);
		LinearLayout custom_search = (LinearLayout) findViewById(R.id.gis_custom_search);
		edit_search = (EditText) custom_search.findViewById(R.id.gis_cs_input);
		ImageView image_close = (ImageView) custom_search.findViewById(R.id.gis_cs_close);
		ImageView home = (ImageView) title.findViewById(R.id.imgvLast);
		home.setOnTouchListener(new HomeListener(this));
		home.setVisibility(View.VISIBLE);
		// Must run after lv_resource, resourceType_adapter and edit_search are assigned above,
		// because it attaches listeners to all three.
		setOverrideContentListener();
		image_close.setOnClickListener(new ImageCloseOnClickListener(edit_search,this));
		textCenter.setText("选择资源类型");
		back.setOnTouchListener(new BackListener(this));
	}

	
	/**
	 * Default mode: loads specials (second argument 0) and resource types for the current user.
	 */
	public void setOverrideData(){
		list_special = permissionService.queryProfessionalByUser(getContext().getAgUser(), 0);
		list_resourceType = permissionService.queryResourceTypeByUser(getContext().getAgUser());
	}
	
	/**
	 * Loads only the resource type list; list_special is not touched here.
	 */
	public void setOverrideDataForProdins(){
		list_resourceType = permissionService.queryResourceTypeByUserForProdins(getContext().getAgUser());
	}
	
	public void setOverrideDataForOpticPrint(){
		list_resourceType = permissionService.queryResourceTypeByUserForOpticPrint(getContext().getAgUser());
	}
	
	/**
	 * Maps selectType to the screen opened on item tap. For example, "prodins" chooses
	 * ResourceQueryForProdinsActivity, and an unknown value keeps ResourceQueryActivity.
	 */
	public void setOverrideContentListener() {
		Class clazz = ResourceQueryActivity.class;
		if ("opticprint".equals(selectType)){
            clazz = ResourceQueryForOpticInfoActivity.class;
        } else if ("prodins".equals(selectType)) {
        	clazz = ResourceQueryForProdinsActivity.class;
        }
		lv_resource.setOnItemClickListener(new ResourceTypeOnItemClickListener(this, resourceType_adapter, clazz));
		// The search listener works on the same adapter as the list, with mode 1; the entry type
		// picker passes 2.
		edit_search.addTextChangedListener(new SearchEditTextChangedListener(this, serviceFactory, resourceType_adapter, 1));
	}
}
