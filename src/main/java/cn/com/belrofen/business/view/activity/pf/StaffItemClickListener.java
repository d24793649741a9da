/*
 * When a staff row is tapped, asks the user to confirm the chosen staff name and gives the row map
 * to a TransferWorkOrderThread.
 */
package cn.com.belrofen.business.view.activity.pf;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class StaffItemClickListener implements AdapterView.OnItemClickListener{
	
		final QueryTranStaffListActivity activity;
		StaffItemClickListener(QueryTranStaffListActivity activity){
			this.activity = activity;
		}
		
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Map staff = (Map)parent.getItemAtPosition(position);
			
			// A row without staffName makes this line throw before the dialog opens.
			String staffName = staff.get("staffName").toString();
			
			activity.showConfirmDialog("确定选择 " + staffName + "?", new TransferWorkOrderThread(this,staff));
		}	
	}
