/*
 * Opens ResourceMapActivity for a single row. The map given at construction gets the resource type
 * added, is wrapped in a one-element "list", and obj is passed as "type".
 */
package cn.com.belrofen.business.listener.order.custom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomListItemListener extends BaseViewOnClickLinstener {
	private int object;
	private HashMap<String, Object> params;
	private String type;

	public CustomListItemListener(PageActivity act,
			HashMap<String, Object> map, String type, int obj) {
		super(act);
		this.params = map;
		this.type = type;
		this.object = obj;
	}

	@Override
	public void onClick(View v, PageActivity act) throws Exception {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// This is the caller's map, not a copy, so the values put below stay in it after the
		// click.
		HashMap<String, Object> map = params;
		map.put("resourcetypeid", type);

		// Only for type 4, the value CustomCheckTabOpenMapListener also uses, does the row get
		// orderid from the launch extras and have its id replaced by its string form.
		if (object == 4) {
			Bundle b1 = act.getIntent().getExtras();
			map.put("orderid", ValidateUtil.toString(b1.get("orderid")));
			map.put("id", ValidateUtil.toString(map.get("id")));
		}

		list.add(map);
		b.putSerializable("list", list);
		b.putInt("type", object);
		intent.putExtras(b);
		act.startPage(new Page(ResourceMapActivity.class.getName(), null),
				intent);
	}
}
