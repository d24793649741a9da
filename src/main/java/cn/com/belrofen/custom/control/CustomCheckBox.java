/*
 * Compound control that inflates a layout holding a checkbox and a label. The constructor sizes
 * the checkbox and styles the label from custom XML attributes. Afterwards it exposes the checked
 * state and the label text, and setters can change only the label or make the checkbox square.
 */
package cn.com.belrofen.custom.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.vpipe.R;

/**
 * 自定义复选框
 * 
 */
public class CustomCheckBox extends LinearLayout {
	
	private TextView textView;
	private CheckBox checkBox;
	
	public CustomCheckBox(Context context) {
		this(context, null);
	}
	
	public CustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.gis_custom_checkbox, this, true);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.customcheckbox);
		
		checkBox = (CheckBox) findViewById(R.id.gis_checkbox);
		textView = (TextView) findViewById(R.id.gis_textview);
		
		// Attributes are read by position in the styleable: index 0 becomes the checkbox height
		// and index 1 its width, both defaulting to 18 when absent, and index 2 is the label size,
		// defaulting to 12.
		float dimension = array.getDimension(0, 18);
		float width = array.getDimension(1, 18);
		float textSize = array.getDimension(2, 12);
		String text = array.getString(3);
		
		// LayoutParams takes width first, so the value read second is passed first; with no
		// attributes the box is 18 by 18.
		LayoutParams params = new LayoutParams((int)width, (int)dimension);
		
		checkBox.setLayoutParams(params);
		textView.setTextSize(textSize);
		textView.setText(text);
	}
	
	/**
	 * 获取选中状态
	 * @return boolean
	 */
	public boolean isChecked() {
		return checkBox.isChecked();
	}
	
	
	public String getText() {
		return ValidateUtil.toString(textView.getText());
	}
	
	/**
	 * 设置文本
	 * @param text
	 */
	public void setText(String text) {
		textView.setText(text);
	}
	
	/**
	 * 设置尺寸
	 * @param dimension
	 */
	public void setDimension(int dimension) {
		// Gives the checkbox equal width and height, replacing whatever size the XML attributes
		// set.
		LayoutParams params = new LayoutParams(dimension, dimension);
		checkBox.setLayoutParams(params);
	}
}
