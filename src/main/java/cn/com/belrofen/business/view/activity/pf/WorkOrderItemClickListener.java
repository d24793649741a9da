/*
 * Opens the detail page for a tapped work order. It copies workOrderId, ordType and tacheName from
 * the row map onto the list activity's own Intent, shows a progress indicator, and starts
 * QueryWorkOrderDetailActivity with that Intent.
 */
package cn.com.belrofen.business.view.activity.pf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.vpipe.R;

import java.util.Map;

class WorkOrderItemClickListener implements AdapterView.OnItemClickListener {
	
	final QueryWorkOrderActivity activity;
	
	WorkOrderItemClickListener(QueryWorkOrderActivity activity) {	
		super();
		this.activity = activity;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Map itemValue = (Map) parent.getItemAtPosition(position);
		// String.valueOf turns a missing value into the text "null", not null.
		String workOrderId = String.valueOf(itemValue.get("workOrderId"));
		String ordType = String.valueOf(itemValue.get("ordType"));
		
		// The list activity's own Intent is changed and reused, so these extras stay on it
		// together with the jobId it was started with.
		Intent intent = activity.getIntent();
		intent.putExtra("workOrderId", workOrderId);
		intent.putExtra("ordType", ordType);
		// tacheName is checked for null, so a missing value becomes an empty string and not
		// "null".
		String tacheName=itemValue.get("tacheName")!=null?String.valueOf(itemValue.get("tacheName")):"";
		intent.putExtra("tacheName", tacheName);
		// QueryWorkOrderActivity's onResume hides this indicator when the user comes back to the
		// list.
		activity.showProgressing("", R.string.gis_progressing);
		Page page = new Page(QueryWorkOrderDetailActivity.class.getName(),"cn/com/belrofen/business/view/activity/pf/QueryWorkOrderDetailActivity.properties");
		activity.startPage(page,intent);
	}

}
