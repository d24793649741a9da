/*
 * Adapts a Runnable to a dialog cancel listener: on cancel it runs the stored action first and
 * then dismisses the dialog.
 */
package com.ixvodor.wewinprinter2015_api;

import android.content.DialogInterface;

class CancelRunnableListener implements DialogInterface.OnCancelListener {
    private final Runnable cancelAction;

    CancelRunnableListener(Runnable cancelAction) {
        this.cancelAction = cancelAction;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.cancelAction.run();
        dialog.dismiss();
    }
}
