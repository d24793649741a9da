/*
 * Timer task that shows MessageUtil's shared current toast again when it fires.
 */
package com.ixvodor.wewinprinter2015_api;

import java.util.TimerTask;

class ToastShowTask extends TimerTask {
    @Override
    public void run() {
        MessageUtil.currentToast.show();
    }
}
