/*
 * Builds map-layer selection dialogs from resource types queried through ResourceQueryService,
 * grouped under a title per map special and laid out two per row. Each show method first calls
 * initUI, which creates a fresh Dialog and view and records the screen size, then fills showLinear
 * and calls showDialog, which sizes the window from that recorded height. The single-select
 * variant keeps its choice as the tag of its RadioGroup and runs a map resource query on confirm.
 * The multi-select variant writes each checkbox change through MapCheckLayerListener into the
 * caller's maps, and its buttons only close.
 */
package cn.com.belrofen.custom.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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

import cn.com.belrofen.business.listener.resmap.base.MapCheckLayerListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.handle.resmap.QueryResourceHandler;
import cn.com.belrofen.business.view.activity.gis.sydedex.MapQueryRes;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

import java.util.List;
import java.util.Map;

/**
 * 自定义dialog
 */
public class CustomMapDialog {
	PageActivity context;
	/**
	 * Obtained once from the activity's service factory; every show call reruns its queries
	 * through it.
	 */
	ResourceQueryService service;

	// 用于定义自定义dialog
	private Dialog dialog; // 对话框控件
	private LayoutInflater inflater;// Activity转变器,创建dialog用到
	private View dialogView;
	private TextView text_title;
	/**
	 * Container inside dialogView that the show methods fill; initUI replaces it on each call.
	 */
	private LinearLayout showLinear;// 用于动态加载布局

	/**
	 * Set by initUI; width() and height() scale these, so showDialog sizes correctly only after
	 * initUI has run.
	 */
	private int width;// 手机屏幕宽度
	private int height;// 手机屏幕高度

	public CustomMapDialog(PageActivity context) {
		this.context = context;
		this.service = context.serviceFactory.getResourceQueryService();
	}

	/**
	 * Single-choice variant: title texts and two-button rows go straight into one RadioGroup,
	 * which is then placed in showLinear. The chosen type's id ends up as the group's tag, which
	 * the confirm listener reads together with the map and point given here.
	 */
	public void showSelectResTypeDialog(final IRemote remote, AMap aMap,
			LatLng point) {
		final AMap baiduMap = aMap;
		final LatLng latlng = point;
		initUI(R.layout.gis_map_select_layer);
		List<Map<String, Object>> specialList = service
				.querySpecial(BundleUtil.makeBundleParams("ismap", "1"));

		LinearLayout.LayoutParams params = null;
		LinearLayout linear = null;
		View view = null;
		RadioGroup radioGroup = new RadioGroup(context);
		if (specialList.size() > 0) {
			int i = 0;
			for (Map<String, Object> specialObj : specialList) {
				view = getTitleText(toString(specialObj.get("special_name")));
				radioGroup.addView(view);
				// Reset per special so that, when index 0 starts a new row, the previous special's
				// last row is not added a second time.
				linear = null;
				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				List<Map<String, Object>> resTypeList = service.query(
						"AG_RESOURCETYPE",
						context.makeBundleParams("ismap", 1, "special_id",
								ValidateUtil.toInt(specialObj.get("id"))));

				// Rows hold two buttons: an even index pushes the previous row and starts a new
				// one, and the last index pushes the current row. For 5 types the row for 0–1 is
				// added at i=2, the row for 2–3 at i=4, and the row holding 4 at i=4 after its
				// button; an empty list adds no row.
				for (i = 0; i < resTypeList.size(); i++) {
					Map<String, Object> resTypObj = resTypeList.get(i);
					if (i % 2 == 0) {
						if (linear != null) {
							radioGroup.addView(linear);
						}
						linear = new LinearLayout(context);
						linear.setLayoutParams(params);
						linear.setOrientation(LinearLayout.HORIZONTAL);
					}

					// The button's tag is the resource type id as a string; changeListener copies
					// it onto radioGroup when the button is checked.
					RadioButton rb = getRadioButton(
							toString(resTypObj.get("resource_name")),
							toString(resTypObj.get("id")), radioGroup);
					linear.addView(rb);
					if (i == resTypeList.size() - 1) {
						radioGroup.addView(linear);
					}
				}
			}
		}
		showLinear.addView(radioGroup);

		Button button_confirm = (Button) dialogView
				.findViewById(R.id.gis_gmsl_confirm);
		Button button_canncel = (Button) dialogView
				.findViewById(R.id.gis_gmsl_canncel);

		// Confirm uses a click listener, while cancel uses the touch listener that closes on
		// release.
		button_confirm.setOnClickListener(confirmListener(radioGroup, remote,
				baiduMap, latlng));
		button_canncel.setOnTouchListener(cancelListener);

		showDialog();
	}

