/*
 * Clears one input field on touch release. The field is found by viewid inside the given layout,
 * and its tag is reset as well as its text.
 */
package cn.com.belrofen.business.listener.common;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.custom.control.CustomLoadEdit;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;

public class ResetInputListener extends BaseOnTouchListener {
	
	private int viewid;
	private LinearLayout layout;
	
	public ResetInputListener(PageActivity activity,int viewid,LinearLayout layout) {
		super(activity);
		this.viewid=viewid;
		this.layout=layout;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity activity) throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			findViewById();
			break;
		}
		return true;
	}
	
	/**
	 * Despite its name, this method clears the field instead of only finding it. The tag is set to
	 * an empty string for any view type. The first type check that matches then sets the text to
	 * empty; CustomEditText is checked before the general TextView case.
	 */
	private void findViewById() {
		View view=layout.findViewById(viewid);
		view.setTag("");
		if(view instanceof CustomEditText){
			((CustomEditText)view).setText("");
		}else if(view instanceof TextView){
			((TextView)view).setText("");
		}else if(view instanceof EditText){
			((EditText)view).setText("");
		}else if(view instanceof CustomLoadEdit){
			((CustomLoadEdit)view).setText("");
		}
	}

}
