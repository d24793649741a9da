/*
 * Starts the page for the given class when clicked, passing the whole bundle as extras.
 */
package cn.com.belrofen.business.listener.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;

public class OnClickStartPageListener extends BaseViewOnClickLinstener {

	Bundle bundle;
	Class<?> cla;
	public OnClickStartPageListener(PageActivity activity,Bundle bundle,Class<?> cla) {
		super(activity);
		this.bundle=bundle;
		this.cla=cla;
	}

	@Override
	public void onClick(View v, PageActivity activity) throws Exception {
		Intent intent=new Intent();
		intent.putExtras(bundle);
		// The bundle's id entry is also copied, converted through activity.toString, into a
		// customerid extra.
		intent.putExtra("customerid", activity.toString(bundle.get("id")));
		activity.startPage(new Page(cla.getName(), null),intent);
	}

}
