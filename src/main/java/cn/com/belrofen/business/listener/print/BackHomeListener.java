/*
 * Home button inside a popup menu. It shows a darker blue while pressed. On release it restores
 * the color, closes the popup, opens MainActivity as a new page with no parameters, and finishes
 * the current activity, so pressing back does not return to this page.
 */
package cn.com.belrofen.business.listener.print;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.view.activity.main.MainActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class BackHomeListener extends BaseOnTouchListener{

	private PopupWindow pw;
	
	public BackHomeListener(PageActivity pa,PopupWindow pw) {
		super(pa);
		this.pw = pw;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity pa)
			throws Exception {

		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundColor(pa.getResources().getColor(R.color.blue_dark));
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundColor(pa.getResources().getColor(R.color.blue));
				UserPopupWindow.dismissPw(pw);
				pa.startPage(new Page(MainActivity.class.getName(),null));
				pa.finish();
				break;
		}
		return true;
	}

}
