/*
 * Handles a click on the confirm button: it runs the helper's positive callback when one is set,
 * then always dismisses the helper.
 */
package com.ixvodor.wewinprinter2015_api;

import android.view.View;

/**
 * 确定按钮侦听类
 */
class ConfirmClickListener implements View.OnClickListener {

	final ixvodorPrinterDialogHelper owner;

	ConfirmClickListener(ixvodorPrinterDialogHelper helper) {
		this.owner = helper;
	}

	@Override
	public void onClick(View v) {
		if (owner.getPositiveCallback() != null) {
			owner.getPositiveCallback().run();
		}
		owner.dismiss();
	}

}
