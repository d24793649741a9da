/*
 * Handles the button that confirms the customer site location. On release it checks
 * AppInfo.isOpenGps; if that fails, it offers a settings dialog through OpenSetListener, and
 * otherwise it starts a background check. The runnable picks a result code and posts it from
 * finally, so the handler always receives one. On code 0 the handler builds the next step's
 * parameters and shows a coordinates and address dialog whose confirm button is
 * CustomDetailOkListener; other codes show an error message.
 */
package cn.com.belrofen.business.listener.order.custom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.custom.control.CustomRadioGroup;
import cn.com.belrofen.frame.application.AppInfo;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class CustomDetailListener extends BaseOnTouchListener {
	CustomRadioGroup crgUnanmous;

	private Bundle bundle;
	Bundle params;

	public CustomDetailListener(PageActivity act, Bundle b, Bundle bParams,
			CustomRadioGroup crgUnanmous) {
		super(act);
		// Note the pairing: b is stored in params, which supplies the coordinates and ids for the
		// next page, while bParams is stored in bundle, the filter for validateCustomSite.
		this.params = b;
		this.bundle = bParams;
		this.crgUnanmous = crgUnanmous;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event, PageActivity act)
			throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.setBackgroundResource(R.drawable.gis_button_gray_dark);
			break;
		case MotionEvent.ACTION_UP:
			view.setBackgroundResource(R.drawable.gis_button_gray);
			if ((AppInfo.isOpenGps(act)))
				showMessage();
			else {
				act.showDialog("提示信息", "未开启GPS或者网络，是否开启？",
						new OpenSetListener(act, 1));
			}
			break;
		default:
			break;
		}
		return true;
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				act.showProgressDialog("正在验证资源信息...");
			} else if (msg.what == 0) {
				act.hideDialog();
				String x = act.toString(params.get("x"));
				String y = act.toString(params.get("y"));
				// params holds x as longitude and y as latitude. These are renamed, and the search
				// distance is fixed at "500".
				Bundle ps = BundleUtil.makeBundleParams("longitude", x,
						"latitude", y, "distance", "500");
				ps.putBoolean("unanmous", crgUnanmous.isChecked());
				// putAll runs last, so any key in params with the same name, such as distance or
				// unanmous, replaces the value set above.
				ps.putAll(params);
				act.showDialog("经纬度:" + x + "/" + y, "地址信息："
						+ GetLocationManager.getAddressByAMAP(act,
								ValidateUtil.toDouble(y),
								ValidateUtil.toDouble(x)),
						new CustomDetailOkListener(act, ps));
			} else if (msg.what == 2) {
				act.hideDialog();
				act.showDialog("提示信息", "存在未反馈客户站点信息，请反馈后再选择接入点！");
			} else if (msg.what == 3) {
				act.hideDialog();
				act.showDialog("提示信息", "获取定位信息失败!");
			} else if (msg.what == 4) {
				act.hideDialog();
				act.showDialog("提示信息", "请选择客户站点与集团客户地址是否一致！");
			}
		}
	};

	private void showMessage() {
		handler.sendEmptyMessage(1);
		new Thread(run).start();
	}

	Runnable run = new Runnable() {

		@Override
		public void run() {
			// 0: ok, 2: site not fed back, 3: query failed, 4: nothing chosen
			int code = 0;
			try {
				// A value of -1 from the radio group yields code 4 before any remote query runs.
				if (crgUnanmous.isCheckedByInt() == -1) {
					code = 4;
				} else if (!validateCustomSite()) {
					code = 2;
				}
			} catch (InterruptedException e) {
				// An interrupted query is reported the same way as a site not yet fed back, while
				// any other failure maps to 3.
				code = 2;
			} catch (Exception e) {
				code = 3;
			} finally {
				handler.sendEmptyMessage(code);
			}
		}
	};

	// A single customer site must already have been fed back
	final boolean validateCustomSite() throws InterruptedException {
		// Fetches up to 500 rows, starting at 0, of the configured site resource type, filtered by
		// bundle.
		PagedResult rs = PageActivity.getRemote().query(
				act.getResConfigProperty("RESOURCETYPE_SITE"), "", 0, 500,
				bundle);
		if (rs != null && rs.getTotal() > 0) {
			List data = rs.getData();
			// Feedback only matters when exactly one site row comes back. For example, one row
			// with isfeedback 0 returns false, which gives code 2; zero rows or several rows
			// return true.
			if (data.size() == 1) {
				boolean result = true;
				for (int i = 0; i < data.size(); i++) {
					Map map = (Map) data.get(i);
					result = (ValidateUtil.toInt(map.get("isfeedback")) == 1);
				}
				return result;
			}
		}
		return true;
	}
}
