/*
 * Lets the user pick a resource type for data entry. It binds the user's specials to a grid and
 * the resource types loaded with mode 2 to a list. Tapping a type opens ResourceWriteActivity. The
 * search box filters the same adapter with mode 2, and the close icon acts on that search box.
 * Unlike ResourceSelectActivity, there is no selectType switch: the data, the target screen and
 * the modes are fixed.
 */
package cn.com.belrofen.business.view.activity.reswrite;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import cn.com.belrofen.business.listener.resquery.ImageCloseOnClickListener;
import cn.com.belrofen.business.listener.resquery.ResourceTypeOnItemClickListener;
import cn.com.belrofen.business.listener.resquery.SearchEditTextChangedListener;
import cn.com.belrofen.business.listener.resquery.SpecialOnItemClickListener;
import cn.com.belrofen.business.service.permission.PermissionService;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class ResourceWriteQueryTypeActivity extends PageActivity {
	private PermissionService permissionService;

	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_resource_write_querytype);
		permissionService = serviceFactory.getPermissionService();
		init();
	}
	
	@SuppressWarnings("deprecation")
	private void init() {
		GridView gv_special = (GridView) findViewById(R.id.gis_s_special);
		// Specials are loaded with argument 0, as in the default mode of ResourceSelectActivity.
		List<Map<String,Object>> spList = permissionService.queryProfessionalByUser(getContext().getAgUser(), 0);
        SpecialAdapter sp_adapter = new SpecialAdapter(this, spList, new String[] { "special_name" });
        gv_special.setAdapter(sp_adapter);
        // A transparent selector, so grid taps show no highlight.
        gv_special.setSelector(new ColorDrawable(0));
        RelativeLayout title =(RelativeLayout) findViewById(R.id.gis_title);
        ListView lv_resource = (ListView) findViewById(R.id.gis_lv_resource_list);
        // The type list is loaded with mode 2; the same value is passed to the search listener
        // below.
        List<Map<String, Object>> list_resourceType = permissionService.queryResourceTypeByUser(this.getContext().getAgUser(), 2);
        ResourceTypeAdapter resourceType_adapter = new ResourceTypeAdapter(this,
                list_resourceType, new String[] { "resource_name", "resource_type" }, null);
        lv_resource.setAdapter(resourceType_adapter);
        // Specials and the type list share one adapter, so choosing a special changes what the
        // list shows.
        gv_special.setOnItemClickListener(new SpecialOnItemClickListener(resourceType_adapter,this,spList));
        // The target screen is always ResourceWriteActivity here.
        lv_resource.setOnItemClickListener(new ResourceTypeOnItemClickListener(this, resourceType_adapter, ResourceWriteActivity.class));
        TextView back = (TextView) title.findViewById(R.id.imgvBack);
        TextView textCenter = (TextView) title.findViewById(R.id.textCenter);
        LinearLayout custom_search =(LinearLayout) findViewById(R.id.gis_custom_search);
        EditText edit_search = (EditText) custom_search.findViewById(R.id.gis_cs_input);
       ImageView image_close = (ImageView) custom_search.findViewById(R.id.gis_cs_close);
       image_close.setOnClickListener(new ImageCloseOnClickListener(edit_search,this));
       // Search filtering updates the shared adapter using mode 2, matching the list loaded above.
       edit_search.addTextChangedListener(new SearchEditTextChangedListener(this, serviceFactory, resourceType_adapter,2));
       textCenter.setText( "选择资源类型");
       back.setOnTouchListener(new BackListener(this));
	}
}
