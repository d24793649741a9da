/*
 * Handles a click on the cancel button: it runs the helper's negative callback when one is set,
 * then always dismisses the helper.
 */
package com.ixvodor.wewinprinter2015_api;

import android.view.View;

/**
 * 取消按钮侦听类
 */
class CancelClickListener implements View.OnClickListener {

	final ixvodorPrinterDialogHelper owner;

	CancelClickListener(ixvodorPrinterDialogHelper helper) {
		this.owner = helper;
	}

	@Override
	public void onClick(View v) {
		if (owner.getNegativeCallback() != null) {
			owner.getNegativeCallback().run();
		}
		owner.dismiss();
	}

}
