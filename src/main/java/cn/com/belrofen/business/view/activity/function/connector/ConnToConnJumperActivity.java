package cn.com.belrofen.business.view.activity.function.connector;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.belrofen.business.listener.function.fiber.FiberToEndListener;
import cn.com.belrofen.business.view.activity.function.fiber.FiberToEndActivity;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConnToConnJumperActivity extends FiberToEndActivity {
	private Button btnSave;
	private CheckBox cbCopy;
	private TextView tvOdmConn;
	private TextView tvDevicePort;
	TextView tvDevice, tvOdm;
	Bundle extras;
	/*
	 * 1、3: 按站点查询, 2: 设备端口, 4: ODM端子
	 */

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_conntoconn_jumper);
		extras = getIntent().getExtras();
		tvDevice = (TextView) findViewById(R.id.gis_gfj_device);
		tvDevicePort = (TextView) findViewById(R.id.gis_gfj_device_port);
		tvOdm = (TextView) findViewById(R.id.gis_gfj_odm);
		tvOdmConn = (TextView) findViewById(R.id.gis_gfj_odm_port);
		cbCopy = (CheckBox) findViewById(R.id.gis_gfj_copy);
		btnSave = (Button) findViewById(R.id.gis_gfj_save);
		init();

	}

	private void init() {
		// Both rows on this screen pick an ODM and then a connector. Types 1 and 3 list by site.
		// Type 4 lists by the ODM held in tvOdm's tag, type 5 by the ODM held in tvDevice's tag.
		tvDevice.setOnTouchListener(getListener(1, "odm_sd", "name", "id"));
		tvDevicePort.setOnTouchListener(getListener(5, "connector_sd", "name", "id"));
		tvOdm.setOnTouchListener(getListener(3, "odm_sd", "name", "id"));
		tvOdmConn.setOnTouchListener(getListener(4, "connector_sd", "name", "id"));
	}

	private FiberToEndListener getListener(final int type, final String obj, final String name, final String id) {
		return new FiberToEndListener(this, name, id) {

			// Accepts every row whatever the filter text.
			@Override
			public boolean validate(Map<String, Object> tag, String filter) {
				return true;
			}

			@Override
			public void load() throws Exception {
				// Clearing first stops repeated touches from piling up duplicate rows.
				data.clear();
				Bundle params = new Bundle();
				// Types 2 and 5 need tvDevice's tag and type 4 needs tvOdm's tag, so the parent must be
				// chosen first. Any other type sends an empty Bundle.
				if (type == 1 || type == 3) {
					params = makeBundleParams("sitecode", act.toString(extras.get("sitecode")));
				} else if (type == 2) {
					params = makeBundleParams("deviceid", act.toString(tvDevice.getTag()), "status", "1");
				} else if (type == 4) {
					params = makeBundleParams("odmid", act.toString(tvOdm.getTag()));
				} else if (type == 5) {
					params = makeBundleParams("odmid", act.toString(tvDevice.getTag()));
				}
				data.addAll(getData(obj, params));
			}
		};
	}

	final List<Map<String, Object>> getData(String obj, Bundle params) throws InterruptedException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Fetches at most 999 rows from offset 0 with an empty filter.
		PagedResult presult = remote.query(obj, "", 0, 999, params);
		if (presult != null && presult.getData().size() > 0) {
			list = presult.getData();
		}
		// Returns an empty list, never null, when the query yields nothing.
		return list;
	}
}
