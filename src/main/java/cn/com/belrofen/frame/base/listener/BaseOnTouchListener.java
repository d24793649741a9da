/*
 * Wraps a touch callback so a subclass decides whether it consumes the event. Exceptions are
 * logged and shown in an error dialog, and the event is reported as not handled.
 */
package cn.com.belrofen.frame.base.listener;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.frame.base.activity.PageActivity;

public abstract class BaseOnTouchListener implements View.OnTouchListener {
	protected String TAG = "BASELISTENER";
	public PageActivity act;

	public BaseOnTouchListener(PageActivity act) {
		this.act = act;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handle = false;
		try {
			handle = onTouch(v, event, act);
		} catch (Exception e) {
			ITag.showError(TAG, e.getMessage(), e);
			// The cause is appended only when present, so a missing cause adds nothing rather than
			// the text "null".
			act.showDialog("系统异常", e.getMessage() + (e.getCause() == null ? "" : e.getCause()));
		}
		// Stays false when the subclass throws.
		return handle;
	}

	public abstract boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception;
}
