package cn.com.belrofen.business.listener.common;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;

public class DismissPopupWindow extends BaseOnTouchListener{

	private PopupWindow pw;
	
	public DismissPopupWindow(PageActivity activity,PopupWindow pw) {
		super(activity);
		this.pw = pw;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity activity) throws Exception {
		// Event Y is relative to v, and so is the top of v's content, its first child. With the
		// content at 120, an up at y 80 (above it, on the popup's own area) dismisses and one at
		// y 150 does not.
		int top = ((ViewGroup) v).getChildAt(0).getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP){
			if(y < top){
				pw.dismiss();
			}
		}
		return true;
	}

}
