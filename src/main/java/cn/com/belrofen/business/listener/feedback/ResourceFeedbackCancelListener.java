/*
 * Resets the feedback form on release: the button darkens on press, and on release content is
 * emptied and AutoCreateFeedBack rebuilds the form into it from the Bundle given at construction,
 * which discards what the user entered.
 */
package cn.com.belrofen.business.listener.feedback;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.belrofen.frame.auto.feedback.AutoCreateFeedBack;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class ResourceFeedbackCancelListener extends BaseOnTouchListener {
	
	private	Bundle bundle;
	
	private	LinearLayout content;

	public ResourceFeedbackCancelListener(PageActivity act, LinearLayout content,Bundle bundle) {
		super(act);
		this.bundle = bundle;
		this.content = content;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act)
			throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.drawable.gis_button_gray_dark);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.drawable.gis_button_gray);
			// Clearing first keeps the rebuilt fields from being appended after the old ones.
			content.removeAllViews();
			AutoCreateFeedBack.autoCreateFeedback(act, content, bundle);
			break;
		default:
			break;
		}
		return false;
	}
}
