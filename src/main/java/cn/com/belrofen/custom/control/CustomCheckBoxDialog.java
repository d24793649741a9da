/*
 * Builds and shows a multi-select dialog from a list of label/value maps, placing the checkboxes
 * two to a row. Each box starts checked when its value already appears in the shared
 * Const.checkedlist, and each gets its own CommonCheckBoxListener bound to its map. Confirm turns
 * that shared list into a "projectstatus" extra through Util.getProjectStatusValue and restarts
 * the host PageActivity with it, while cancel only dismisses. initUI must run before the title,
 * rows or buttons are touched, because it creates the dialog and finds those views; showDialog
 * then sizes and shows the window.
 */
package cn.com.belrofen.custom.control;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.Util;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.custom.listener.CommonCheckBoxListener;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

/**
 * 自定义复选框Dialog（1复选）
 * 
 */
public class CustomCheckBoxDialog {

	public PageActivity context;
	private Dialog dialog = null;
	private LayoutInflater inflater = null;
	private View dialogView = null;

	/**
	 * 弹出层默认宽度
	 */
	private int width;

	/**
	 * 弹出层默认高度
	 */
	private int height;

	/**
	 * 字典数据查询服务
	 */
	private ResourceQueryService service;

	private TextView text_title;

	/**
	 * 展示层
	 */
	private LinearLayout showLinear;

	/**
	 * A PageActivity is required rather than a plain Context because the confirm handler reads its
	 * intent and calls startPage and finish on it.
	 */
	public CustomCheckBoxDialog(PageActivity context) {
		this.context = context;
		service = PageActivity.serviceFactory
				.getResourceQueryService();
	}

	/**
	 * Each map is read through the keys "label" and "value". An empty list still shows the title
	 * and both buttons, just with no options.
	 */
	public void showCheckResTypeDialog(String text,
			List<Map<String, Object>> resList) {
		initUI(R.layout.gis_common_checkbox_checked);
		text_title.setText(text);
		
		if (resList.size() > 0) {

			LinearLayout linearLayout = null;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			for (int i = 0; i < resList.size(); i++) {
				Map<String, Object> dic = resList.get(i);

				// Even indexes close the previous row and open a new one. With 5 items, row [0,1]
				// is added at i=2 and row [2,3] at i=4, and the lone row [4] is added by the
				// last-item check below. With 4 items, the last-item check adds [2,3].
				if (i % 2 == 0) {
					if (linearLayout != null) {
						showLinear.addView(linearLayout);
					}
					linearLayout = new LinearLayout(context);
					linearLayout.setLayoutParams(params);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);

				}
				CheckBox checkBox = getCheckBox(toString(dic.get("label")),
						toString(dic.get("value")));
				/** 设置默认值 */
				checkBox.setChecked(ValidateUtil.toBoolean(Contains(
						Const.checkedlist, dic)));
				checkBox.setOnCheckedChangeListener(new CommonCheckBoxListener(
						context, dic));

				linearLayout.addView(checkBox);

				if (i == resList.size() - 1) {
					showLinear.addView(linearLayout);
				}
			}
		}
		
		Button button1 = (Button) dialogView
				.findViewById(R.id.gis_gmsl_confirm);
		Button button2 = (Button) dialogView
				.findViewById(R.id.gis_gmsl_canncel);
		
		// Touch listeners rather than click listeners drive both buttons; returning false lets the
		// button's normal touch handling continue.
		button1.setOnTouchListener(confirmListener);
		button2.setOnTouchListener(cancelListener);

