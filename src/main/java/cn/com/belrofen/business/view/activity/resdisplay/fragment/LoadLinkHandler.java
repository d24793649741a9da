/*
 * Turns message codes into dialog changes on the fragment's activity: what 0 shows a progress
 * dialog with the relation-info loading text, what 1 hides it, and any other code is ignored.
 */
package cn.com.belrofen.business.view.activity.resdisplay.fragment;

import android.os.Handler;
import android.os.Message;

import cn.com.belrofen.vpipe.R;

/**
 * The implicit no-argument Handler constructor binds this handler to the looper of the thread that
 * creates it, which is the thread constructing the fragment.
 */
class LoadLinkHandler extends Handler{
    final ResourceDetailForCascadeFragment fragment;

    LoadLinkHandler(ResourceDetailForCascadeFragment resourcedetailLinkLoadFragment) {
        fragment = resourcedetailLinkLoadFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // 0: 开始加载关联信息, 1: 加载结束
        if(msg.what == 0) {
            fragment.act.showProgressDialog(R.string.gis_load_relationinfo);
        } else if(msg.what == 1) {
            fragment.act.hideDialog();
        }
    }
}
