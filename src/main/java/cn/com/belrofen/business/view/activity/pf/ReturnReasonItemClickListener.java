/*
 * When a return-reason row is tapped, opens a comment input dialog and gives the row's map and the
 * user to a ReturnReasonInputListener, which sends the request.
 */
package cn.com.belrofen.business.view.activity.pf;

import android.view.View;
import android.widget.AdapterView;

import cn.com.belrofen.business.view.model.db.AgUser;

import java.util.Map;

class ReturnReasonItemClickListener implements AdapterView.OnItemClickListener {
	
	/**
	 * Package-visible so ReturnReasonInputListener can reach the screen, its Intent and ordType
	 * through this listener.
	 */
	final QueryReturnReasonActivity activity;
	private final AgUser user;
	
	ReturnReasonItemClickListener(QueryReturnReasonActivity activity,
			AgUser user) {
		super();
		this.activity = activity;
		this.user = user;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Map itemValue = (Map) parent.getItemAtPosition(position);
		String tips = "备注";
		activity.showInputDialog("退单原因",
				tips, new ReturnReasonInputListener(this, user, itemValue));
	}
}
