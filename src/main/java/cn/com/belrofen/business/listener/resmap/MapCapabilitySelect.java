/*
 * List item click handler that passes the chosen row's label to a caller-supplied IUserInput
 * callback. It closes the dialog first and shows any non-null result the callback returns as a
 * toast.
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

public class MapCapabilitySelect extends BaseOnItemClickListener {
    private AbstractActivity.IUserInput action;
    private List<Map<String, Object>> data;

    public MapCapabilitySelect(PageActivity act, AbstractActivity.IUserInput action,
                               List<Map<String, Object>> data) {
        super(act);
        this.action = action;
        this.data = data;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id, PageActivity act) throws Exception {
        act.hideDialog();
        // position indexes data directly, so data must be the same list, in the same order, as the
        // adapter's rows.
        Map<String, Object> param = data.get(position);
        // Reads the label key, whereas the XCustomer variant reads name.
        Object result = action.action(act.toString(param.get("label")));
        if (result == null) {
            act.hideDialog();
        } else {
            ToastUtil.show(act, act.toString(result));
        }
    }

}
