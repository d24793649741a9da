/*
 * Routes a view click to a subclass's two-argument onClick, which may throw. Failures are logged
 * and shown as an error dialog on the stored PageActivity.
 */
package cn.com.belrofen.frame.base.listener;

import android.view.View;

import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.frame.base.activity.PageActivity;

public abstract class BaseViewOnClickLinstener implements View.OnClickListener{
	protected String TAG = "BASELISTENER";
	public PageActivity act;

	public BaseViewOnClickLinstener(PageActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View view) {
		try {
			onClick(view ,act);
		}  catch (Exception e) {
			ITag.showError(TAG, e.getMessage(), e);
			act.showDialog("系统异常", e.getMessage()+ e.getCause());
		}
	}
	
	
	public abstract void onClick(View view,PageActivity act) throws Exception;
	

}
