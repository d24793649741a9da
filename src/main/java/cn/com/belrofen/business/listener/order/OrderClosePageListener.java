/*
 * Touch listener for a popup menu entry that closes the current page. Pressing darkens the entry's
 * background; lifting restores it, dismisses the popup through UserPopupWindow and finishes the
 * activity passed to onTouch.
 */
package cn.com.belrofen.business.listener.order;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class OrderClosePageListener extends BaseOnTouchListener {
    private PopupWindow pw;
    
    public OrderClosePageListener(PageActivity act,PopupWindow pw) {
	super(act);
	this.pw = pw;
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event, PageActivity act) throws Exception {
	int action = event.getAction();
	// Only ACTION_DOWN and ACTION_UP do anything, so a move or cancel leaves the background as it
	// is. True is returned for every event, so the whole gesture is consumed here.
	switch (action) {
        case MotionEvent.ACTION_DOWN:
            view.setBackgroundColor(act.getResources().getColor(R.color.blue_dark));
            break;
        case MotionEvent.ACTION_UP:
            view.setBackgroundColor(act.getResources().getColor(R.color.blue));
            UserPopupWindow.dismissPw(pw);
            act.finish();
            break;
        }
	return true;
    }
}
