/*
 * Opens a query page for a tapped resource type. The adapter item at the tapped position gives the
 * name, type and id, which go as extras to the page class chosen at construction. The current
 * activity stays open, and a null item is ignored.
 */
package cn.com.belrofen.business.listener.resquery;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.belrofen.business.adapter.resquery.ResourceTypeAdapter;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.resquery.ResourceQueryActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;

import java.util.Map;

/**
 * 资源类型列表点击,打开指定的资源查询页面
 */
public class ResourceTypeOnItemClickListener extends BaseOnItemClickListener{
 
	private ResourceTypeAdapter resourceType_adapter;
	private Class<?> startPage;

	
	public ResourceTypeOnItemClickListener(PageActivity activity,
			ResourceTypeAdapter resourceType_adapter,Class<?> startPage) {
		super(activity);
		this.resourceType_adapter=resourceType_adapter;
		// A null page class falls back to getDefaultStartPage, which returns
		// ResourceQueryActivity. The method is public and not final, so a subclass override is
		// what gets called here.
		this.startPage=startPage==null?getDefaultStartPage():startPage;   
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id,PageActivity activity) { 
		// The adapter item must be a Map. If it is null, nothing opens.
		Map<String, Object> map=(Map<String, Object>) resourceType_adapter.getItem(position);
		if(map!=null){
			Intent intent = new Intent();
			intent.putExtra("resourcename", ValidateUtil.toString(map.get("resource_name")));
			intent.putExtra("resourcetype", ValidateUtil.toString(map.get("resource_type")));
			intent.putExtra("resourceid",ValidateUtil.toInt(map.get("id")) );
			activity.startPage(new Page(startPage.getName(),null), intent);	
		}
	}  

	public Class<?> getDefaultStartPage() {
		return ResourceQueryActivity.class;
	}

}
