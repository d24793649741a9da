/*
 * Touch handler for the server-info cancel button: it shows a darker gray while pressed, restores
 * the normal gray on release, and then closes the current activity without saving what was typed.
 */
package cn.com.belrofen.business.listener.other;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class ServerInfoCancelListener extends BaseOnTouchListener{

	public ServerInfoCancelListener(PageActivity act)
	{
		super(act);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity pa) throws Exception {


		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.drawable.gis_button_gray_dark);
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.drawable.gis_button_gray);
				pa.finish();
				break;
		}
		// True keeps the gesture so ACTION_UP reaches this listener.
		return true;
	}
}
