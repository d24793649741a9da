/*
 * Menu entry made of an icon and a label inside a background layout. Both are taken from custom
 * XML attributes at inflation. The background setters are redirected to the inner layout, so calls
 * on this control recolor that child rather than the outer view.
 */
package cn.com.belrofen.custom.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrofen.vpipe.R;

/**
 *  自定义菜单
 * 
 */
@SuppressLint("Recycle")
public class CustomItemMenu extends LinearLayout{
	
	private ImageView img;
	private TextView text;
	private LinearLayout linearBackground;
	
	public CustomItemMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.gis_custom_item_menu, this, true);
		// Index 0 is a drawable used as the icon's background and index 1 is the label string; a
		// missing label leaves the text null.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.custom_menu);
		
		img = (ImageView) findViewById(R.id.gis_gcim_pic);
		text = (TextView) findViewById(R.id.gis_gcim_text);
		linearBackground = (LinearLayout) findViewById(R.id.gis_gcim_background);
		
		// Falls back to 0 (no background) when the picture attribute is absent.
		int picid = array.getResourceId(0, 0);
		String textid = array.getString(1);
		
		img.setBackgroundResource(picid);
		text.setText(textid);
		
		// Releases the attribute array once both values have been read.
		array.recycle();
	}
	
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		super.setOnTouchListener(l);
	}
	
	/**
	 * 设置图片
	 * @param res
	 */
	public void setImg(int res) {
		// Sets the icon's background rather than its image source, matching how the constructor
		// applies the attribute.
		img.setBackgroundResource(res);
	}
	
	/**
	 * 设置文本
	 * @param res
	 */
	public void setText(int res) {
		text.setText(res);
	}
	
	/**
	 * 设置文本
	 * @param text
	 */
	public void setText(String text) {
		this.text.setText(text);
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		// Redirects to the inner layout; the outer control's own background is left as inflated.
		linearBackground.setBackgroundResource(resid);
	}
	
	@Override
	public void setBackgroundColor(int color) {
		linearBackground.setBackgroundColor(color);
	}
}
