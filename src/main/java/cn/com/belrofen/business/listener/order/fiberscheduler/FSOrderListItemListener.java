/*
 * Opens the detail page for a tapped scheduling order row, unless the row is marked as needing no
 * scheduling route. The row's map becomes the intent's extras, together with the current page's
 * code.
 */
package cn.com.belrofen.business.listener.order.fiberscheduler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;

import java.util.List;
import java.util.Map;

/**
 *   查看调度工单信息
 */
public class FSOrderListItemListener extends BaseOnItemClickListener {
	private String						page;
	private List<Map<String, Object>>	data;

	public FSOrderListItemListener(PageActivity act, String page, List<Map<String, Object>> data) {
		super(act);
		this.page = page;
		this.data = data;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id, PageActivity act2) throws Exception {
		// position indexes the list given to the constructor, so data must stay in the same order
		// as the adapter's rows.
		Map<String, Object> map = data.get(position);
		Intent intent = new Intent();
		intent.putExtra("code", act2.toString(act2.getIntent().getExtras().get("code")));
		Bundle bundle = BundleUtil.toMap(map);
		// Added after the "code" extra, so a "code" key in the row map replaces the value copied
		// from the current intent.
		intent.putExtras(bundle);
		// Only a present needsch value other than "1" blocks navigation; a missing needsch or "1"
		// opens the page.
		if (map.get("needsch") != null && !"1".equals(ValidateUtil.toString(map.get("needsch")))) {
			act2.showDialog("提示", "文本调度没有路由信息");
		} else {
			act2.startPage(new Page(page, null), intent);
		}
	}
}
