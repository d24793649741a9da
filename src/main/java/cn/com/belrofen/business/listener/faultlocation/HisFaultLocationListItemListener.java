/*
 * Opens the fault location detail screen for the tapped row of a history list. The row at the
 * clicked position in data supplies the id, and type is copied from the ps Bundle given at
 * construction; both are passed as strings.
 */
package cn.com.belrofen.business.listener.faultlocation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.faultlocation.FaultLocationDetailActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;

import java.util.List;
import java.util.Map;

public class HisFaultLocationListItemListener extends
		BaseOnItemClickListener {
	
	private	List<Map<String,Object>> data;
	private	Bundle ps;

	public HisFaultLocationListItemListener(PageActivity act,List<Map<String,Object>> data,Bundle ps) {
		super(act);
		this.data = data;
		this.ps = ps;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, PageActivity act) throws Exception {
		// data must be the same list, in the same order, that backs the adapter, since position
		// indexes it directly.
		Map<String,Object> map = data.get(position);
		Intent intent = new Intent();
		intent.putExtra("id", ValidateUtil.toString(map.get("id")));
		// type is the same for every row; it comes from the screen's parameters, not from the row.
		intent.putExtra("type", ValidateUtil.toString(ps.get("type")));
		Page page = new Page(FaultLocationDetailActivity.class.getName(), null);
		act.startPage(page, intent);
	}

}
