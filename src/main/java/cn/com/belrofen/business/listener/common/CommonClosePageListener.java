/*
 * Closes the given Activity when the touch is released. The down resource is shown while the view
 * is pressed and the up resource on release; a resource id of 0 leaves the background unchanged.
 */
package cn.com.belrofen.business.listener.common;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

public class CommonClosePageListener implements View.OnTouchListener{

	private int up = 0,down = 0;
	private Activity act;
	
	public CommonClosePageListener(Activity act,int up,int down){
		this.up = up;
		this.down = down;
		this.act = act;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(down != 0)
				v.setBackgroundResource(down);
			break;
		case MotionEvent.ACTION_UP:
			if(up != 0)
				v.setBackgroundResource(up);
			act.finish();
			break;
		}
		return true;
	}
}
