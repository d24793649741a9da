/*
 * A two-choice yes/no control inflated from a layout, with a label and two radio buttons whose
 * state is exposed either as a boolean or as the YES/NO codes.
 */
package cn.com.belrofen.custom.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.belrofen.vpipe.R;

public class CustomRadioGroup extends LinearLayout {
	
	public static final int NO = 0;
	public static final int YES = 1;

	private RadioButton rbYes;
	private RadioButton rbNo;
	private TextView gis_gcr_isselect;

	public CustomRadioGroup(Context context) {
		super(context, null);
		init(context);
	}

	public CustomRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Sets both buttons explicitly, so exactly one is checked regardless of whether the layout
	 * groups them.
	 */
	public void setChecked(boolean ok) {
		rbYes.setChecked(ok);
		rbNo.setChecked(!ok);
	}

	public void setRadioText(String text, String yes, String no) {
		gis_gcr_isselect.setText(text);
		rbYes.setText(yes);
		rbNo.setText(no);
	}

	public void setTextSize(int size) {
		gis_gcr_isselect.setTextSize(size);
		rbYes.setTextSize(size);
		rbNo.setTextSize(size);
	}

	/**
	 * True only when the yes button is checked; no button checked also gives false.
	 */
	public boolean isChecked() {
		return rbYes.isChecked();
	}
	
	/**
	 * Returns YES or NO, or -1 when neither button is checked, which lets callers tell "no answer"
	 * apart from "no".
	 */
	public int isCheckedByInt(){
		int value = -1 ;
		if(rbYes.isChecked()){
			value = YES;
		}
		else if(rbNo.isChecked()){
			value = NO;
		}
		return value;
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.gis_custom_radio, this, true);
		rbYes = (RadioButton) findViewById(R.id.gis_gcr_yes);
		rbNo = (RadioButton) findViewById(R.id.gis_gcr_no);
		gis_gcr_isselect = (TextView) findViewById(R.id.gis_gcr_isselect);
	}

	/**
	 * Overload that picks the target button by NO or YES; any other radioID is ignored. It does
	 * not replace the view's own single-argument setOnClickListener.
	 */
	public void setOnClickListener(View.OnClickListener listener, int radioID) {
		switch (radioID) {
		case NO:
			rbNo.setOnClickListener(listener);
			break;
		case YES:
			rbYes.setOnClickListener(listener);
			break;
		}
	}

}
