/*
 * Text input paired with a refresh icon. Touching the icon runs a ResourceCalibrationListener
 * built with the host page, two zero arguments and the class name of ResourceCheckPointActivity.
 * Text, size, hint and hint-color calls all go to the edit box.
 */
package cn.com.belrofen.custom.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.belrofen.business.listener.resmap.ResourceCalibrationListener;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.other.ResourceCheckPointActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

public class CustomLatlng extends LinearLayout {

	private EditText editText;
	private ImageView imageView;
	/**
	 * Stored from the two-argument constructor; the shown code never reads it.
	 */
	private int attrType;
	private PageActivity act;

	public CustomLatlng(Context context) {
		super(context, null);
		init(context);
	}

	/**
	 * Only this constructor supplies a PageActivity, and act is set before init because the icon
	 * listener is created there with it; the other constructors leave act null at that point.
	 */
	public CustomLatlng(PageActivity act, int attrType) {
		super(act, null);
		this.act = act;
		this.attrType = attrType;
		init(act);
	}

	public CustomLatlng(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setText(String text) {
		editText.setText(text);
	}

	public String getText() {
		// Converted through ValidateUtil.toString rather than Editable.toString.
		return ValidateUtil.toString(editText.getText());
	}

	public void setTextSize(int textSize) {
		editText.setTextSize(textSize);
	}

	public void setHint(String text) {
		editText.setHint(text);
	}

	public void setHintColor(int code) {
		editText.setHintTextColor(code);
	}

	public CharSequence getHint() {
		return editText.getHint();
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.gis_custom_loadedit,
				this, true);

		editText = (EditText) findViewById(R.id.gis_gcl_input);
		imageView = (ImageView) findViewById(R.id.gis_gcl_flush);

		// The listener captures act when it is created, so a later change to act would not reach
		// it.
		imageView.setOnTouchListener(new ResourceCalibrationListener(act, 0, 0,
				ResourceCheckPointActivity.class.getName()));
	}

	public void setLayoutParams(LayoutParams params) {
		super.setLayoutParams(params);
	}
}
