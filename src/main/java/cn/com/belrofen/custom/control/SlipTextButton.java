package cn.com.belrofen.custom.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrofen.custom.inteface.OnChangedListener;
import cn.com.belrofen.vpipe.R;

/**
 * 带文字的开关：点击开关切换状态并通知OnChangedListener；setChecked只改变显示
 */
public class SlipTextButton extends LinearLayout {

	private TextView text;
	private ImageView slip;
	private boolean checked;
	private OnChangedListener onChangedListener;

	public SlipTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		text = new TextView(context);
		addView(text, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		slip = new ImageView(context);
		addView(slip, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		slip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(!checked);
				if (onChangedListener != null) {
					onChangedListener.OnChanged(checked);
				}
			}
		});
		setChecked(false);
	}

	public void setText(String text) {
		this.text.setText(text);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		slip.setImageResource(checked ? R.drawable.gis_switch_checked : R.drawable.gis_switch_unchecked);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setOnChangedListener(OnChangedListener onChangedListener) {
		this.onChangedListener = onChangedListener;
	}
}
