/*
 * Handles a tap in the order-type list dialog. The tapped position picks the same row from data
 * that backed the adapter, so both must share one order. The Chinese type name goes into the
 * view's text and the type code into its tag, which FSOrderSearchListener later sends as
 * ordertype. The dialog is then closed.
 */
package cn.com.belrofen.business.listener.order.fiberscheduler;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FSOrderTypeSelectListener extends BaseOnItemClickListener {

	private List<Map<String,Object>> data=new ArrayList<Map<String,Object>>();
	private TextView text;
	
	public FSOrderTypeSelectListener(PageActivity act,List<Map<String,Object>> data,TextView text) {
		super(act);
		this.data=data;
		this.text=text;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id,
			PageActivity act) throws Exception {
		Map<String,Object> map=data.get(position);
		
		text.setText(act.toString(map.get("ordertypecnname")));
		// Only the tag carries the code used by the search; the text is for display.
		text.setTag(act.toString(map.get("ordertype")));
		
		
		act.hideDialog();
	}
}
