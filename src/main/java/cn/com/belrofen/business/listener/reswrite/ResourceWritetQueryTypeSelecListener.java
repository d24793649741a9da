/*
 * Click handler that opens the resource write query type page with the given text as the
 * "resourcetype" extra, then finishes the current activity so it is replaced rather than kept
 * beneath.
 */
package cn.com.belrofen.business.listener.reswrite;

import android.content.Intent;
import android.view.View;

import cn.com.belrofen.business.view.activity.reswrite.ResourceWriteQueryTypeActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;

public class ResourceWritetQueryTypeSelecListener extends BaseViewOnClickLinstener {

	private String text;
	
	public ResourceWritetQueryTypeSelecListener(PageActivity act,String text) {
		super(act);
		this.text = text;
	}

	public void onClick(View v, PageActivity act) {
		Intent intent = new Intent();
		intent.putExtra("resourcetype", text);
		act.startPage(new Page(ResourceWriteQueryTypeActivity.class.getName(), null), intent);
		act.finish();
	}

}
