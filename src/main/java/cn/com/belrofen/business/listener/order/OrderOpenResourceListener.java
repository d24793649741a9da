/*
 * Opens the resource list page for an order. Each click builds a new Intent from the resource
 * values fixed at construction. It adds the order id taken from the current page's launch extras.
 * It then starts ResourceListActivity through the host page's startPage.
 */
package cn.com.belrofen.business.listener.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceListActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;

public class OrderOpenResourceListener extends BaseViewOnClickLinstener {
	
	private String resource_type;
	private String resourceid;
	private String resourcetypeid;
	private String datasource;
	private String taskcode;
	
	public OrderOpenResourceListener(PageActivity pageactivity, String resource_type, String resourceid, String resourcetypeid, String datasource,String taskcode) {
		super(pageactivity);
		this.resource_type = resource_type;
		this.resourceid = resourceid;
		this.resourcetypeid = resourcetypeid;
		this.datasource = datasource;
		this.taskcode = taskcode;
	}

	@Override
	public void onClick(View v, PageActivity pageactivity) throws Exception {
		Intent i = new Intent();
		// Requires the current page to have been launched with extras that carry orderid, since
		// param is read without a check.
		Bundle param = pageactivity.getIntent().getExtras();
		i.putExtra("resource_type", resource_type);
		i.putExtra("id", resourceid);
		// resourcetypeid and datasource are sent as int extras through ValidateUtil.toInt, while
		// resource_type, id and taskcode stay strings, so the receiving page must read them with
		// the matching types.
		i.putExtra("resourcetypeid", ValidateUtil.toInt(resourcetypeid));
		i.putExtra("orderid",ValidateUtil.toString(param.get("orderid")));
		// Every page opened from this listener gets hierachy fixed at "1" and isordertype set to
		// true.
		i.putExtra("hierachy", "1");
		i.putExtra("isordertype", true);
		i.putExtra("datasource", ValidateUtil.toInt(datasource));
		i.putExtra("taskcode", taskcode);
		pageactivity.startPage(new Page(
		ResourceListActivity.class.getName(), null), i);
	}

}
