/*
 * Touch listener for the popup entry that opens the downloaded, offline order list. On release it
 * dismisses the popup and starts OrderFragmentTabActivity with the current intent's extras and
 * isdownload set to true. The current activity is not finished, so it stays behind the new page.
 */
package cn.com.belrofen.business.listener.order;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.view.activity.order.OrderFragmentTabActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class OrderOfflineListener extends BaseOnTouchListener {
    private PopupWindow pw;
    
    public OrderOfflineListener(PageActivity act,PopupWindow pw) {
	super(act);
	this.pw = pw;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event, PageActivity act) throws Exception {
	int action = event.getAction();
	// Down darkens the entry as press feedback, and up restores the color before acting.
	switch (action) {
        case MotionEvent.ACTION_DOWN:
            view.setBackgroundColor(act.getResources().getColor(R.color.blue_dark));
            break;
        case MotionEvent.ACTION_UP:
            view.setBackgroundColor(act.getResources().getColor(R.color.blue));
            UserPopupWindow.dismissPw(pw);
            //已下载任务列表（离线）
            Intent intent = new Intent();
            // The current extras are copied first, so the isdownload put below replaces any value
            // already among them while the rest pass through unchanged.
            intent.putExtras(act.getIntent());
            intent.putExtra("isdownload", true);
            act.startPage(new Page(OrderFragmentTabActivity.class.getName(), null), intent);
            break;
        }
        return true;
    }
}
