/*
 * Opens the settings page from a touch. Pressing shows the dark gray button drawable; releasing
 * restores the normal one and starts SetActivity through a Page with null parameters.
 */
package cn.com.belrofen.business.listener.login;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.view.activity.login.SetActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class LoginSetListener extends BaseOnTouchListener implements View.OnTouchListener {

	public LoginSetListener(PageActivity page) {
		super(page);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity page) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.drawable.gis_button_gray_dark);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.drawable.gis_button_gray);	
			Page p = new Page(SetActivity.class.getName(), null);
			page.startPage(p);
			break;
		}
		// Returning false leaves the touch event unconsumed.
		return false;
	}

}
