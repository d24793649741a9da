/*
 * On a click, hides the clicked TextView and shows the paired EditText with the same text. It then
 * focuses the EditText and opens the soft keyboard. The stored view must be an EditText and the
 * clicked view a TextView, or the casts throw.
 */
package cn.com.belrofen.custom.listener;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class CustomEdittextListener implements View.OnClickListener
{
	private View view;
	private Context context;

	public CustomEdittextListener(Context context, View view)
	{
		this.view = view;
		this.context = context;
	}

	@Override
	public void onClick(View v)
	{
		this.view.setVisibility(View.VISIBLE);
		v.setVisibility(View.GONE);
		((EditText) this.view).setText(((TextView) v).getText());
		this.view.requestFocus();
		showInputMethod();
	}

	/** 显示软键盘 */
	private void showInputMethod()
	{
		((InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.view, 0);
	}
}
