/*
 * Shows a list dialog of prepared choices when clicked, without running a query. Each map in data
 * supplies a label and a value, shown in the list item's label and type fields, and a click on a
 * row goes to the listener passed in.
 */
package cn.com.belrofen.business.listener.feedback;

import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class ResourceFiberFeedbackAZTermOnClickListener extends BaseViewOnClickLinstener {
	
	private	List<Map<String,Object>> data;

	private	AdapterView.OnItemClickListener listener;
	
	private	String title;
	
	public ResourceFiberFeedbackAZTermOnClickListener(PageActivity act,List<Map<String,Object>> data,
			AdapterView.OnItemClickListener listener,String title) {
		super(act);
		this.data = data;
		this.listener = listener;
		this.title = title;
	}

	@Override
	public void onClick(View v, PageActivity act) throws Exception {
		SimpleAdapter sa = new SimpleAdapter(act, data, R.layout.gis_resource_type_list_item,
				new String[] {"label","value"},new int[] {R.id.gis_dialog_list_label,R.id.gis_dialog_list_type});
		act.showListDialog(title,sa, listener);
	}
}
