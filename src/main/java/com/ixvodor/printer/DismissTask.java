/*
 * Runs on the Handler's thread to close the progress dialog after the worker's task returns; any
 * exception from dismiss is caught and dropped.
 */
package com.ixvodor.printer;

import android.app.ProgressDialog;

class DismissTask implements Runnable {
    final DialogThread worker;
    private final ProgressDialog dialog;

    DismissTask(DialogThread workerThread, ProgressDialog progressDialog) {
        this.worker = workerThread;
        this.dialog = progressDialog;
    }

    public void run() {
        try {
            dialog.dismiss();

        } catch (Exception e) {
            e.getCause();
        }
    }
}
