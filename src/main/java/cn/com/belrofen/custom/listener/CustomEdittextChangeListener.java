package cn.com.belrofen.custom.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 输入时把编辑框的内容同步到对应的文本框
 */
public class CustomEdittextChangeListener implements TextWatcher
{
	private EditText editText;
	private TextView textView;

	public CustomEdittextChangeListener(EditText editText, TextView textView)
	{
		this.editText = editText;
		this.textView = textView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		this.textView.setText(this.editText.getText());
	}
}