	/**
	 * Multi-select variant: the same special and row layout, but with checkboxes added directly to
	 * showLinear. Each box starts checked according to checkedLayers keyed by type id. Each change
	 * goes to a new MapCheckLayerListener sharing allLayers and checkedLayers, so the maps are
	 * updated as boxes change rather than on confirm.
	 */
	public void showCheckResTypeDialog(String title,
			Map<String, List<Object>> allLayers,
			Map<String, Object> checkedLayers) {
		initUI(R.layout.gis_map_select_layer);
		this.text_title.setText(title);

		List<Map<String, Object>> specialList = service
				.querySpecial(BundleUtil.makeBundleParams("ismap", "1"));
		LinearLayout.LayoutParams params = null;
		LinearLayout linear = null;
		View view = null;

		if (specialList.size() > 0) {
			int i = 0;
			for (Map<String, Object> specialObj : specialList) {
				view = getTitleText(toString(specialObj.get("special_name")));
				showLinear.addView(view);
				linear = null;
				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				List<Map<String, Object>> resTypeList = service.query(
						"AG_RESOURCETYPE",
						context.makeBundleParams("ismap", 1, "special_id",
								ValidateUtil.toInt(specialObj.get("id"))));

				for (i = 0; i < resTypeList.size(); i++) {
					Map<String, Object> resTypObj = resTypeList.get(i);
					if (i % 2 == 0) {
						if (linear != null) {
							showLinear.addView(linear);
						}
						linear = new LinearLayout(context);
						linear.setLayoutParams(params);
						linear.setOrientation(LinearLayout.HORIZONTAL);
					}

					CheckBox cb = getCheckBox(
							toString(resTypObj.get("resource_name")),
							toString(resTypObj.get("id")));
					cb.setChecked(ValidateUtil.toBoolean(checkedLayers
							.get(toString(resTypObj.get("id")))));
					cb.setOnCheckedChangeListener(new MapCheckLayerListener(
							context, allLayers, checkedLayers));
					linear.addView(cb);
					if (i == resTypeList.size() - 1) {
						showLinear.addView(linear);
					}
				}
			}
		}

		Button button_confirm = (Button) dialogView
				.findViewById(R.id.gis_gmsl_confirm);
		Button button_canncel = (Button) dialogView
				.findViewById(R.id.gis_gmsl_canncel);

		// Both buttons only close the dialog, because the checkbox listeners have already applied
		// the selections.
		button_confirm.setOnTouchListener(cancelListener);
		button_canncel.setOnTouchListener(cancelListener);

		showDialog();
	}

