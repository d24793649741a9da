/*
 * When the edit field loses focus, hides it and shows the paired TextView holding the edited text,
 * the reverse of the swap CustomEdittextListener makes.
 */
package cn.com.belrofen.custom.listener;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class CustomEdittextFocusListener implements View.OnFocusChangeListener
{
	private View view;

	public CustomEdittextFocusListener(View view)
	{
		this.view = view;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (!hasFocus)
		{
			v.setVisibility(View.GONE);

			this.view.setVisibility(View.VISIBLE);
			((TextView) this.view).setText(((EditText) v).getText());
		}
	}
}
