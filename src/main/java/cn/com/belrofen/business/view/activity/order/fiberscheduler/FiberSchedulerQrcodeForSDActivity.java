/*
 * Fills the same scan form as its parent for a partial-adjustment resource, reading other keys of
 * the fetched map such as termtype, jumpinfo and connectinfo; loading and error handling are
 * inherited unchanged.
 */
package cn.com.belrofen.business.view.activity.order.fiberscheduler;

import cn.com.belrofen.business.listener.order.fiberscheduler.FSFeedbackCommitListener;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.ValidateUtil;

/**
 *<p><b>局部调整扫码信息</b></p>
 */
public class FiberSchedulerQrcodeForSDActivity extends FiberSchedulerQrcodeActivity {

    /* (non-Javadoc)
     * @see cn.com.belrofen.business.view.activity.order.fiberscheduler.FiberSchedulerQrcodeActivity#initData()
     */
    @Override
    protected void initData() {
        // Same guard as the parent: with no fetched fields, commit gets no listener.
        if (null != data && data.size() > 0) {
            gis_fs_connector_atype.setText(ValidateUtil.toString(data.get("termtype")));
            gis_fs_connector_aname.setText(ValidateUtil.toString(data.get("name")));
            gis_fs_connector_site.setText(ValidateUtil.toString(data.get("sitecode")));
            gis_fs_connector_aroom.setText(ValidateUtil.toString(data.get("jumpinfo")));
            gis_fs_connector_ainfo.setText(ValidateUtil.toString(data.get("status")));
            gis_fs_connector_acable.setText(ValidateUtil.toString(data.get("connectinfo")));
            gis_fs_connector_num.setText(ValidateUtil.toString(data.get("no")));
            gis_fs_connector_route.setText(ValidateUtil.toString(data.get("opticname")));
            gis_fs_connector_code.setText(ValidateUtil.toString(data.get("code")));

            // Writes the launch logicalcode into data as a string, overriding any value the fetch
            // returned, so the bundle given to the commit listener carries the caller's code.
            data.put("logicalcode", ValidateUtil.toString(extras.get("logicalcode")));

            extras.putAll(BundleUtil.toMap(data));

            commit.setOnTouchListener(new FSFeedbackCommitListener(this, extras));
        }
    }

}
