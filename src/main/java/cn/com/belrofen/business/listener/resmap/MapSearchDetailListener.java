/*
 * Routes a click on a map search result to a detail screen chosen from the result's row map.
 * Customer rows open a cascade list, address-type rows open the address detail page, and other
 * rows open the activity class named by page, each through an Intent filled from the same map.
 */
package cn.com.belrofen.business.listener.resmap;

import android.content.Intent;
import android.view.View;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceForXCustomerCascadeListActivity;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailForAddress7Activity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;

import java.util.Map;

public class MapSearchDetailListener extends BaseViewOnClickLinstener {

	/**
	 * Row of the clicked search result; the reference is kept, so each click reads the map's
	 * current values.
	 */
	private Map<String, Object> data;
	/**
	 * Fully qualified name of the activity class launched for rows that are neither customer nor
	 * address types.
	 */
	private String page;

	public MapSearchDetailListener(PageActivity act, Map<String, Object> data,
			String page) {
		super(act);
		this.data = data;
		this.page = page;
	}

	@Override
	public void onClick(View view, PageActivity act) throws Exception {
		if (data.get("maptype") != null && "xcustomer".equals(data.get("maptype"))) {
			Intent i = new Intent();
			i.putExtra("name", ValidateUtil.toString(data.get("name")));
			i.putExtra("type",
					ValidateUtil.toString(data.get("resource_type")));
			i.putExtra("termtype", ValidateUtil.toInt(data.get("termtype")));
			act.startPage(new Page(ResourceForXCustomerCascadeListActivity.class.getName(), null), i);
		}
		
		else if(data.get("resource_type")!=null&&act.getResConfigProperty(
				"RESOURCETYPE_ADDRESS").equals(data.get("resource_type"))){
			// Address rows are found by comparing resource_type with the configured
			// RESOURCETYPE_ADDRESS value, and the page receives resourcetypeid under the key
			// resourceid.
			Intent i = new Intent();
			i.putExtra("id", ValidateUtil.toString(data.get("id")));
			i.putExtra("resourceid", ValidateUtil.toString(data.get("resourcetypeid")));
			i.putExtra("address_name", ValidateUtil.toString(data.get("name")));
			i.putExtra("address_detailaddress", ValidateUtil.toString(data.get("detailaddress")));
			act.startPage(new Page(ResourceDetailForAddress7Activity.class.getName(), null), i);
		}else {
			// 直接跳转到详情页面
			Intent i = new Intent();

			long id = ValidateUtil.toLong(data.get("id"));
			String type = ValidateUtil
					.toString(data.get("resource_type"));
			String resourcetypeid = ValidateUtil.toString(data.get("resourcetypeid"));
			
			String datasource = ValidateUtil.toString(data.get("datasource"));
			i.putExtra("resource_type", type);
			i.putExtra("resourcetypeid", resourcetypeid);
			i.putExtra("id", ValidateUtil.toString(id));

			// datasource must hold an integer string here, since Integer.parseInt throws on
			// anything else and the page is then not opened.
			i.putExtra("datasource", Integer.parseInt(datasource));
			// Launched directly with startActivity, by the class name in page, rather than through
			// startPage.
			i.setClassName(act, page);
			act.startActivity(i);
		}
	}
}