		showDialog();
	}
	
	/** 判断元素是否存在 */
	private boolean Contains(List<Map<String, Object>> checkedlist,
			Map<String, Object> dic) {
		// Linear scan that compares the "value" entries as strings and returns on the first match;
		// an empty list gives false. Both maps must carry a non-null "value".
		for (Map<String, Object> map : checkedlist) {
			if (map.get("value").toString()
					.equals(dic.get("value").toString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 公共radioButton点击事件.
	 * 
	 * @param group
	 *            选项集合.
	 * @return
	 */
	private CompoundButton.OnCheckedChangeListener changeListener(
			final RadioGroup group) {
		// The returned listener copies the checked button's tag onto the group, so group.getTag()
		// holds the value of the current choice; unchecking does not clear it.
		return new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					group.setTag(buttonView.getTag());
				}
			}
		};
	}

	/**
	 * 设置Dialog的显示高度
	 */
	private void showDialog() {

		// Places the window 30 pixels down and makes it 60% of the screen height, for example 1152
		// on a 1920-pixel screen. The content is set and the dialog shown only after the
		// attributes are applied.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();/* 设置window */

		params.x = 0;
		params.y = 30;
		params.height = height(0.6);

		dialog.onWindowAttributesChanged(params);

		dialog.setContentView(dialogView);

		dialog.show();
	}

	/**
	 * Bold white-on-blue header row that spans the full width and is given the fixed view id 1.
	 */
	private TextView getTitleText(String text) {
		TextView textView = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		textView.setLayoutParams(params);
		textView.setPadding(1, 1, 1, 1);
		textView.setBackgroundColor(context.getResources().getColor(
				R.color.blue));
		textView.setTextColor(Color.WHITE);
		textView.setText(text);
		textView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		textView.setId(1);

		return textView;
	}

	/**
	 * Weight 1 lets the buttons in a row share the width equally; the tag carries the value that
	 * changeListener copies to the group.
	 */
	private RadioButton getRadioButton(String text, String val,
			RadioGroup radioGroup) {
		RadioButton radioButton = new RadioButton(context);
		radioButton.setButtonDrawable(R.drawable.gis_round_radio);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		params.weight = 1;

		radioButton.setLayoutParams(params);
		radioButton.setText(text);
		radioButton.setTag(val);
		radioButton.setOnCheckedChangeListener(changeListener(radioGroup));

		return radioButton;
	}
	
	/**
	 * The label becomes the visible text and the value is kept in the tag; weight 1 splits each
	 * two-box row into equal halves.
	 */
	private CheckBox getCheckBox(String text, String val) {
		CheckBox checkBox = new CheckBox(context);
		checkBox.setButtonDrawable(R.drawable.gis_round_radio);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		params.weight = 1;

		checkBox.setLayoutParams(params);
		checkBox.setText(text);
		checkBox.setTag(val);

		return checkBox;
	}

	/**
	 * Recreates the dialog, inflater and view on every call, so each show starts from a fresh
	 * layout. It also captures the screen size in pixels, which width() and height() scale: the
	 * inner panel is 90% wide, and the root is 90% wide and 60% high.
	 */
	private void initUI(int layout) {
		dialog = null;
		inflater = null;
		dialogView = null;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		dialog = new Dialog(context, R.style.gis_custom_dialog);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(layout, null);
		width = dm.widthPixels;
		height = dm.heightPixels;

		LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(width(0.9), height(0.6));
		LinearLayout linear = (LinearLayout) dialogView
				.findViewById(R.id.gis_d_context);
		LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(width(0.9), LinearLayout.LayoutParams.WRAP_CONTENT);
		linear.setLayoutParams(cp);
		dialogView.setLayoutParams(dp);

		showLinear = (LinearLayout) dialogView
				.findViewById(R.id.gis_dialog_linear_content);
		text_title = (TextView) dialogView.findViewById(R.id.gis_gmsl_title);
	}
	
	/**
	 * 隐藏对话框
	 */
	public void hideDialog() {
		// Nulls the dialog after dismissing so a second call does nothing; the next show builds a
		// new one through initUI.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	// ***********************************取消修改事件监听***********************************/
	private View.OnTouchListener cancelListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Darkens the button on press and restores its color on release, then dismisses
			// without saving anything.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.color.blue_dark);
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.color.blue);
				hideDialog();
				break;
			default:
				break;
			}
			return false;
		}
	};

	// ***********************************确认修改事件监听***********************************/
	private View.OnTouchListener confirmListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Same press feedback as cancel. On release the dialog is dismissed and the page is
			// reloaded with the current selection.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 当触屏按下时执行
				v.setBackgroundResource(R.color.blue_dark);
				break;
			case MotionEvent.ACTION_UP:
				// 当触屏抬起时执行
				v.setBackgroundResource(R.color.blue);
				hideDialog();
				
				// Expects the host intent to already carry extras; the existing Bundle gets the
				// new status and is put back on the intent.
				Intent confirmintent = context.getIntent();
				Bundle bundle = confirmintent.getExtras();
				bundle.putString("projectstatus",
						Util.getProjectStatusValue(Const.checkedlist));
				confirmintent.putExtras(bundle);
				
				// Starts the same activity class again with the updated intent, then finishes the
				// current instance so only the reloaded page remains.
				context.startPage( new Page(
						context.getClass().getName(), null), confirmintent);    // 重新加载页面
				context.finish();
				break;
			default:
				break;
			}
			return false;
		}
	};
	

	/**
	 * 转换String
	 */
	private String toString(Object object) {
		return ValidateUtil.toString(object);
	}
	
	/**
	 * 根据窗口宽度获取指定尺寸 参数为相对于窗口的自定义比例
	 */
	private int width(double w) {
		// Scales the screen width captured in initUI and truncates to an int, for example 1080 ×
		// 0.9 = 972.
		return (int) (width * w);
	}

	/**
	 * 根据窗口高度获取指定尺寸 参数为相对于窗口的自定义比例
	 */
	private int height(double h) {
		// Scales the captured screen height the same way, for example 1920 × 0.6 = 1152.
		return (int) (height * h);
	}
}
