/*
 * Exits the application from a touch. Release hides the dialog, calls a() on the page's print
 * object when one exists, finishes the page, deletes the app cache and exits through the
 * application context.
 */
package cn.com.belrofen.business.listener.login;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.cache.CacheMgr;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.frame.context.INetgeoContext;
import cn.com.belrofen.vpipe.R;

public class LoginExitListener extends BaseOnTouchListener {

	public LoginExitListener(PageActivity page) {
		super(page);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity page)
			throws Exception {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.color.gray);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.color.gray_weak);	
			page.hideDialog();
			if(page.getPrintsh()!=null)page.getPrintsh().a();
			page.finish();
			// The finishing page still serves as the context for deleting the cache, since
			// finish() only schedules the end of the activity.
			CacheMgr.deleteAppCache(page);
			INetgeoContext.getApplication().exit();
			break;
		}
		return false;
	}


}
