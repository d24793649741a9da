/*
 * A LinearLayout pairing an inflated text field with a refresh icon; tapping the icon fills the
 * field with one attribute of the device's current location. A click queues a BEGIN message and
 * then a lookup runnable on the same handler, so the "locating" text is shown before the lookup
 * runs. The runnable stores its result in the shared location field and sends END, and handling
 * END picks the value to show by attrType.
 */
package cn.com.belrofen.custom.control;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

/**
 * 点击刷新获取定位信息的EditText
 *
 */
public class CustomLoadEdit extends LinearLayout implements OnClickListener {

	public static final String KEY_ADDR = "ADDRESS_MAP";

	/**
	 * Set only by the PageActivity constructor; the other constructors leave act null and attrType
	 * 0.
	 */
	PageActivity act;
	/**
	 * Chooses which location attribute the END message writes into the field; see the switch in
	 * handler.
	 */
	int attrType;

	private static final int END = 0;
	private static final int BEGIN = 1;

	private ImageView imageView;
	EditText editText;

	public CustomLoadEdit(PageActivity act, int attrType) {
		super(act, null);
		this.act = act;
		this.attrType = attrType;
		init(act);
	}

	public CustomLoadEdit(Context context) {
		super(context, null);
		init(context);
	}

	public CustomLoadEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 设置值
	 * 
	 * @param value
	 */
	public void setText(String value) {
		editText.setText(value);
	}
	
	public String getText(){
		return ValidateUtil.toString( editText.getText());
	}

	/**
	 * 设置字体大小
	 * 
	 * @param size
	 */
	public void setTextSize(int size) {
		editText.setTextSize(size);
	}

	/**
	 * 设置内容为空时的显示值
	 * 
	 * @param hint
	 */
	public void setHint(String hint) {
		editText.setHint(hint);
	}

	/**
	 * 设置hint颜色
	 * 
	 * @param color
	 */
	public void setHintColor(int color) {
		editText.setHintTextColor(color);
	}

	public CharSequence getHint() {
		return editText.getHint();
	}

	/**
	 * Inflates the layout into this view and binds the input and the refresh icon; every
	 * constructor calls it, so editText is non-null once construction ends.
	 */
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.gis_custom_loadedit, this, true);
		editText = (EditText) findViewById(R.id.gis_gcl_input);
		imageView = (ImageView) findViewById(R.id.gis_gcl_flush);
		imageView.setOnClickListener(this);
	}

	public void setLayoutParams(LayoutParams params) {
		super.setLayoutParams(params);
	}

	/**
	 * 处理异步
	 */

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String value = "";
			if (msg.what == BEGIN) {
				value = "正在定位...";
			} else if (msg.what == END) {
				if (location == null) {
					value = "定位失败,请重新获取...";
				} else {
					// attrType 0, the value left by the Context constructors, matches no case, so
					// value stays empty and the field is cleared.
					switch (attrType) {
					case 5: // 经度
						value = ValidateUtil.toString(location.getLongitude());
						break;
					case 6: // 纬度
						value = ValidateUtil.toString(location.getLatitude());
						break;
					case 7: // 定位方式
						value = location.getProvider();
						// The provider result becomes read-only by dropping focusability; nothing
						// here restores it, so later refreshes keep the field unfocusable.
						editText.setFocusable(false);
						break;
					case 11: // 地址
						value = act.toString(location.getExtras()
								.get("desc"));
						break;
					}
				}
			}
			editText.setText(value);
		}
	};

	/**
	 * Written by runnable and read when END is handled; both run on handler's looper, and END is
	 * sent only after the write, so the handler sees the new value.
	 */
	Location location;
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			location = GetLocationManager.currentLocationInfo(act);
			handler.sendEmptyMessage(END);
		}
	};

	@Override
	public void onClick(View only_v) {
		handler.sendEmptyMessage(BEGIN);
		// Posted after the BEGIN message on the same queue, so the progress text is displayed
		// before the lookup starts.
		handler.post(runnable);
	}
}
