/*
 * Builds the item listener for a resource-type list. On a click, it takes the row map at the
 * clicked position in the given list. It passes that row's id, resource_name and resource_type as
 * resourceid, resourcename and resourcetype extras to ResourceQueryActivity, then finishes the
 * current activity.
 */
package cn.com.belrofen.business.listener.resquery;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.resquery.ResourceQueryActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;

import java.util.List;
import java.util.Map;

/**
 * 资源查询选择
 */
public class ResourceSelectListener {
	
	
	/**
	 * 点击资源类型后打开资源查询页面
	 */
	public static AdapterView.OnItemClickListener selectListener(final PageActivity activity, final List<Map<String, Object>> list){
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes list directly, so list must be in the same order as the rows
				// shown in the view.
				Map map=list.get(position);
				Intent intent = new Intent();
				intent.putExtra("resourceid",ValidateUtil.toInt(map.get("id")) );
				intent.putExtra("resourcename", ValidateUtil.toString(map.get("resource_name")));
				intent.putExtra("resourcetype", ValidateUtil.toString(map.get("resource_type")));
				activity.startPage(new Page(ResourceQueryActivity.class.getName(),null), intent);
				activity.finish();
			} 
			
		};
	}
}
