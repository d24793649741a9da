/*
 * Touch listener for a search button. Pressing shows the pressed background, and releasing closes
 * the dialog and passes the EditText content to the IUserInput callback supplied by the caller.
 */
package cn.com.belrofen.business.listener.resmap;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.frame.base.activity.AbstractActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class MapCapabilitySearch extends BaseOnTouchListener {
    private EditText text;
    private AbstractActivity.IUserInput action;

    public MapCapabilitySearch(PageActivity act, EditText text, AbstractActivity.IUserInput action) {
        super(act);
        this.text = text;
        this.action = action;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundResource(R.drawable.btn_blue_n_1);
                break;
            case MotionEvent.ACTION_UP:
                act.hideDialog();
                // A null result closes the dialog again; any other value is converted with
                // act.toString and shown as a toast.
                Object result = action.action(act.toString(text.getText()));
                if (result == null) {
                    act.hideDialog();
                } else {
                    ToastUtil.show(act, act.toString(result));
                }
                break;
        }
        // Returning true on DOWN is what lets the matching UP event reach this listener.
        return true;
    }
}
