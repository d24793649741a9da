/*
 * Each click creates a new CustomDialog on the host page and shows the order dialog with the
 * Bundle given at construction.
 */
package cn.com.belrofen.business.listener.order;

import android.os.Bundle;
import android.view.View;

import cn.com.belrofen.custom.control.CustomDialog;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;

public class OrderSearchInfoListener extends BaseViewOnClickLinstener {
	/**
	 * Held by reference, so changes the caller makes to this Bundle later appear in the next
	 * dialog.
	 */
	private Bundle ps;

	public OrderSearchInfoListener(PageActivity pageactivity, Bundle ps) {
		super(pageactivity);
		this.ps = ps;
	}

	@Override
	public void onClick(View v, PageActivity pageactivity) throws Exception {
		CustomDialog cd = new CustomDialog(pageactivity);
		cd.showOrderDialog(ps);
	}

}
