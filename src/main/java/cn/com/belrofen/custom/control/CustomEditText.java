/*
 * Pairs a display TextView with an EditText from one layout. The listeners attached in init link
 * them: clicking the label hands the edit box to CustomEdittextListener, and focus changes and
 * typing in the edit box go to listeners that hold the label. Text, hint and tag getters read the
 * label, not the edit box. The input type from the two-argument constructor is applied only when
 * it is non-zero.
 */
package cn.com.belrofen.custom.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.custom.listener.CustomEdittextChangeListener;
import cn.com.belrofen.custom.listener.CustomEdittextFocusListener;
import cn.com.belrofen.custom.listener.CustomEdittextListener;
import cn.com.belrofen.vpipe.R;

/**
 * 自定义可编辑文字
 * 
 */
public class CustomEditText extends LinearLayout {

	private Context context;
	private TextView textView;
	private EditText editText;
	/**
	 * 0 means keep the input type declared in the layout.
	 */
	private int type = 0;

	public CustomEditText(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	/**
	 * type is assigned before init because init applies it while wiring the edit box.
	 */
	public CustomEditText(Context context, int type) {
		super(context);
		this.context = context;
		this.type = type;
		init();
	}
	
	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * 同时设置输入框和显示文本
	 */
	public void setText(String text) {
		// Writes both views directly, so they agree without depending on the text-change listener.
		editText.setText(text);
		textView.setText(text);
	}
	
	public String getText() {
		return textView.getText().toString();
	}
	
	public void setHint(String text) {
		textView.setHint(text);
	}
	
	public void setHintTextColor(int color) {
		textView.setHintTextColor(color);
	}
	
	public String getHint() {
		return textView.getHint().toString();
	}
	
	/**
	 * This overload takes a String and tags the label; View.setTag(Object) still tags the outer
	 * layout.
	 */
	public void setTag(String text) {
		textView.setTag(text);
	}
	
	/**
	 * Overrides View.getTag with a String return that reads the label's tag, not this layout's.
	 */
	@Override
	public String getTag() {
		return ValidateUtil.toString(textView.getTag());
	}

	public void setTextSize(int size) {
		textView.setTextSize(size);
		editText.setTextSize(size);
	}
	
	public void setTextType(int type) {
		// Expects InputType flags and affects only the edit box; the label is unchanged.
		editText.setInputType(type);
	}
	
	public void setLayoutParams(LayoutParams params) {
		super.setLayoutParams(params);
	}

	private void init() {

		LayoutInflater.from(context).inflate(R.layout.gis_custom_edittext,
				this, true);

		editText = (EditText) findViewById(R.id.gis_ce_inputEdit);
		// Non-zero only when the two-argument constructor supplied it; the other constructors keep
		// the layout's type.
		if(type != 0){
			editText.setInputType(type);
		}
		textView = (TextView) findViewById(R.id.gis_ce_inputText);

		textView.setOnClickListener(new CustomEdittextListener(context,
				editText));
		editText.setOnFocusChangeListener(new CustomEdittextFocusListener(
				textView));
		editText.addTextChangedListener(new CustomEdittextChangeListener(
				editText, textView));
	}

}
