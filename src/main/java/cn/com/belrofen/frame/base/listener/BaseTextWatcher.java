/*
 * Forwards the three TextWatcher callbacks to abstract versions that also receive the
 * PageActivity. Each forwarded call is guarded so a failure shows an error dialog instead of
 * escaping the text-change dispatch.
 */
package cn.com.belrofen.frame.base.listener;

import android.text.Editable;
import android.text.TextWatcher;

import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.frame.base.activity.PageActivity;

public abstract class BaseTextWatcher implements TextWatcher {
	protected String TAG = "BASELISTENER";
	protected PageActivity act;

	public BaseTextWatcher(PageActivity act) {
		this.act = act;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		try {
			beforeTextChanged(s, start, count, after, act);
		} catch (Exception e) {
			// Only this callback logs through ITag. The other two print the stack trace instead.
			ITag.showError(TAG, e.getMessage(), e);
			act.showDialog("系统异常", e.getMessage()+ e.getCause());
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		try {
			onTextChanged(s, start, before, count, act);
		} catch (Exception e) {
			e.printStackTrace();
			act.showDialog("系统异常", e.getMessage()+ e.getCause());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

		try {
			afterTextChanged(s, act);
		} catch (Exception e) {
			e.printStackTrace();
			act.showDialog("系统异常", e.getMessage()+ e.getCause());
		}
	}

	/**
	 * These abstract methods declare no checked exceptions, so the surrounding catch blocks only
	 * ever see unchecked ones.
	 */
	public abstract void beforeTextChanged(CharSequence s, int start, int count, int after, PageActivity act);

	public abstract void onTextChanged(CharSequence s, int start, int before, int count, PageActivity act);

	/**
	 * The Editable may be modified here, and any change fires these callbacks again.
	 */
	public abstract void afterTextChanged(Editable s, PageActivity act);
}
