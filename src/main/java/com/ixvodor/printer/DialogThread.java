/*
 * Worker thread that runs one task and then posts a DismissTask to the given Handler to close the
 * progress dialog. It prepares a Looper of its own so it can create a local Handler and quit
 * cleanly.
 */
package com.ixvodor.printer;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

class DialogThread extends Thread {
    private final Runnable task;
    private final Handler handler;
    private final ProgressDialog dialog;

    DialogThread(Runnable task, Handler handler, ProgressDialog progressDialog) {
        this.task = task;
        this.handler = handler;
        this.dialog = progressDialog;
    }

    public void run() {
        // Must come before new Handler() below, which binds to this thread's Looper.
        Looper.prepare();

        //执行任务
        task.run();

        //任务完成后通过handler关闭进度对话框
        handler.post(new DismissTask(this, dialog));

        // loop() handles what is already posted here, then the quit below ends this thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Looper.myLooper().quit();
            }
        });
        Looper.loop();
    }
}
