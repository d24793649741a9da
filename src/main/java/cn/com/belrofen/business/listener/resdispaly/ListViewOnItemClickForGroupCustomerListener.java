/*
 * Replaces the last step of the parent's row click, so every row opens the
 * ResourceMapForXCustomerActivity map page whatever page the parent chose. The extras the parent
 * added stay in the intent. This step adds type 6 and the row's coordinates, address id, id, name
 * and code.
 */
package cn.com.belrofen.business.listener.resdispaly;

import android.content.Intent;
import android.os.Bundle;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapForXCustomerActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;

import java.util.List;
import java.util.Map;

public class ListViewOnItemClickForGroupCustomerListener extends ListViewOnItemClickListener {
	
	/**
	 * @param act
	 * @param listResult
	 * @param select
	 * @param orderModel
	 * @param resourcetypeid
	 * @param params
	 */
	public ListViewOnItemClickForGroupCustomerListener(PageActivity act,
			List<Map<String, Object>> listResult, boolean select,
			boolean orderModel, int resourcetypeid, Bundle params) {
		super(act, listResult, select, orderModel, resourcetypeid, params);
	}
	
	@Override
	protected void startPage(String page, Intent intent,
			Map<String, Object> map) {
		
		intent.putExtra("type", 6);//表示从组客户搜索跳转
		
		intent.putExtra("geox", ValidateUtil.toString(map.get("geox")));//经度
		intent.putExtra("geoy", ValidateUtil.toString(map.get("geoy")));//纬度
		intent.putExtra("addressid", ValidateUtil.toString(map.get("addressid")));//地址ID
		// Stored as a long under "id". In non-select mode this replaces the string "id" the parent
		// put earlier, so the map page must read a long.
		intent.putExtra("id", ValidateUtil.toLong(map.get("id")));
		intent.putExtra("name", ValidateUtil.toString(map.get("name")));//组客户名称
		intent.putExtra("code", ValidateUtil.toString(map.get("code")));//组客户编码
		
		act.startPage(new Page(ResourceMapForXCustomerActivity.class.getName(), null),intent);
	}
}
