/*
 * Goes back to the query page for the upper resource. On click it sets select to true on the
 * stored Intent and adds that Intent's currentAttriModel to the activitylist it carries. It then
 * reopens ResourceQueryActivity with the same Intent and finishes the current page.
 */
package cn.com.belrofen.business.listener.resquery;

import android.content.Intent;
import android.view.View;

import cn.com.belrofen.business.view.activity.resquery.ResourceQueryActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.resquery.ResourceAttributeModel;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;

import java.util.ArrayList;

public class ResourceUpListener extends BaseViewOnClickLinstener {
	private Intent in=null;
	public ResourceUpListener(PageActivity actCtrl,Intent in) {
		super(actCtrl);
		this.in=in;
	}
	@Override
	public void onClick(View v, PageActivity activity) throws Exception {
		in.putExtra("select", true);
		ResourceAttributeModel currentAttriModel = (ResourceAttributeModel)in.getSerializableExtra("currentAttriModel");
		ArrayList activityList = (ArrayList)in.getSerializableExtra("activitylist");
		// A missing activitylist extra means upresourceid is not configured. In that case only the
		// error dialog is shown and the page stays open.
		if (activityList == null) {
			activity.showDialog("配置信息错误", "请检查配置信息,录入表中的upresourceid是否配置");
		} else {
			// The model is added as read from the Intent, even when that extra is absent.
			activityList.add(currentAttriModel);
			activity.startPage(new Page(ResourceQueryActivity.class.getName(),null), in);
			activity.finish();
		}
	}

}
