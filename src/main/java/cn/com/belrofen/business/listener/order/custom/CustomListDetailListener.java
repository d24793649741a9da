/*
 * Opens CustomDetailActivity for the tapped row of a CustomListAdapter. It passes the row's fields
 * plus orderid, resourcetypeid and taskcode taken from the current activity's launch extras, and
 * sets isorder to true.
 */
package cn.com.belrofen.business.listener.order.custom;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.belrofen.business.adapter.order.custom.CustomListAdapter;
import cn.com.belrofen.business.view.activity.order.custom.CustomDetailActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;

import java.util.Map;

public class CustomListDetailListener extends BaseOnItemClickListener {
	private CustomListAdapter adapter;

	public CustomListDetailListener(PageActivity act, CustomListAdapter adapter) {
		super(act);
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long i, PageActivity act) throws Exception {
		// The row comes from the adapter field, because the AdapterView parameter shadows the
		// name; position indexes that list directly.
		Map<String, Object> map = this.adapter.getList()
				.get(position);
		Intent intent = new Intent();
		// The row's id is sent under both id and customerid. CustomDetailOkListener and
		// CustomExistsCommitListener read the customerid key.
		intent.putExtra("id", act.toString(map.get("id")));
		intent.putExtra("customerid", act.toString(map.get("id")));
		intent.putExtra("orderid",
				act.toString(act.getIntent().getExtras().get("orderid")));
		intent.putExtra("syscovertype", act.toString(map.get("syscovertype")));
		intent.putExtra("sysrestype", act.toString(map.get("sysrestype")));
		intent.putExtra("sysresname", act.toString(map.get("sysresname")));
		intent.putExtra("usercovertype", act.toString(map.get("usercovertype")));
		intent.putExtra("userrestype", act.toString(map.get("userrestype")));
		intent.putExtra("userresname", act.toString(map.get("userresname")));
		// The row's status field travels as checkstatus.
		intent.putExtra("checkstatus", act.toString(map.get("status")));
		intent.putExtra("syscovertype", act.toString(map.get("syscovertype")));
		intent.putExtra("resourcetypeid",
				act.toString(act.getIntent().getExtras().get("resourcetypeid")));
		intent.putExtra("isorder", true);
		intent.putExtra("taskcode",
				act.toString(act.getIntent().getExtras().get("taskcode")));
		
		act.startPage(new Page(CustomDetailActivity.class.getName(), null),
				intent);
	}
}
