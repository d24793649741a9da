/*
 * Routes an adapter item click to a subclass's five-argument onItemClick, which may throw. Any
 * exception is logged and reported in an error dialog on the stored PageActivity, so a failing
 * handler does not escape the framework callback.
 */
package cn.com.belrofen.frame.base.listener;

import android.view.View;
import android.widget.AdapterView;

import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.frame.base.activity.PageActivity;

public abstract class BaseOnItemClickListener implements AdapterView.OnItemClickListener {
	protected String TAG = "BASELISTENER";
	public PageActivity act;

	public BaseOnItemClickListener(PageActivity act) {
		this.act = act;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try {
			// The activity passed here is the one given to the constructor.
			onItemClick(arg0, arg1, arg2, arg3, act);
		} catch (Exception e) {
			ITag.showError(TAG, e.getMessage(), e);
			act.showDialog("系统异常", e.getMessage()+ e.getCause());
		}

	}

	public abstract void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3, PageActivity act) throws Exception;

}
