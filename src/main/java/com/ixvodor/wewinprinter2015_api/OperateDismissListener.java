/*
 * Calls the operate helper's resetState whenever the dialog it is attached to is dismissed,
 * whatever the reason.
 */
package com.ixvodor.wewinprinter2015_api;

import android.content.DialogInterface;

class OperateDismissListener implements DialogInterface.OnDismissListener {
    final ixvodorPrinterOperateHelper helper;

    OperateDismissListener(ixvodorPrinterOperateHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        helper.resetState();
    }
}
