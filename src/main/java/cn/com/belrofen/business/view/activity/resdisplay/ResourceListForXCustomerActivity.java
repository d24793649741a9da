/*
 * Reuses the generic resource list, but a tapped row goes to the group customer click listener
 * built with the same list data and extras.
 */
package cn.com.belrofen.business.view.activity.resdisplay;

import cn.com.belrofen.business.listener.resdispaly.ListViewOnItemClickForGroupCustomerListener;

public class ResourceListForXCustomerActivity extends ResourceListActivity{

	/**
	 * 列表点击实现（集团客户）
	 */
	@Override
	protected void getListViewOnItemClickListener(boolean select,int resourcetypeid) {
		listViewItem = new ListViewOnItemClickForGroupCustomerListener(this,this.data, select, this.orderModel,resourcetypeid, extras);
	}
	
}
