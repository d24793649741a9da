/*
 * Opens CustomOrderDetailActivity for the tapped row. The row's map is converted with
 * BundleUtil.toMap, and the result becomes the intent's extras.
 */
package cn.com.belrofen.business.listener.order.custom;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.view.activity.order.custom.CustomOrderDetailActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;

import java.util.Map;

public class CustomOrderListItemListener extends BaseOnItemClickListener {
	private BaseAdapter adapter;

	public CustomOrderListItemListener(PageActivity act, BaseAdapter adapter) {
		super(act);
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> p, View view, int position, long i,
			PageActivity act) throws Exception {
		// The item is read from the adapter field, not from the AdapterView parameter. The
		// unchecked cast requires the adapter's items to be String-keyed maps.
		Map<String, Object> map = (Map<String, Object>) adapter
				.getItem(position);
		Intent intent = new Intent();
		intent.putExtras(BundleUtil.toMap(map));
		act.startPage(
				new Page(CustomOrderDetailActivity.class.getName(), null),
				intent);
	}
}
