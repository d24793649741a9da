/*
 * Routes a dialog button click to a subclass's three-argument onClick, which may throw. Any
 * exception is logged through ITag and shown in an error dialog on the held PageActivity instead
 * of escaping the callback.
 */
package cn.com.belrofen.frame.base.listener;

import android.content.DialogInterface;

import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.frame.base.activity.PageActivity;

public abstract class BaseDialogOnClickListener implements DialogInterface.OnClickListener{
	protected String TAG = "BASELISTENER";
	protected PageActivity act;

	public BaseDialogOnClickListener(PageActivity act) {
		this.act = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)  {
		try {
			onClick(dialog, which, act);
		}  catch (Exception e){
			ITag.showError(TAG, e.getMessage(), e);
			// When the exception has no cause, string concatenation appends the literal text
			// "null" to the message.
			act.showDialog("系统异常", e.getMessage()+ e.getCause());
		}
	}

	public abstract void onClick(DialogInterface dialog, int which ,PageActivity act) throws Exception ;
}
