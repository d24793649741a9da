/*
 * An Android screen that collects one fiber-termination request for a cable section and submits
 * it. Each picker field has a FiberToEndListener whose load() fills the option list, from
 * remote.query or fixed entries, and whose validate() clears the fields after it. Picking an
 * earlier field therefore forces later choices to be made again. initProperty supplies the
 * resource type codes used as query targets, and the intent extras in ps give the owner filter for
 * cable sections. The button's FiberOperatorListener sends the map built by getToendRun.
 */
package cn.com.belrofen.business.view.activity.function.fiber;

import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.function.fiber.FiberOperatorListener;
import cn.com.belrofen.business.listener.function.fiber.FiberToEndListener;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FiberToEndActivity extends PageActivity {
 
	
	/**
	 * Resource type codes used as query targets; they stay empty until initProperty replaces them
	 * with Crypt.getProperty of the matching resConfig entry.
	 */
	public String CABLESECTION = "";
	public String FIBER = "";
	public String ODM = "";
	public String CONNECTOR = "";
	public String DEVICE = "";
	public String GISPORT = "";
	public String CABLETERM = "";
	
 
	/**
	 * Each picker shows the chosen label as text and keeps the chosen id as tag; the validate
	 * overrides reset both together.
	 */
	TextView fiberCablesection, fiberBeginno, fiberEndno, fiberPort, fiberPortno, fiberLength, fiberOrder;
	private Button gis_gfpc_begin;
 
	
	/**
	 * Read only inside listener callbacks, so assigning it after initControl still works once
	 * onCreateActivity has returned.
	 */
	public Bundle ps;
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_fiber_port_connection);
	 
		initTitle(R.string.gis_fiber_toend);
		initControl();
		
		ps = getIntent().getExtras();
	}
	

	public void initTitle(int resourceId) {
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.gis_title);
		TextView backButton = (TextView) relativeLayout.findViewById(R.id.imgvBack);
		TextView centerText = (TextView) relativeLayout.findViewById(R.id.textCenter);
		// Touching the title's back view is handled by BackListener on this activity.
		backButton.setOnTouchListener(new BackListener(FiberToEndActivity.this));
		centerText.setText(resourceId);
	}

	public void initProperty() {

		CABLESECTION = Crypt.getProperty(toString(resConfig.getProperty("RESOURCETYPE_CABLESECTION")));
		FIBER = Crypt.getProperty(toString(resConfig.getProperty("RESOURCETYPE_FIBER")));
		ODM = Crypt.getProperty(toString(resConfig.getProperty("RESOURCETYPE_ODM")));
		CONNECTOR = Crypt.getProperty(toString(resConfig.getProperty("RESOURCETYPE_CONNECTOR")));
		DEVICE = Crypt.getProperty(toString(resConfig.getProperty("RESOURCETYPE_DEVICE")));
		GISPORT = Crypt.getProperty(toString(resConfig.getProperty("RESOURCETYPE_GISPORT")));
		CABLETERM = Crypt.getProperty(toString(resConfig.getProperty("RESOURCETYPE_CABLETERM")));

	}
	
 
	
	/**
	 * Calls initProperty first so the type codes are set before any picker can query with them.
	 */
	public void initControl(){
		
		initProperty();
		
		fiberCablesection = (TextView) findViewById(R.id.gis_gfpc_name);
		fiberBeginno = (TextView) findViewById(R.id.gis_gfpc_beginno);
		fiberEndno = (TextView) findViewById(R.id.gis_gfpc_endno);
		fiberPort = (TextView) findViewById(R.id.gis_gfpc_port);
		fiberPortno = (TextView) findViewById(R.id.gis_gfpc_portno);
		fiberLength = (TextView) findViewById(R.id.gis_gfpc_length);
		fiberOrder = (TextView) findViewById(R.id.gis_gfpc_order);

		gis_gfpc_begin = (Button) findViewById(R.id.gis_gfpc_begin);

		/** 设置光缆段名称选择单击事件*/
		fiberCablesection.setOnTouchListener(new FiberToEndListener(this, "name", "id") {
			@Override
			public void load()throws InterruptedException {
				data.clear();
				// Fetches up to 999 cable sections from page 0, filtered by cableid or termid (per
				// getConditionByCablesection) equal to the extras' resourcesid; a null result
				// leaves the list empty.
				PagedResult pageView = remote.query(CABLESECTION, "", 0, 999,makeBundleParams(getConditionByCablesection(ps),(act.toString(ps.get("resourcesid")))));
				if (pageView != null) {
					data=pageView.getData();
				}

			}

			@Override
			public boolean validate(Map<String, Object> temp, String tagName) {
				// A new cable section invalidates every later choice, so all six dependent fields
				// lose their text and tag.
				fiberBeginno.setText("");
				fiberBeginno.setTag("");
				fiberEndno.setText("");
				fiberEndno.setTag("");
				fiberOrder.setText("");
				fiberOrder.setTag("");
				fiberPort.setText("");
				fiberPort.setTag("");
				fiberPortno.setText("");
				fiberPortno.setTag("");
				fiberLength.setText("");
				fiberLength.setTag("");
				return true;
			}
		});

		/** 设置起始纤序选择单击事件*/
		fiberBeginno.setOnTouchListener(new FiberToEndListener(this, "no", "id","","status") {
			@Override
			public void load() throws Exception {
				data.clear();
				// Start fiber options are the fibers of the section whose id is held in the cable
				// section tag.
				data.addAll(getDatasourceByOrders(ValidateUtil.toLong(fiberCablesection.getTag())));
			}

			@Override
			public boolean validate(Map<String, Object> temp, String tagName) {
				fiberEndno.setText("");
				fiberEndno.setTag("");
				fiberOrder.setText("");
				fiberOrder.setTag("");
				fiberPort.setText("");
				fiberPort.setTag("");
				fiberPortno.setText("");
				fiberPortno.setTag("");
				fiberLength.setText("");
				fiberLength.setTag("");
				// Accepts the pick only if validateOrders passes, which also rejects a null
				// selection map.
				return (validateOrders(temp, ValidateUtil.toInt(fiberEndno.getText()), ValidateUtil.toInt((temp.get(tagName)))));
			}
		});

		/** 设置终止纤序选择单击事件*/
		fiberEndno.setOnTouchListener(new FiberToEndListener(this, "no", "id","", "status") {
			
			@Override
			public void load() throws Exception {
				data.clear();
				data.addAll(getDatasourceByOrders(ValidateUtil.toLong(fiberCablesection.getTag())));
			}


			@Override
			public boolean validate(Map<String, Object> temp, String tagName) {
				fiberOrder.setText("");
				fiberOrder.setTag("");
				fiberPort.setText("");
				fiberPort.setTag("");
				fiberPortno.setText("");
				fiberPortno.setTag("");
				fiberLength.setText("");
				fiberLength.setTag("");
				// The span of fibers in the range, for example start 3 and end 10 give 8.
				int endnum=ValidateUtil.toInt(temp.get(tagName));
				boolean flag = validateOrders(temp,ValidateUtil.toInt(fiberBeginno.getText()), endnum);
				int num=endnum-ValidateUtil.toInt(fiberBeginno.getText()) + 1;
				// Only a valid range rebinds the length picker, whose options run from 1 to the
				// span captured here; an invalid range keeps the previous listener.
				if(flag){
					//长度
					fiberLength.setOnTouchListener(new FiberToEndListener(act, "num", "num"){
						@Override
						public boolean validate(Map<String, Object> temp,String tagName) {
							// The length picker refuses a choice while no end fiber is set.
							if(ValidateUtil.empty(fiberEndno.getText())){
								return false;
							}else{
								return true;
							}
						}
						@Override
						public void load() throws Exception {
							data.clear();
							// Builds entries 1 through num under key "num", e.g. num 8 yields
							// 1..8.
							for(int i = 0; i < num; i++){
								Map<String,Object> item = new HashMap<String,Object>();
								item.put("num",i+1);
								data.add(item);
								
							}                                                                                                               
							
						}
					});
				}
				return flag;
			}
		});

		/** 设置光缆纤序选择单击事件*/
		fiberOrder.setOnTouchListener(new FiberToEndListener(this,"order", "order") {
			@Override
			public boolean validate(Map<String, Object> temp, String tagName) {
				// Choosing a direction only clears the direction field itself before the new value
				// is applied.
				fiberOrder.setText("");
				fiberOrder.setTag("");
				return true;
			}

			@Override
			public void load() throws Exception {
				data.clear();
				Map<String, Object> data1 = new HashMap<String, Object>();
				// The two direction labels; getToendRun sends "1" for the first and "0" for any
				// other text.
				data1.put("order", "正序");
				data.add(data1);
				Map<String, Object> data2 = new HashMap<String, Object>();
				data2.put("order", "倒序");
				data.add(data2);

			}
		});

		/** 设置对应端口选择单击事件*/
		fiberPort.setOnTouchListener(new FiberToEndListener(this,"name", "id","", "aZ") {
			
			@Override
			public boolean validate(Map<String, Object> temp, String tagName) {
				fiberPortno.setText("");
				fiberPortno.setTag("");
				fiberLength.setText("");
				fiberLength.setTag("");
				fiberOrder.setText("");
				fiberOrder.setTag("");
				return true;
			}
			
			@Override
			public void load() throws Exception {
				data.clear();
				// Lists ODM ports of the chosen section; the empty end-side argument means no AZ
				// filter is added.
				data.addAll(getDatasourceByPort(act.toString(fiberCablesection.getTag()),""));
			}
		
		});

		/** 设置对应单元号选择单击事件*/
		fiberPortno.setOnTouchListener(new FiberToEndListener(this,"aliasno", "id") {
			@Override
			public boolean validate(Map<String, Object> temp, String tagName) {
				fiberLength.setText("");
				fiberLength.setTag("");
				fiberOrder.setText("");
				fiberOrder.setTag("");
				return true;
			}

			@Override
			public void load() throws Exception {
				data.clear();
				// Lists connectors of the chosen ODM port; the empty extra arguments leave out the
				// connectorno and cellno filters.
				data.addAll(getDatasourceByPortNo(act.toString(fiberPort.getTag()),"",""));
			}
		});

		/** 添加按钮单击事件*/
		gis_gfpc_begin.setOnTouchListener(new FiberOperatorListener(this, "正在进行纤芯成端操作...") {

			@Override
			public Map<String, Object> getParams() {
				// The request body is rebuilt from the current field state each time the listener
				// asks for it.
				return getToendRun();
			}

			@Override
			public void success() {

			}
		});

	}
	
	/**
	 * Picks the field name that ties cable sections to the opened object: "termid" when objectType
	 * equals CABLETERM ignoring case, otherwise "cableid".
	 */
	public String getConditionByCablesection(Bundle extras){
		String fieldName = "cableid";
		String objectType = toString(extras.get("objectType"));
		if(objectType.equalsIgnoreCase(CABLETERM)){
			fieldName = "termid";
		}
		return fieldName;
	}
	
	/**
	 * 根据光缆段查询可用纤序
	 * @param name    光缆段Id
	 * @return
	 * @throws InterruptedException 
	 */
	public List<Map<String, Object>> getDatasourceByOrders(long name) throws InterruptedException {
		List<Map<String, Object>> tempOrders = new ArrayList<Map<String, Object>>();
		// Asks for up to 999 fibers of the section with ISTOEND set to YES; a null result yields
		// an empty list.
		PagedResult pageView = remote.query(FIBER, "", 0, 999,makeBundleParams("cablesectionid", name,"ISTOEND","YES"));
		
		if (pageView != null) {
			tempOrders = pageView.getData();
		}
		return tempOrders;
	}
	
	/**
	 * 根据光缆段Id和端别取光端口
	 * @param cableId
	 * @param az
	 * @return
	 * @throws InterruptedException 
	 */
	public List<Map<String, Object>> getDatasourceByPort(String cableId, String az) throws InterruptedException {
		List<Map<String, Object>> tempOrders = new ArrayList<Map<String, Object>>();
		Bundle params = makeBundleParams("cablesectionid", cableId);
		// The AZ filter is added only when a non-empty end side is given.
		if(ValidateUtil.notEmpty(az)){
			params.putString("AZ", az);
		}
		PagedResult pageView = remote.query(ODM, "", 0, 999, params);
		if (pageView != null) {
			tempOrders.addAll(pageView.getData());
		}
		return tempOrders;
	}
	
	/**
	 * 根据光端口Id取端口编号 
	 * @param odmId
	 * @param aZ
	 * @param ab1
	 * @throws InterruptedException
	 */
	public List<Map<String, Object>> getDatasourceByPortNo(String odmId, String aZ, String ab1) throws InterruptedException{
		List<Map<String, Object>> tempOrders = new ArrayList<Map<String, Object>>();
		Bundle params = makeBundleParams("odmId", odmId, "connectorstatus", "0");
		// Both connector number and cell number must be non-empty for either filter to be applied.
		if(ValidateUtil.notEmpty(aZ) && ValidateUtil.notEmpty(ab1)){
			params.putString("connectorno", aZ);
			params.putString("cellno", ab1);
		}
		PagedResult pageView = remote.query(CONNECTOR, "", 0, 999, params);
		if (pageView != null) {
			tempOrders.addAll(pageView.getData());
		}
		return tempOrders;
	}
	
	/**
	 * 验证起始纤序终止纤序是否在正确的范围内
	 * @param temp
	 * @param i1
	 * @param i2
	 * @return
	 */
	public boolean validateOrders(Map<String, Object> temp, int i1, int i2) {
		// A null map means no row was chosen, so the user is told to pick a cable section first.
		if (temp == null) {
			showDialog("提示信息", "请先选择光缆段名称");

			return false;
		} else if (i1 > i2) {
			showDialog("提示信息", "起始纤序不能大于终止纤序");
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 纤芯成端处理
	 * @return
	 */
	final Map<String,Object> getToendRun(){
		// The user id is sent as the operator number.
		AgUser user = getAgUser();
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type","fiberOperator");//操作标识
		params.put("cableSectionId",ValidateUtil.toString(fiberCablesection.getTag()));//光缆段Id
		params.put("startFiberNo",ValidateUtil.toString(fiberBeginno.getText()));//起始纤序
		params.put("endFiberNo", ValidateUtil.toString(fiberEndno.getText()));//终止纤序
		// Uses the connector tag from the unit picker, not the ODM port tag.
		params.put("connectorId", ValidateUtil.toString(fiberPortno.getTag()));//光端口Id
		// The step is the text of the length picker, one of 1..num.
		params.put("step", toString(fiberLength.getText()));//步长
		params.put("direction",toString(fiberOrder.getText()).equals("正序")?"1":"0");//正序为1，否则为0
		// Fiber length and attenuation are always sent as "0".
		params.put("fiberLen","0");//光纤长度
		params.put("fiberDecline","0");//光纤衰减
		params.put("operatorid", toString(user.getId()));//操作号码
		params.put("operator", "2");//操作来源
		
		return params;
	}

}