	/**
	 * Built once for each radio button of radioGroup; only a check, not an uncheck, triggers any
	 * work.
	 */
	private CompoundButton.OnCheckedChangeListener changeListener(
			final RadioGroup radioGroup) {
		return new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Rows sit inside their own layouts, so the group does not uncheck the others.
					for (int i = 0; i < radioGroup.getChildCount(); i++) {
						View child = radioGroup.getChildAt(i);
						// Only row layouts are scanned; the title TextViews added to the same
						// group are skipped.
						if (child instanceof LinearLayout) {
							LinearLayout row = (LinearLayout) child;
							for (int j = 0; j < row.getChildCount(); j++) {
								View item = row.getChildAt(j);
								if (item != buttonView && item instanceof CompoundButton) {
									((CompoundButton) item).setChecked(false);
								}
							}
						}
					}
					// The checked button's tag, the type id, becomes the group's tag for
					// confirmListener; unchecking does not clear it.
					Object tag = buttonView.getTag();
					radioGroup.setTag(tag);
				}
			}
		};
	}

	/**
	 * On click, reads the selected type id from the group's tag, loads that AG_RESOURCETYPE
	 * record, and starts MapQueryRes.queryResource with a new QueryResourceHandler, the map and
	 * the point, then closes the dialog.
	 */
	private View.OnClickListener confirmListener(final RadioGroup radioGroup,
			final IRemote remote, final AMap aMap, final LatLng point) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QueryResourceHandler handler = new QueryResourceHandler(context);
				Map<String, Object> resTypeObj = service.query("AG_RESOURCETYPE", ValidateUtil.toInt(radioGroup.getTag()));
				MapQueryRes.queryResource(context, remote, point, aMap, resTypeObj,handler);
				hideDialog();
			}
		};
	}

	/**
	 * Shared by the buttons: pressing darkens the background, and releasing restores it and
	 * dismisses. Returning false leaves the event unconsumed, so the view's own touch handling and
	 * click listeners still run.
	 */
	private View.OnTouchListener cancelListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.color.blue_dark);
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.color.blue);
				hideDialog();
				break;
			}
			return false;
		}
	};

	/**
	 * Places the window 30 pixels down, with a height of 60% of the screen height recorded by
	 * initUI; a 1920-pixel screen gives 1152. The view is set as content before show.
	 */
	private void showDialog() {
		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();

		wl.x = 0;
		wl.y = 30;
		wl.height = (height(0.6));
		dialog.onWindowAttributesChanged(wl);

		dialog.setContentView(dialogView);
		dialog.show();
	}

	private TextView getTitleText(String txt) {
		TextView title = new TextView(context);
		title.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		title.setPadding(1, 1, 1, 1);
		title.setBackgroundColor(context.getResources().getColor(R.color.blue));
		title.setTextColor(Color.WHITE);
		title.setText(txt);
		title.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		title.setId(1);
		return title;
	}

	private RadioButton getRadioButton(String text, String tag,
			RadioGroup radioGroup) {
		RadioButton rb = new RadioButton(context);
		rb.setButtonDrawable(R.drawable.gis_round_radio);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1f;
		rb.setLayoutParams(params);
		rb.setText(text);
		rb.setTag(tag);
		rb.setOnCheckedChangeListener(changeListener(radioGroup));
		return rb;
	}

	private CheckBox getCheckBox(String text, String tag) {
		CheckBox cb = new CheckBox(context);
		cb.setButtonDrawable(R.drawable.gis_round_radio);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1f;
		cb.setLayoutParams(params);
		cb.setText(text);
		cb.setTag(tag);
		return cb;
	}

	/**
	 * Drops the previous dialog references, then builds a new Dialog with the custom style and
	 * inflates layoutId without a parent, so each call yields a separate view tree; an earlier
	 * dialog is not dismissed here.
	 */
	private void initUI(int layoutId) {
		this.dialog = null;
		this.inflater = null;
		this.dialogView = null;

		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		this.dialog = new Dialog(context, R.style.gis_custom_dialog);

		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dialogView = inflater.inflate(layoutId, null);

		this.width = metric.widthPixels;
		this.height = metric.heightPixels;

		// The root is 90% of screen width by 60% of height, and the content area is 90% wide with
		// wrapped height; for 1080×1920 that is 972×1152.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width(0.9), height(0.6));
		LinearLayout content = (LinearLayout) dialogView
				.findViewById(R.id.gis_d_context);
		content.setLayoutParams(new LinearLayout.LayoutParams(width(0.9),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		dialogView.setLayoutParams(params);

		this.showLinear = (LinearLayout) dialogView
				.findViewById(R.id.gis_dialog_linear_content);
		// Keeps the list area at least a quarter of the screen height, 480 pixels on a 1920-pixel
		// screen, even when no types are returned.
		showLinear.setMinimumHeight(height(0.25));
		this.text_title = (TextView) dialogView.findViewById(R.id.gis_gmsl_title);
	}

	/**
	 * Nulls dialog after dismissing, so a second call does nothing and showing again needs a new
	 * initUI.
	 */
	public void hideDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private String toString(Object val) {
		return ValidateUtil.toString(val);
	}

	/**
	 * Truncates toward zero, e.g. 1080 * 0.9 = 972.0 gives 972.
	 */
	private int width(double value) {
		return (int) (width * value);
	}

	private int height(double value) {
		return (int) (height * value);
	}

}
