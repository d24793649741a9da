/*
 * Keeps the parent's row-click handling, which fills an intent from the clicked row and the search
 * parameters, and replaces only its last step. It ignores the page the parent chose and always
 * opens ResourceDetailForAddress7Activity. Before opening it, it adds four address fields from the
 * row to the intent.
 */
package cn.com.belrofen.business.listener.resdispaly;

import android.content.Intent;
import android.os.Bundle;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailForAddress7Activity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;

import java.util.List;
import java.util.Map;

/**
 * @Description:地址县级的列表监听事件 ()
 */
public class ListViewOnItemClickForAddress7Listener extends ListViewOnItemClickListener {
	
	/**
	 * @param act
	 * @param listResult
	 * @param select
	 * @param orderModel
	 * @param resourcetypeid
	 * @param params
	 */
	public ListViewOnItemClickForAddress7Listener(PageActivity act,
			List<Map<String, Object>> listResult, boolean select,
			boolean orderModel, int resourcetypeid, Bundle params) {
		super(act, listResult, select, orderModel, resourcetypeid, params);
	}
	
	/**
	 * The page argument is not used. In select mode the parent may already have finished the
	 * current activity before this runs.
	 */
	@Override
	protected void startPage(String page, Intent intent,
			Map<String, Object> map) {
		// A missing field is stored as an empty string rather than left out, so the next page
		// always finds all four keys.
		intent.putExtra("address_name",  map.get("address_name") != null ? ValidateUtil.toString(map.get("address_name")) : "");
		intent.putExtra("address_detailaddress",  map.get("address_detailaddress") != null ? ValidateUtil.toString(map.get("address_detailaddress")) : "");
		intent.putExtra("address_code",  map.get("address_code") != null ? ValidateUtil.toString(map.get("address_code")) : "");
		intent.putExtra("id",  map.get("id") != null ? ValidateUtil.toString(map.get("id")) : "");

		act.startPage(new Page(ResourceDetailForAddress7Activity.class.getName(), null),intent);
	}
}
