/*
 * Touch listener for a popup menu entry that reloads the current page. On release it dismisses the
 * popup, starts a new page of the same activity class, then finishes the current activity.
 */
package cn.com.belrofen.business.listener.order;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class OrderFlushPageListener extends BaseOnTouchListener {
    private PopupWindow pw;
    
    public OrderFlushPageListener(PageActivity act,PopupWindow pw) {
	super(act);
	this.pw = pw;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event, PageActivity act) throws Exception {
	int action = event.getAction();
	switch (action) {
        case MotionEvent.ACTION_DOWN:
            view.setBackgroundColor(act.getResources().getColor(R.color.blue_dark));
            break;
        case MotionEvent.ACTION_UP:
            view.setBackgroundColor(act.getResources().getColor(R.color.blue));
            //刷新
            UserPopupWindow.dismissPw(pw);
            // act.getIntent() gives the new instance the extras the current one was opened with.
            // finish afterwards removes the current instance from the back stack, so only the
            // reloaded page remains.
            act.startPage(new Page(act.getClass().getName(), null), act.getIntent());
            act.finish();
            break;
        }
        return true;
    }
}
