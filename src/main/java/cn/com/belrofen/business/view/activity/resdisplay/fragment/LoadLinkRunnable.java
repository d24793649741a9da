/*
 * Builds the fragment's link rows and then signals the end of loading: autoCreateLink runs unless
 * ordertype converts to 0, using the shared static detailBundle, and code 1 then goes to loadLinkH
 * so the dialog is hidden.
 */
package cn.com.belrofen.business.view.activity.resdisplay.fragment;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.auto.detail.AutoCreateDetail;

class LoadLinkRunnable implements Runnable{
    final ResourceDetailForCascadeFragment fragment;

    LoadLinkRunnable(ResourceDetailForCascadeFragment resourcedetailLinkLoadFragment) {
        fragment = resourcedetailLinkLoadFragment;
    }

    @Override
    public void run() {
        int ordertype = ValidateUtil.toInt(fragment.extras.get("ordertype"));
        // Same ordertype test as loadLinkRes: links are skipped only when ValidateUtil.empty finds
        // a value and ValidateUtil.toInt turns it into 0.
        if(ValidateUtil.empty(fragment.extras.get("ordertype")) || ordertype != 0)
            AutoCreateDetail.autoCreateLink(fragment.act, ResourceDetailForCascadeFragment.detailBundle, fragment.linear_link, fragment.resource, fragment.act.orderModel);

        // 1: 加载结束
        fragment.loadLinkH.sendEmptyMessage(1);
    }
}
