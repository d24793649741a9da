/*
 * Runs the fiber-core welding screen, which has a left and a right side, each with a section
 * picker and begin and end fiber pickers, plus three operation buttons. onCreateActivity sets the
 * layout and title, then initControl finds the views and attaches every listener. The fiber
 * pickers depend on the section chosen on the same side, which they read from that section view's
 * tag. Sections come from a remote query filtered by the "resourcesid" entry of ps.
 */
package cn.com.belrofen.business.view.activity.function.fiber;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import cn.com.belrofen.business.listener.function.fiber.FiberOperatorListener;
import cn.com.belrofen.business.listener.function.fiber.FiberToEndListener;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 纤芯管理-熔接
 */
public class FiberWeldingActivity extends FiberToEndActivity {
	TextView leftName;
	private TextView leftBeginNo;
	private TextView leftEndNo;
	TextView rightName;
	private TextView rightBeginNo;
	private TextView rightEndNo;

	private Button btnWelding;
	private Button btnWeldUpdate;
	private Button btnWeldDel;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		// The layout must be set before initControl runs, or findViewById finds none of the views.
		setContentView(R.layout.gis_fiber_welding);
		initTitle(R.string.gis_fiber_welding);
		initControl();
	}

	@Override
	public void initControl() {
		leftName = (TextView) findViewById(R.id.gis_gfw_left_name);
		leftBeginNo = (TextView) findViewById(R.id.gis_gfw_left_beginno);
		leftEndNo = (TextView) findViewById(R.id.gis_gfw_left_endno);

		rightName = (TextView) findViewById(R.id.gis_gfw_right_name);
		rightBeginNo = (TextView) findViewById(R.id.gis_gfw_right_beginno);
		rightEndNo = (TextView) findViewById(R.id.gis_gfw_right_endno);

		btnWelding = (Button) findViewById(R.id.gis_gfw_welding_start);
		btnWeldUpdate = (Button) findViewById(R.id.gis_gfw_welding_update);
		btnWeldDel = (Button) findViewById(R.id.gis_gfw_welding_del);

		// Listeners are attached only after every view is found, because the fiber-picker
		// callbacks read leftName and rightName.
		initListener();
	}

	private void initListener() {
		// 选择段落
		leftName.setOnTouchListener(new FiberToEndListener(this, "name", "id") {

			@Override
			public boolean validate(Map<String, Object> data, String msg) {
				return true;
			}

			@Override
			public void load() throws Exception {
				data.clear();
				data.addAll(getCablesectionList());
			}
		});
		// 起始光纤
		leftBeginNo.setOnTouchListener(new FiberToEndListener(this, "no", "id") {

			@Override
			public boolean validate(Map<String, Object> data, String msg) {
				return validateText(!ValidateUtil.empty(leftName.getTag()), act.toString(leftName.getText()));
			}

			@Override
			public void load() throws Exception {
				data.clear();
				data.addAll(getDatasourceByOrders(ValidateUtil.toLong(leftName.getTag())));
			}
		});
		// 结束光纤
		leftEndNo.setOnTouchListener(new FiberToEndListener(this, "no", "id") {

			@Override
			public boolean validate(Map<String, Object> data, String msg) {
				return validateText(!ValidateUtil.empty(leftName.getTag()), act.toString(leftName.getText()));
			}

			@Override
			public void load() throws Exception {
				data.clear();
				data.addAll(getDatasourceByOrders(ValidateUtil.toLong(leftName.getTag())));
			}
		});
		// 选择段落
		rightName.setOnTouchListener(new FiberToEndListener(this, "name", "id") {

			@Override
			public boolean validate(Map<String, Object> data, String msg) {
				return true;
			}

			@Override
			public void load() throws Exception {
				data.clear();
				data.addAll(getCablesectionList());
			}
		});
		// 起始光纤
		rightBeginNo.setOnTouchListener(new FiberToEndListener(this, "no", "id") {

			@Override
			public boolean validate(Map<String, Object> data, String msg) {
				return validateText(!ValidateUtil.empty(rightName.getTag()), act.toString(rightName.getText()));
			}

			@Override
			public void load() throws Exception {
				data.clear();
				data.addAll(getDatasourceByOrders(ValidateUtil.toLong(rightName.getTag())));
			}
		});
		// 结束光纤
		rightEndNo.setOnTouchListener(new FiberToEndListener(this, "no", "id") {

			@Override
			public boolean validate(Map<String, Object> data, String msg) {
				return validateText(!ValidateUtil.empty(rightName.getTag()), act.toString(rightName.getText()));
			}

			@Override
			public void load() throws Exception {
				data.clear();
				data.addAll(getDatasourceByOrders(ValidateUtil.toLong(rightName.getTag())));
			}
		});

		// 开始熔接
		btnWelding.setOnTouchListener(new FiberOperatorListener(this, "正在进行纤芯熔接操作...") {

			@Override
			public Map<String, Object> getParams() {
				return null;
			}
		});
		// 熔接修改
		btnWeldUpdate.setOnTouchListener(new FiberOperatorListener(this, "正在进行纤芯熔接修改操作...") {

			@Override
			public Map<String, Object> getParams() {
				return null;
			}
		});
		// 熔接删除
		btnWeldDel.setOnTouchListener(new FiberOperatorListener(this, "正在进行纤芯熔接\u522a\u9664操作...") {

			@Override
			public Map<String, Object> getParams() {
				return null;
			}
		});

	}

	/**
	 * <strong>验证选择的光纤</strong> <br>
	 * 未通过时弹出提示框
	 * 
	 * @param data
	 * @param title
	 * @return
	 */
	final boolean validateText(boolean data, String title) {
		// Returns the flag unchanged, and opens a dialog only when the flag is false. The title
		// argument is passed as the dialog's second argument.
		if (!data) {
			showDialog("验证信息", title);
		}
		return data;
	}

	/**
	 * <strong>获取段落列表</strong>
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> getCablesectionList() throws InterruptedException {
		// Starting from an empty list means a null query result gives an empty list rather than
		// null.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// Queries "cablesection_sd" with 0 and 999 as the paging arguments. The "termid" parameter
		// is the "resourcesid" value from ps turned into a string. The unchecked warning is
		// suppressed for the assignment from getData.
		PagedResult result = remote.query("cablesection_sd", "", 0, 999,
				makeBundleParams("termid", toString(ps.get("resourcesid"))));
		if (result != null) {
			data = result.getData();
		}
		return data;
	}

}
