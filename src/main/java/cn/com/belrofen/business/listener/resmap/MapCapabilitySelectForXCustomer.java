/*
 * Same item-click handling as MapCapabilitySelect, except that the callback receives the row's
 * name value instead of its label. A non-null result is shown as a toast.
 */
package cn.com.belrofen.business.listener.resmap;

import android.view.View;
import android.widget.AdapterView;

import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.frame.base.activity.AbstractActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;

import java.util.List;
import java.util.Map;

public class MapCapabilitySelectForXCustomer extends BaseOnItemClickListener {
    private AbstractActivity.IUserInput action;
    private List<Map<String, Object>> data;

    public MapCapabilitySelectForXCustomer(PageActivity act, AbstractActivity.IUserInput action,
                                           List<Map<String, Object>> data) {
        super(act);
        this.action = action;
        this.data = data;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id, PageActivity act) throws Exception {
        act.hideDialog();
        // data.get throws IndexOutOfBoundsException when position is past the end of the list, so
        // data must match the adapter row for row.
        Map<String, Object> param = data.get(position);
        Object result = action.action(act.toString(param.get("name")));
        if (result == null) {
            // A null result closes the dialog again, even though it was already hidden before the
            // call.
            act.hideDialog();
        } else {
            ToastUtil.show(act, act.toString(result));
        }
    }

}
