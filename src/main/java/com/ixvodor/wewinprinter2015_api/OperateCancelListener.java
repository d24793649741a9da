/*
 * Calls the operate helper's resetState when the dialog it is attached to is cancelled.
 */
package com.ixvodor.wewinprinter2015_api;

import android.content.DialogInterface;

class OperateCancelListener implements DialogInterface.OnCancelListener {
    final ixvodorPrinterOperateHelper helper;

    OperateCancelListener(ixvodorPrinterOperateHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        helper.resetState();
    }
}
