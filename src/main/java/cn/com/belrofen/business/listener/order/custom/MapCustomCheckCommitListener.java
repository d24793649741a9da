/*
 * When a touch is released, shows a progress dialog and, on a worker thread, makes two remote
 * updates for the row's customer. First it updates the "xcustomer" check record built from the
 * row's checkboxes, then the "orderresource" record that links the order, resource type and
 * customer with status 1 and every counter at 0. The handler then shows COMMIT_MSG, which says
 * whether the commit succeeded.
 */
package cn.com.belrofen.business.listener.order.custom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import java.util.Map;

/**
 * 现场核查定制提交事件
 */
public class MapCustomCheckCommitListener extends BaseOnTouchListener {

	/**
	 * Row data. This class reads "orderid", "customerid", "customtypeid", "id", "name",
	 * "resource_name", "geox" and "geoy" from it.
	 */
	Map<String, Object> map;
	private View rowView;

	public MapCustomCheckCommitListener(PageActivity act, View rowView, Map<String, Object> map) {
		super(act);
		this.map = map;
		this.rowView = rowView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.drawable.gis_button_frame_blue_dark);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.drawable.gis_button_frame_blue);
			handler.sendEmptyMessage(1);
			new Thread(commitRun).start();
			break;
		}
		return true;
	}

	/**
	 * Set by the worker thread before message 0 and read by the handler when that message arrives.
	 */
	String COMMIT_MSG = "";
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				act.showProgressDialog("正在提交数据...");
			} else if (msg.what == 0) {
				act.hideDialog();
				act.showDialog("提示信息", COMMIT_MSG);
			}
		}
	};

	Runnable commitRun = new Runnable() {
		@Override
		public void run() {

			try {
				// 提交现场核查数据
				Bundle bundle = getParameterBundle();
				// getParameterBundle adds no order or record ids, so they are added here. If this
				// first update throws, the orderresource update is skipped and the failure text is
				// shown.
				bundle.putInt("orderid", ValidateUtil.toInt(map.get("orderid")));
				bundle.putInt("id", ValidateUtil.toInt(map.get("customerid")));
				PageActivity.getRemote().update("xcustomer", bundle);

				// 跟新工单资源信息
				Bundle orderResParams = BundleUtil.makeBundleParams(//
						"orderid", ValidateUtil.toInt(map.get("orderid")),//
						"resourcetypeid", ValidateUtil.toInt(map.get("customtypeid")),//
						"resourcesid", ValidateUtil.toInt(map.get("customerid")),//
						"status", 1,//
						"cablesys", 0, "cablecheck", 0, "cablescene", 0, //
						"transsys", 0, "transcheck", 0, "transscene", 0, //
						"gponsys", 0, "gponcheck", 0, "gponscene", 0,//
						"ispager", 0);
				PageActivity.getRemote().update("orderresource", orderResParams);

				COMMIT_MSG = "数据提交成功！";
			} catch (Exception e) {
				COMMIT_MSG = "数据提交失败，错误信息：" + e.getMessage();
			} finally {
				// Sends 0 on success and on failure; COMMIT_MSG holds the matching text.
				handler.sendEmptyMessage(0);
			}

		}
	};

	/**
	 * Fills either the sys* fields or the user* fields from the row, and the other group stays as
	 * empty strings and 0. Coverage is the comma-joined tags of the checked boxes in the order
	 * pon, fiber, trans, no. For example, with pon and trans checked and tags P and T, result is
	 * "P,T," and the trailing comma is cut to "P,T". checkstatus is always "2".
	 */
	final Bundle getParameterBundle() {
		String usercovertype = "";
		String userrestype = "";
		String userresname = "";
		int userresid = 0;

		String syscovertype = "";
		String sysresname = "";
		String sysrestype = "";
		int sysresid = 0;

		CheckBox select_checked = (CheckBox) rowView.findViewById(R.id.gis_gcli_select_checked);
		// Only select_checked may be missing from rowView; the four coverage boxes are used without a
		// null check.
		CheckBox pon = (CheckBox) rowView.findViewById(R.id.gis_gcli_pon);
		CheckBox fiber = (CheckBox) rowView.findViewById(R.id.gis_gcli_fiber);
		CheckBox trans = (CheckBox) rowView.findViewById(R.id.gis_gcli_trans);
		CheckBox nobox = (CheckBox) rowView.findViewById(R.id.gis_gcli_no);
		String result = "";

		// A missing or unchecked select box records the row as the system's resource; a checked
		// one records it as the user's.
		if (select_checked == null || !select_checked.isChecked()) {
			if (pon.isChecked())
				result = result + pon.getTag() + ",";
			if (fiber.isChecked())
				result = result + fiber.getTag() + ",";
			if (trans.isChecked())
				result = result + trans.getTag() + ",";
			if (nobox.isChecked())
				result = result + nobox.getTag() + ",";

			syscovertype = result;
			// The trailing comma is cut only when notEmpty accepts the string, so no boxes checked
			// gives an empty coverage value.
			if (ValidateUtil.notEmpty(result))
				syscovertype = result.substring(0, result.length() - 1);
			sysresid = ValidateUtil.toInt(map != null ? map.get("id") : 0);
			sysresname = ValidateUtil.toString(map != null ? map.get("name") : "");
			sysrestype = ValidateUtil.toString(map.get("resource_name"));
		} else {
			if (pon.isChecked())
				result = result + pon.getTag() + ",";
			if (fiber.isChecked())
				result = result + fiber.getTag() + ",";
			if (trans.isChecked())
				result = result + trans.getTag() + ",";
			if (nobox.isChecked())
				result = result + nobox.getTag() + ",";

			usercovertype = result;
			if (ValidateUtil.notEmpty(result))
				usercovertype = result.substring(0, result.length() - 1);
			userresid = ValidateUtil.toInt(map != null ? map.get("id") : 0);
			userrestype = ValidateUtil.toString(map.get("resource_name"));
			userresname = ValidateUtil.toString(map != null ? map.get("name") : "");
		}

		Bundle bundle = BundleUtil.makeBundleParams(//
				"checkstatus", "2", //
				"syscovertype", syscovertype, //
				"sysrestype", sysrestype, //
				"sysresname", sysresname, //
				"sysresid", sysresid, //
				"usercovertype", usercovertype, //
				"userrestype", userrestype, //
				"userresname", userresname, //
				"userresid", userresid, //
				"geox", ValidateUtil.toString(map.get("geox")),//
				"geoy", ValidateUtil.toString(map.get("geoy")));
		return bundle;
	}
}
