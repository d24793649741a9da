/*
 * Compound control made of a text field and an icon. Text and hint accessors go to the field.
 * Touch listeners are routed to the icon and click listeners to the field, so the two parts can
 * trigger different actions.
 */
package cn.com.belrofen.custom.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.vpipe.R;

/**
 * 自定义输入面板  公共 点对点输入面板 最简单控件
 * （适用于独立使用 综合型控件已经过较大封装不适用）
 * 
 */
public class CustomDropdown extends LinearLayout{
	
	private TextView textView;
	private ImageView imageView;
	
	/**
	 * This constructor inflates the layout through the two-argument constructor.
	 */
	public CustomDropdown(Context context) {
		this(context, null);
	}
	
	public CustomDropdown(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.gis_custom_dropdown, this, true);
		
		textView = (TextView) findViewById(R.id.gis_cd_input);
		imageView = (ImageView) findViewById(R.id.gis_cd_add);
	}
	
	public void setText(String text) {
		textView.setText(text);
	}
	
	public String getText() {
		// Converts through ValidateUtil.toString rather than CharSequence.toString, and the hint
		// getter does the same.
		return toString(textView.getText());
	}
	
	public void setHint(String text) {
		textView.setHint(text);
	}
	
	public String getHint() {
		return toString(textView.getHint());
	}
	
	/**
	 * 转换String
	 */
	private String toString(Object object) {
		return ValidateUtil.toString(object);
	}
	
	/**
	 * 设置图片触摸事件
	 */
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		// Only the icon receives touch events; the control itself gets no touch listener.
		imageView.setOnTouchListener(l);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		// Only the text field is clickable through this method; taps on the icon go to the touch
		// listener instead.
		textView.setOnClickListener(l);
	}

}
