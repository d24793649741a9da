/*
 * Returns true only for ACTION_MOVE, marking move events as handled and leaving down, up and all
 * other events to the view's own handling.
 */
package cn.com.belrofen.business.listener.feedback;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;

public class ResourceFeedbackInfoListener extends BaseOnTouchListener {

	public ResourceFeedbackInfoListener(PageActivity act) {
		super(act);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {
		if(event.getAction() == MotionEvent.ACTION_MOVE){
			return true;
		}else{
			return false;
		}
	}
}
