/*
 * An Android screen for a fiber jumper operation. The user picks a cable section, then a fiber
 * core, then the A or Z end, and then either a device and device port or an ODM and terminal. Each
 * picker fills its list from a remote query in its FiberToEndListener load, and its validate
 * decides whether the pick is accepted. Picks are kept in view text for display and in view tags
 * for ids, and later pickers read earlier tags, so the cable section must come before the fiber
 * and the device or ODM before its port. Save turns jumperType into one of two parameter maps for
 * FiberOperatorListener.
 */
package cn.com.belrofen.business.view.activity.function.fiber;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.belrofen.business.listener.function.fiber.FiberOperatorListener;
import cn.com.belrofen.business.listener.function.fiber.FiberToEndListener;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FiberJumperActivity extends FiberToEndActivity {
	private Button btnSave;
	private CheckBox jum_copy;
	/**
	 * Each picker shows the chosen name as text and keeps the chosen id as the view tag. The other
	 * pickers and the save maps read these tags.
	 */
	TextView jum_name, jum_fiberno, jum_device, jum_deviceport, jum_odm, jum_odmport;
	private TextView jum_port;
	Spinner spinner;
	/**
	 * Intent extras read by the cable-section load to build its condition and its "resourcesid"
	 * value.
	 */
	Bundle extras;
	/**
	 * Nothing in this class assigns it, so it keeps 0 and is sent as the text "0" in connector2
	 * and aconn2id.
	 */
	private int secondPortId = 0;

	/**
	 * Holds 3 or 4 depending on whether a device port or an ODM terminal was picked last. It
	 * stays -1 until one of them happens.
	 */
	int jumperType = -1;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_fiber_jumper);
		extras = this.getIntent().getExtras();
		initTitle(R.string.gis_fiber_jumper);
		initControl();
	}

	/**
	 * 初始化主控件
	 */
	@Override
	public void initControl() {
		initProperty();
		jum_name = (TextView) findViewById(R.id.gis_gfj_name);
		jum_fiberno = (TextView) findViewById(R.id.gis_gfj_fiber_no);
		jum_port = (TextView) findViewById(R.id.gis_gfj_port);
		jum_device = (TextView) findViewById(R.id.gis_gfj_device);
		jum_deviceport = (TextView) findViewById(R.id.gis_gfj_device_port);
		jum_odm = (TextView) findViewById(R.id.gis_gfj_odm);
		jum_odmport = (TextView) findViewById(R.id.gis_gfj_odm_port);
		jum_copy = (CheckBox) findViewById(R.id.gis_gfj_copy);
		btnSave = (Button) findViewById(R.id.gis_gfj_save);
		spinner = (Spinner) findViewById(R.id.gis_gfj_spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.AZ));
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the selected position, used as an index into the same AZ array that
				// backs the adapter.
				String az = getResources().getStringArray(R.array.AZ)[arg2];
				// Looks up the selected fiber's connector at the chosen end again, so jum_port
				// follows the end.
				getFiberConnector(ValidateUtil.toString(jum_fiberno.getTag()), az);
				// Clears both the device side and the ODM side, so after an end change
				// validatePortConn lets either path be picked again.
				jum_device.setText("");
				jum_device.setTag("");
				jum_deviceport.setText("");
				jum_deviceport.setTag("");
				jum_odm.setText("");
				jum_odm.setTag("");
				jum_odmport.setTag("");
				jum_odmport.setText("");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		/** 显示光缆段 */
		jum_name.setOnTouchListener(new FiberToEndListener(this, "name", "id") {
			@Override
			public boolean validate(Map<String, Object> map, String szval) {
				// Every cable section is accepted.
				return true;
			}

			@Override
			public void load() throws Exception {
				data.clear();
				// The page replaces the cleared list. A null page leaves the list empty.
				PagedResult page = PageActivity.remote.query(CABLESECTION, "", 0, 999, makeBundleParams(getConditionByCablesection(extras), act
						.toString(extras.get("resourcesid"))));
				if (page != null)
					data = page.getData();
			}
		});
		/** 显示芯线 */
		jum_fiberno.setOnTouchListener(new FiberToEndListener(this, "no", "id") {
			@Override
			public boolean validate(Map<String, Object> map, String szval) {
				// Accepts the fiber only when a cable section is already chosen, and fills
				// jum_port with that fiber's connector at the selected end.
				return getFiberConnector(ValidateUtil.toString(map.get("id")), ValidateUtil.toString(spinner.getSelectedItem()));
			}

			@Override
			public void load() throws Exception {
				data.clear();
				// Loads fibers of the chosen cable section, filtered by instatus "1,2,3".
				PagedResult page = PageActivity.remote.query(FIBER, "", 0, 999, makeBundleParams("cablesectionid", ValidateUtil.toInt(jum_name
						.getTag()), "instatus", "1,2,3"));
				if (page != null)
					data = page.getData();
			}
		});
		/** 显示设备 */
		jum_device.setOnTouchListener(new FiberToEndListener(this, "name", "id") {
			@Override
			public boolean validate(Map<String, Object> map, String szval) {
				// A device can be picked only while the ODM and terminal texts are both empty.
				return validatePortConn(jum_odm.getText(), jum_odmport.getText());
			}

			@Override
			public void load() throws Exception {
				data.clear();
				// Loads devices for the selected end of the chosen cable section through the named
				// select and count statements.
				PagedResult page = PageActivity.remote.query(DEVICE, "", 0, 999, makeBundleParams("AZ", ValidateUtil.toString(spinner
						.getSelectedItem()), "cablesectionid", ValidateUtil.toString(jum_name.getTag()), "_SELECT_STATEMENT", "SELECTAZ", "_COUNT_STATEMENT",
						"SELECTAZCOUNT"));
				if (page != null)
					data = page.getData();
			}
		});
		/** 显示设备端口 */
		jum_deviceport.setOnTouchListener(new FiberToEndListener(this, "name", "id") {
			@Override
			public boolean validate(Map<String, Object> map, String szval) {
				boolean ok = validatePortConn(jum_odm.getText(), jum_odmport.getText());
				// Set when a port is accepted. This routes a save to getSaveParams.
				if (ok)
					jumperType = 3;
				return ok;
			}

			@Override
			public void load() throws Exception {
				data.clear();
				// Loads the ports of the device whose id is in jum_device's tag.
				PagedResult page = PageActivity.remote.query(GISPORT, "", 0, 999, makeBundleParams("deviceid", ValidateUtil
						.toInt(jum_device.getTag())));
				if (page != null)
					data = page.getData();
			}
		});
		/** 显示光缆段关联ODM信息 */
		jum_odm.setOnTouchListener(new FiberToEndListener(this, "name", "id") {
			@Override
			public boolean validate(Map<String, Object> map, String szval) {
				// An ODM can be picked only while the device and device port texts are both empty.
				// This keeps the two save paths apart.
				return validatePortConn(jum_device.getText(), jum_deviceport.getText());
			}

			@Override
			public void load() throws Exception {
				data.clear();
				// ODM rows come from getDatasourceByPort, using the cable section id and the
				// selected end.
				data.addAll(getDatasourceByPort(act.toString(jum_name.getTag()), ValidateUtil.toString(spinner.getSelectedItem())));
			}
		});
		/** 显示ODM相关的端口 */
		jum_odmport.setOnTouchListener(new FiberToEndListener(this, "aliasno", "id", "code") {
			@Override
			public boolean validate(Map<String, Object> map, String szval) {
				boolean ok = validatePortConn(jum_device.getText(), jum_deviceport.getText());
				// Set when a terminal is accepted. This routes a save to assocPortConnector.
				if (ok)
					jumperType = 4;
				return ok;
			}

			@Override
			public void load() throws Exception {
				data.clear();
				// Loads every terminal of the chosen ODM, passing empty connector and cell
				// numbers.
				data.addAll(getDatasourceByPortNo(act.toString(jum_odm.getTag()), "", ""));
			}
		});
		
		btnSave.setOnTouchListener(new FiberOperatorListener(this, "正在进行纤芯跳接操作...") {
			@Override
			public Map<String, Object> getParams() throws Exception {
				Map<String, Object> m = new HashMap<String, Object>();
				// Type 3 sends operator "3" and type 4 sends operator "7". With no type, nothing
				// is sent and the listener shows the message.
				if (jumperType == 3) {
					m = getSaveParams();
				} else if (jumperType == 4) {
					m = assocPortConnector();
				} else {
					throw new Exception("请选择需要成端的端子");
				}
				return m;
			}
		});
	}

	/**
	 * 验证，端子与端口只能选择其一
	 * 
	 * @param o1
	 * @param o2
	 * @return
	 */
	final boolean validatePortConn(CharSequence o1, CharSequence o2) {
		// Returns true only when both texts are empty. Otherwise it shows a dialog and returns
		// false, so the picker refuses the selection.
		boolean result = false;
		if (!ValidateUtil.notEmpty(o1) && !ValidateUtil.notEmpty(o2))
			result = true;
		else
			showDialog("提示信息", "端子与端口只能选择其一");
		return result;
	}

	/**
	 * 获取光纤芯线指定端的连接器
	 * 
	 * @param fiberId
	 * @param az
	 * @return
	 */
	@SuppressWarnings("unchecked")
	final boolean getFiberConnector(String fiberId, String az) {
		// The result depends only on whether a cable section is chosen, not on whether a connector
		// row is found.
		boolean sign = !ValidateUtil.empty(jum_name.getTag());
		if (sign)
			try {
				// Asks for at most 3 rows and uses only the first one.
				PagedResult page = remote.query(FIBER, "", 0, 3, makeBundleParams("fiberid", fiberId, "AZ", az, "_SELECT_STATEMENT", "SELECTCONNECTORBYFIBERID"));
				// When no row comes back, jum_port keeps whatever it showed before.
				if (page != null && page.getData().size() > 0) {
					Map<String, Object> m = (Map<String, Object>) page.getData().get(0);
					if (m != null) {
						jum_port.setText(ValidateUtil.toString(m.get("name")));
						jum_port.setTag(ValidateUtil.toString(m.get("id")));
					}
				}

			} catch (InterruptedException e) {
				// Only an interrupted query is caught here. The method still returns true in that
				// case.
				ToastUtil.show(this, "查询纤芯成端端子失败！");
			}
		return sign;
	}

	/**
	 * 获取保存参数
	 */
	final Map<String, Object> getSaveParams() {
		AgUser user = getAgUser();
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("type", "fiberOperator");
		// The device port id is the A side and the fiber's connector id is connector1, sent with
		// operator "3".
		m.put("portId", ValidateUtil.toString(jum_deviceport.getTag()));
		m.put("connector1", ValidateUtil.toString(jum_port.getTag()));
		m.put("connector2", secondPortId+"");
		m.put("bilabel", "");
		m.put("operatorid", toString(user.getId()));
		m.put("operator", "3");
		return m;
	}

	private Map<String, Object> getOtermJump() {
		AgUser u = getAgUser();
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("type", "fiberOperator");
		// Builds an operator "4" map that links the fiber connector id on side A to the ODM
		// terminal id on side Z.
		m.put("aconnid", ValidateUtil.toString(jum_port.getTag()));
		m.put("zconnid", ValidateUtil.toString(jum_odmport.getTag()));
		m.put("aconntype", "");
		m.put("zconntype", "");
		m.put("aconn2id", secondPortId+"");
		m.put("zconn2id", "");
		m.put("abilabel", "");
		m.put("zbilabel", "");
		m.put("operatorid", toString(u.getId()));
		m.put("operator", "4");
		return m;
	}
	
	/**
	 * 获取端口与端子关联参数
	 * @throws InterruptedException 
	 */
	final Map<String, Object> assocPortConnector() throws InterruptedException {
		AgUser u = getAgUser();
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("type", "fiberOperator");
		// cnn1 takes the connector name shown in jum_port, not its id tag. cnn2 takes the terminal
		// view's R.id.tag_one tag.
		m.put("cnn1", toString(jum_port.getText()));
		m.put("cnn2", toString(jum_odmport.getTag(R.id.tag_one)));
		// Both lookups below are remote queries, and an InterruptedException from them reaches
		// getParams.
		m.put("ncnn1", getSecondPortId());
		m.put("ncnn2", getSecondNPortId());
		m.put("operatorid", toString(u.getId()));
		m.put("operator", "7");
		return m;
	}

	private String getPortid() {
		return "";
	}
	
	private String getCellno() {
		// The terminal text is split on "-", so "5-12" gives cell "5".
		return toString(jum_odmport.getText()).split("-")[0];
	}
	
	private String getConnectorno() {
		// For "5-12" this gives connector "12". Text without a "-" throws
		// ArrayIndexOutOfBoundsException here.
		return toString(jum_odmport.getText()).split("-")[1];
	}
	
	private String getSecondNPortId() throws InterruptedException {
		// Looks up the next terminal in the same cell: for "5-12" it queries connector 13 in cell
		// 5, then returns the first row's "code" or "".
		List<Map<String,Object>> l = getDatasourceByPortNo(
				toString(jum_odm.getTag()),
				toString(ValidateUtil.toInt(getConnectorno()) + 1),
				getCellno());
		return (l != null && l.size() > 0) ? toString(l.get(0).get("code")) : "";
	}
	
	private String getSecondPortId() throws InterruptedException {
		// Queries the connector of the next fiber in the same cable section: fiber text "7"
		// queries no 8.
		PagedResult p = remote.query(FIBER, "", 0, 3, makeBundleParams("cablesectionid", 
				ValidateUtil.toString(jum_name.getTag()), "no", ValidateUtil.toInt(jum_fiberno.getText()) + 1,
				"termid", "20869", "_SELECT_STATEMENT", "SELECTCONNECTORBYFIBERID"));
		// Returns the first row's "name", or "" when no row comes back.
		return (p != null && p.getData().size() > 0) ? toString(((Map) p.getData().get(0)).get("name")) : "";
	}
	
}
