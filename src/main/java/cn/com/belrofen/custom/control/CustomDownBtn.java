/*
 * Compound control holding a label and a progress bar. Callers change the label text and the bar's
 * visibility while a download runs. Click listeners are attached to the label instead of to the
 * whole control.
 */
package cn.com.belrofen.custom.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belrofen.vpipe.R;

/**
 * 自定义下载按钮
 *
 */
public class CustomDownBtn extends LinearLayout{
	
	private Context context;
	private TextView textView;
	private ProgressBar bar;

	public CustomDownBtn(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public CustomDownBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * Called from both constructors. The setters and the click override need the
	 * views it finds.
	 */
	private void init() {
		LayoutInflater.from(context).inflate(R.layout.gis_custom_download, this, true);
		bar = (ProgressBar) findViewById(R.id.gis_gcd_downbar);
		textView = (TextView) findViewById(R.id.gis_gcd_downtext);
	}
	
	/**
	 * 设置文本
	 * @param text
	 */
	public void setText(String text) {
		textView.setText(text);
	}
	
	/**
	 * 设置文本
	 * @param resId
	 */
	public void setText(int resId) {
		textView.setText(resId);
	}
	
	/**
	 * 设置下载进度条
	 * @param visible
	 */
	public void setBarVisible(int visible) {
		// Takes one of the View visibility constants (VISIBLE, INVISIBLE or GONE) and passes it
		// straight to the bar, so the label stays visible regardless.
		bar.setVisibility(visible);
	}
	
	/**
	 * 获取文字
	 * @return
	 */
	public String getText() {
		return textView.getText().toString();
	}
	
	/**
	 * 公共按钮点击事件
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		// The listener is set only on the label and super is not called, so the outer layout
		// itself has no click listener.
		textView.setOnClickListener(listener);
	}

	
}
