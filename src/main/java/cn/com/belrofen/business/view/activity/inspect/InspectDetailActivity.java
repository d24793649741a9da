/*
 * Shows and saves an inspection record for one resource, identified by a scanned code in the
 * launch extras. Creation checks the code, then posts a lookup that fills the form and the cs list
 * from the checkres query, and switches the operation from add to modify when rows come back. Cs
 * entries are edited in InspectCSDetailActivity, and each returned list replaces cslist through
 * onActivityResult. A room can be picked through the selection dialog or through the room image
 * screen. Saving validates the form, builds a JSON list from the cs entries or from one rack-only
 * map, and posts it to the add or update endpoint that oprType selects.
 */
package cn.com.belrofen.business.view.activity.inspect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.inspect.InspectCsAdapter;
import cn.com.belrofen.business.adapter.inspect.SpinnerItem;
import cn.com.belrofen.business.dialog.CustomDialogWithButton;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.listener.inspect.InspectRegionOnClickListener;
import cn.com.belrofen.business.listener.inspect.InspectRegionSelectItemListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.Util;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.frame.auto.query.AutoCreateQuery;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：巡检详情页 
 * 类名称：InspectDetailActivity
 *
 */
public class InspectDetailActivity extends PageActivity implements OnClickListener {

	private TextView resname; // 资源名称标签
	private TextView digcode; // 串号标签
	private TextView roomlabel; // 机房名称标签
	private TextView address; // 机房内部位置标签
	private TextView capacity; // 机架容量标签
	private TextView subrack; // 子机架数量标签
	private TextView orientationlabel; // 盘片方向标签
	private TextView commentlabel; // 备注标签
	private TextView cscomentlabel;
	private EditText cscomments;
	private Button csdelete;
	private TextView csinfo;
	private Button csmodify;
	private ImageView qrcoderoom;
	private ListView cslist_lv; // 成端列表控件
	private ResourceQueryService resourceQueryService; // 资源查询服务

	Spinner capacitynum; // 容量选择列表
	Spinner orientation; // 盘片方向列表
	CustomEditText addresset; // 机房内部位置编辑框
	CustomEditText sitecodeet; // 站点字典
	TextView regioncodeet; // 所属区域字典
	EditText numet; // 子机架数量编辑框
	EditText comments; // 备注信息编辑框
	Bundle extras; // 数据项
	private Button save; // 保存按钮
	private Button csadd; // 成端信息添加按钮
	private long roomid; // 机房ID
	private long floorno; // 楼层编号
	private ImageView roomimg; // 机房图片

	/**
	 * Created in onCreateActivity with no looper argument, so it posts to the thread running
	 * onCreateActivity; the room selection dialog also receives it.
	 */
	Handler h = null; // Handler处理
	private String capacity_sp[] = new String[7]; // 机架容量字典
	private String ori[] = new String[3]; // 盘片方向字典
	/**
	 * Stays "add" unless the checkres lookup returns at least one row, and picks the endpoint used
	 * on save.
	 */
	String oprType = "add"; // 操作类型,是新增还是修改
	/**
	 * Both keys map to namecn; the same map instance goes to the region click listener and to its
	 * item listener.
	 */
	private Map attr = new HashMap(); // 资源区域参数，用于区域选择
	/**
	 * Stays 0 unless the lookup returns a first row whose id is non-null and not "0"; only a
	 * nonzero value adds an id to a rack-only save.
	 */
	long resid; // 主键ID
	/**
	 * The field is reassigned, not mutated, when a cs detail screen returns, so the adapter is
	 * handed the new list each time.
	 */
	ArrayList<InspectCSInfo> cslist = new ArrayList<InspectCSInfo>(); // 成端列表
	InspectCsAdapter csada; // 成端对象集
	CustomDialogWithButton selectbtn; // 机房名称选择
	private PagedResult<Map<String, Object>> pagedResult_all = null; // 复核表查询结果
	private PagedResult<Map<String, Object>> pagedResult = null; // 资源名称查询结果

	/**
	 * Posted once from initDate, so the lookup runs after onCreateActivity has returned and every
	 * view is bound.
	 */
	Runnable getname = new Runnable() {
		@Override
		public void run() {
			setresNamebyDigcodeFromRF();
		}
	};

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		resourceQueryService = serviceFactory.getResourceQueryService();
		extras = getIntent().getExtras();
		// Only a non-null code of exactly 21 characters is examined; any other code returns
		// without setting a layout and without showing a dialog.
		if (null != extras.getString("digcode") && 21 == extras.getString("digcode").length()) {
			String str = extras.getString("digcode");
			// Digits only, and the first 8 characters must equal one of two prefixes; otherwise
			// the dialog shows the info extra and closes the screen on touch.
			if (str.matches("^[0-9]*$") && ("02000101".equals(str.substring(0, 8)) || "02000104".equals(str.substring(0, 8)))) {
				// Characters 6 to 10 overlap the prefix, so "01004" and "01011" can only pass with
				// the prefix ending in "01", and "04014" only with the one ending in "04".
				if (("01004".equals(str.substring(6, 11)) || "01011".equals(str.substring(6, 11)) || "04014".equals(str.substring(6, 11)))) {
					this.setContentView(R.layout.gis_inspect_detail);
					// The handler exists only on this branch, and initDate posts to it, so it is
					// created before initDate is called.
					h = new Handler();
					initTitle();
					initComponent();// 初始化页面组件
					initDate(); // 初始化数据项
				} else {
					// A code that is well-formed but outside the three accepted segments gets a
					// message, and touching the dialog finishes the activity.
					showDialog(R.string.dialog_title, "系统尚未支持该资源的扫描", new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							finish();
							return false;
						}
					});
				}
			} else {
				showDialog(R.string.dialog_title, extras.getString("info") + " 请确认是否是系统中的资源", new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						finish();
						return false;
					}
				});
			}
		}
	}

	/**
	 * 描述：初始化默认控件 
	 */
	private void initComponent() {
		resname = (TextView) findViewById(R.id.inspect_detail_name); // 初始化资源名称
		digcode = (TextView) findViewById(R.id.inspect_detail_digcode); // 初始化串号
		roomlabel = (TextView) findViewById(R.id.inspect_detail_room_name_lb); // 初始化机房名称标签
		address = (TextView) findViewById(R.id.inspect_detail_room_detail_lb);// 初始化机房内部位置标签
		capacity = (TextView) findViewById(R.id.inspect_detail_rack_capacity_lb);// 初始化机架容量标签
		subrack = (TextView) findViewById(R.id.inspect_detail_rack_subrack_lb); // 初始化子机架数量标签
		orientationlabel = (TextView) findViewById(R.id.inspect_detail_rack_orientationlabel);// 初始化盘片方向标签
		commentlabel = (TextView) findViewById(R.id.inspect_detail_commentlabel);// 初始化备注标签
		LinearLayout addressLayout = (LinearLayout) findViewById(R.id.inspect_detail_address_ll);
		LinearLayout siteLayout = (LinearLayout) findViewById(R.id.inspect_detail_site_ll);

		capacitynum = (Spinner) findViewById(R.id.inspect_detail_rack_capacity_ed); // 容量选择列表
		orientation = (Spinner) findViewById(R.id.inspect_detail_rack_orientation);// 盘片方向列表

		// 机房选择按钮
		selectbtn = (CustomDialogWithButton) findViewById(R.id.inspect_detail_select_btn);
		selectbtn.setDialogOnClick(btnlistener);

		// 成端添加按钮
		csadd = (Button) findViewById(R.id.inspect_detail_add);
		// The add button keeps its content width, and its height comes from getHeight with 0.06.
		LinearLayout.LayoutParams addParams = new LayoutParams(LayoutParams.WRAP_CONTENT, getHeight(0.06));
		csadd.setLayoutParams(addParams);
		csadd.setOnClickListener(this);
		save = (Button) findViewById(R.id.inspect_detail_save); // 保存按钮

		// One params object is shared by both created edit fields, giving them the same width and
		// a left, vertically centred gravity.
		LayoutParams params = new LayoutParams(getWidth(AutoCreateQuery.DEFAULT_WIDTH), LayoutParams.FILL_PARENT);
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

		addresset = new CustomEditText(this); // 机房内部位置
		sitecodeet = new CustomEditText(this); // 站点
		addresset.setLayoutParams(params);
		addresset.setBackgroundResource(R.drawable.gis_transparent_edit); // 设置自定义Lable样式
		addresset.setTextSize(getResourceDim(R.dimen.gis_text_size_8));

		sitecodeet.setLayoutParams(params);
		sitecodeet.setBackgroundResource(R.drawable.gis_transparent_edit);
		sitecodeet.setTextSize(getResourceDim(R.dimen.gis_text_size_8));

		addressLayout.addView(addresset);
		siteLayout.addView(sitecodeet);

		regioncodeet = (TextView) findViewById(R.id.inspect_detail_region_detail_ed);
		// Region picks are shown in regioncodeet, whose text is later copied as regioncode on
		// save.
		attr.put("label", "namecn");
		attr.put("value", "namecn");
		regioncodeet.setOnClickListener(new InspectRegionOnClickListener(InspectDetailActivity.this, resourceQueryService, attr, new InspectRegionSelectItemListener(InspectDetailActivity.this, resourceQueryService, attr, regioncodeet), "请选择区域"));

		numet = (EditText) findViewById(R.id.inspect_detail_rack_subrack_ed); // 子机架数量
		cslist_lv = (ListView) findViewById(R.id.inspect_detail_cs_list); // 成端集合
		comments = (EditText) findViewById(R.id.inspect_detail_comments);
		roomimg = (ImageView) findViewById(R.id.inspect_detail_room_img);// 机房示意图
		// 设置标签监听
		roomimg.setOnClickListener(roomimglistener);
		// 设置保存监听器
		save.setOnClickListener(commitListener);
		// Positions here must match getPositionByValue: 288 is 1, 216 is 2, 144 is 3, 48 is 4, 24
		// is 5, 其他 is 6, and position 0 is the prompt that save rejects.
		capacity_sp[0] = "请输入容量";
		capacity_sp[1] = "288";
		capacity_sp[2] = "216";
		capacity_sp[3] = "144";
		capacity_sp[4] = "48";
		capacity_sp[5] = "24";
		capacity_sp[6] = "其他";
		List<SpinnerItem> listitem = new ArrayList<SpinnerItem>();
		// The prompt item has an empty id, which is how save detects that no orientation was
		// chosen; "0" and "1" are sent as the orientation number.
		SpinnerItem item = new SpinnerItem("", "请选择盘片方向");
		SpinnerItem item_1 = new SpinnerItem("0", "横排");
		SpinnerItem item_2 = new SpinnerItem("1", "竖排");

		listitem.add(item);
		listitem.add(item_1);
		listitem.add(item_2);
		// The adapter starts on the field's list; the lookup appends to that same list, so
		// notifyDataSetChanged is enough there.
		ArrayList<InspectCSInfo> cslist = this.cslist;
		csada = new InspectCsAdapter(cslist, this);
		cslist_lv.setAdapter(csada);
		// Rerun after every change to the list contents so the list height follows its rows.
		Util.setListViewHeightBasedOnChildren(cslist_lv);
		// 机架容量下拉
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, capacity_sp);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		capacitynum.setAdapter(adapter);
		// 盘片方向下拉
		ArrayAdapter<SpinnerItem> adamo = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_item, listitem);
		adamo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		orientation.setAdapter(adamo);
	}

	/**
	 * 描述：初始化抬头 
	 */
	private void initTitle() {
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.gis_title);
		TextView textCenter = (TextView) titleLayout.findViewById(R.id.textCenter);
		TextView imgvBack = (TextView) titleLayout.findViewById(R.id.imgvBack);
		ImageView imgvLast = (ImageView) titleLayout.findViewById(R.id.imgvLast);
		imgvLast.setOnTouchListener(new HomeListener(InspectDetailActivity.this));
		imgvLast.setVisibility(View.VISIBLE);
		textCenter.setText(R.string.gis_inspect_detail_info);
		imgvBack.setOnTouchListener(new BackListener(InspectDetailActivity.this));
	}

	/**
	 * 描述：初始化参数，如果有串号则根据串号进行网络取回数据 
	 */
	private void initDate() {
		if (null != extras && null != extras.getString("digcode")) {
			h.post(getname);
			// The label shows the raw code from the extras; the resource name is filled in later
			// by the posted lookup.
			digcode.setText("串        号:" + extras.getString("digcode"));
		}

	}

	/**
	 * 描述：根据串号获取资源名称并取回相关资源返显信息
	 */
	final void setresNamebyDigcodeFromRF() {
		try {
			// 从复核表取回机房及机架，并取回成端等信息
			Bundle bd = makeBundleParams(getConfig().getObjTypeKey(), "checkres", "resdigcode", extras.getString("digcode"));
			// Asks for the first page of at most 50 checkres rows matching resdigcode; one row
			// comes back per cs entry of the rack.
			pagedResult_all = remote.query("checkres", null, 0, 50, bd);
			if (pagedResult_all != null && pagedResult_all.getData() != null && pagedResult_all.getData().size() > 0) {
				List<Map<String, Object>> list = pagedResult_all.getData();
				// Rows mean the rack was already recorded, so save will post to the update
				// endpoint instead of the add endpoint.
				oprType = "modify";
				resname.setText("资源名称:" + list.get(0).get("resname").toString());
				// The button text is roomcode and floorno joined by "-", for example "R12-3"; save
				// strips "-" plus the floor number to recover the room code.
				selectbtn.setDialogText(list.get(0).get("roomcode").toString() + "-" + list.get(0).get("floorno").toString());
				selectbtn.setRoomid(String.valueOf(list.get(0).get("roomid")));
				selectbtn.setFloorno(String.valueOf(list.get(0).get("floorno")));
				addresset.setText(list.get(0).get("address").toString());
				sitecodeet.setText(list.get(0).get("sitecode").toString());
				regioncodeet.setText(list.get(0).get("regioncode").toString());
				// The stored capacity is mapped back to a spinner position; a value outside the
				// list, such as "96", falls to 0, the prompt.
				capacitynum.setSelection(getPositionByValue(String.valueOf(list.get(0).get("capacity"))), true);
				numet.setText(list.get(0).get("subnum").toString());
				String orival = String.valueOf(list.get(0).get("orientation"));
				// Maps the stored orientation to spinner positions: "0" gives 1 (横排), "1" gives 2
				// (竖排), and anything else, including "null" from String.valueOf, gives the prompt
				// at 0.
				orientation.setSelection("0".equals(orival) ? 1 : ("1".equals(orival) ? 2 : 0), true);
				comments.setText(String.valueOf(list.get(0).get("comments")));
				// Rack fields come only from the first row, while the loop below turns every row,
				// the first included, into a cs entry.
				if (null != list.get(0).get("id") && !list.get(0).get("id").toString().equals("0")) {
					resid = Integer.valueOf(list.get(0).get("id").toString());
				}
				for (Map<String, Object> map : list) {
					InspectCSInfo cs = new InspectCSInfo();
					// Each row's id becomes that entry's id; a missing key or any non-numeric
					// value throws here, because only InterruptedException is caught.
					cs.setId(Integer.valueOf(map.get("id").toString()));
					cs.setAddress(map.get("address").toString());
					cs.setCsname(map.get("csname").toString());
					cs.setCsdigcode(map.get("csdigcode").toString());
					cs.setAssoc(map.get("assoc").toString());
					cs.setFibernum(Integer.valueOf(map.get("fibernum").toString()));
					cs.setCscomment(map.get("cscomment").toString());
					cslist.add(cs);
				}
				// 返显成端
				csada.notifyDataSetChanged();
				Util.setListViewHeightBasedOnChildren(cslist_lv);
				cslist_lv.requestLayout();
			} else {
				// 查询原始表获取资源名称
				Bundle bd_name = this.makeBundleParams(this.getConfig().getObjTypeKey(), "checkres", "_SELECT_STATEMENT", "selectnamebydigcode",
						"_COUNT_STATEMENT", "selectcountbydigcode", "digcode", extras.getString("digcode"));
				// With no checkres rows, named select and count statements look the code up by
				// digcode to get just a display name; oprType stays "add".
				pagedResult = remote.query("checkres", null, 0, 50, bd_name);
				if (pagedResult != null && pagedResult.getData() != null && pagedResult.getData().size() > 0) {
					// The first result row is rendered whole with String.valueOf, so the label
					// shows the row map's text form.
					resname.setText("资源名称:" + String.valueOf(pagedResult.getData().get(0)));
				}
			}
		} catch (InterruptedException e) {
			// Only InterruptedException from the remote query is caught here and printed.
			e.printStackTrace();
		}
	}

	// 根据类型返回值
	private String getLabelById(String id) {
		// Returns the spinner label for an orientation id, following the items built in
		// initComponent; any id other than "0" or "1" gives the prompt text.
		if (id.equals("0")) {
			return "横排";
		} else if (id.equals("1")) {
			return "竖排";
		} else {
			return "请选择盘片方向";
		}
	}

	// 根据名称返回值
	private int getPositionByValue(String name) {
		// For example "144" returns 3, which is the index of "144" in capacity_sp; unknown text
		// returns 0.
		if (name.equals("288")) {
			return 1;
		} else if (name.equals("216")) {
			return 2;
		} else if (name.equals("144")) {
			return 3;
		} else if (name.equals("48")) {
			return 4;
		} else if (name.equals("24")) {
			return 5;
		} else if (name.equals("其他")) {
			return 6;
		} else {
			return 0;
		}
	}

	// 成端信息更新list
	private OnTouchListener modifyCsListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Opens the detail screen in modify mode with the adapter's current entry and the full
			// list; the reply arrives under request 200 with result 20.
			InspectCSInfo info = csada.getCSInfo();
			Intent intent = new Intent(InspectDetailActivity.this, InspectCSDetailActivity.class);
			intent.putExtra("type", "modify");
			intent.putExtra("info", info);
			intent.putExtra("cslist", cslist);
			startActivityForResult(intent, 200);
			return false;
		}
	};

	// 保存动作请求
	private android.view.View.OnClickListener commitListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			// Checks run in order: room label, address, orientation, then capacity; only the first
			// failing check shows a message, and nothing is sent.
			if ("".equals(selectbtn.getDialogLabel().toString())) {
				showDialog("提示", "请输入机房信息");
			} else if ("".equals(addresset.getText().toString().trim())) {
				showDialog("提示", "请输入地址信息");
			} else if (((SpinnerItem) orientation.getSelectedItem()).GetID().equals("")) {
				showDialog("提示", "请选择盘片方向");
			} else if (capacitynum.getSelectedItem().equals("请输入容量")) {
				showDialog("提示", "请输入容量");
			} else {
				try {
					Bundle result = new Bundle();
					String list = "";
					// A non-empty cs list sends one record per entry, and each entry repeats the
					// rack fields.
					if (null != cslist && 0 != cslist.size()) {
						ArrayList<InspectCSInfo> listcs = new ArrayList<InspectCSInfo>();
						for (InspectCSInfo cs : cslist) {
							// The floor and room ids fall back to "0" when the selection button
							// has none; non-numeric text throws and ends in the catch dialog.
							cs.setFloorno(Integer.valueOf(selectbtn.getFloorno() != null ? selectbtn.getFloorno() : "0"));
							cs.setRoomid(Integer.valueOf(selectbtn.getRoomid() != null ? selectbtn.getRoomid() : "0"));
							// With label "R12-3" and floor 3, replacing "-3" leaves "R12"; with
							// the floor defaulted to 0, only "-0" is removed.
							cs.setRoomcode(selectbtn.getDialogLabel().replace("-" + cs.getFloorno(), ""));
							cs.setSitecode(sitecodeet.getText().toString().trim());
							cs.setRegioncode(regioncodeet.getText().toString().trim());
							// The resource name is read back from its label by removing the
							// "资源名称:" prefix that the lookup added.
							cs.setResname(resname.getText().toString().replace("资源名称:", ""));
							cs.setResdigcode(extras.getString("digcode"));
							cs.setOrientation(Integer.valueOf((((SpinnerItem) orientation.getSelectedItem())).GetID()));
							cs.setAddress(addresset.getText().toString().trim());
							// The capacity goes as the entry chosen, "其他" too, as it does with no
							// CS entries. Leaving the sub-rack field empty at the next line throws
							// NumberFormatException, and the catch below reports it as a submit error.
							cs.setCapacity(capacitynum.getSelectedItem().toString());
							cs.setSubnum(Integer.valueOf(numet.getText().toString()));
							cs.setComments(comments.getText().toString().trim());
							listcs.add(cs);
						}
						// The entries in cslist are updated in place, so the same objects are
						// serialized to the JSON sent below.
						list = JsonUtil.toJson(listcs);
						result.putSerializable("checkreslist", listcs);

					} else { // 无成端时直接提交机架信息
						// With no cs entries, one map carries the rack fields, and the cs fields
						// are set to empty text with fibernum "0".
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("resname", resname.getText().toString().replace("资源名称:", ""));
						map.put("resdigcode", extras.getString("digcode"));
						map.put("roomid", selectbtn.getRoomid());
						map.put("roomcode", selectbtn.getDialogLabel().replace("-" + selectbtn.getFloorno(), ""));
						map.put("address", addresset.getText().toString().trim());
						map.put("sitecode", sitecodeet.getText().toString().trim());
						map.put("regioncode", regioncodeet.getText().toString().trim());
						map.put("floorno", selectbtn.getFloorno());
						map.put("capacity", capacitynum.getSelectedItem());
						map.put("subnum", numet.getText().toString().trim());
						map.put("comments", comments.getText().toString().trim());
						// 其他信息置为空
						map.put("csdigcode", "");
						map.put("csname", "");
						map.put("cscomment", "");
						map.put("fibernum", "0");
						map.put("assoc", "");
						map.put("orientation", Integer.valueOf((((SpinnerItem) orientation.getSelectedItem())).GetID()));
						// The id is added only when the lookup found one, so a rack without a
						// stored id is sent without the key.
						if (0 != resid) {
							map.put("id", resid);
						}
						List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();
						listmap.add(map);
						list = JsonUtil.toJson(listmap);
					}
					String json;
					// Both endpoints receive the JSON array under the parameter name list.
					if (oprType.equals("add")) {
						Log.v("**核查******add************", list); // 添加巡检志记录
						json = remote.doPost("inspect/add.do", "list", list);
					} else {
						Log.v("**核查******modify************", list); // 修改原始记录
						json = remote.doPost("inspect/update.do", "list", list);
					}
					Log.v("**核查******result************", json);
					JSONObject obj = new JSONObject(json);
					// Only the string "000" under result counts as success; the dialog then
					// finishes the activity on touch, and any other value shows a failure message.
					if (obj.get("result") != null && "000".equals(obj.get("result"))) {
						showDialog(R.string.dialog_title, "保存成功", new OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								finish();
								return false;
							}
						});
					} else {
						showDialog("提示", "提交失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showDialog("提示", "核查提交出错，请联系管理员");
				}
			}
		}
	};

	// ****************************机房按钮监听部分****************************************//
	private OnClickListener btnlistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				Intent i_get = new Intent();
				// The room query uses named select and count statements, and the bundle reaches
				// the dialog through the intent's extras.
				Bundle bd = makeBundleParams(getConfig().getObjTypeKey(), "room", "_SELECT_STATEMENT", "SELECTRoomSiteBYNAME",
						"_COUNT_STATEMENT", "SELECTRoomSiteCountBYNAME");
				i_get.putExtras(bd);
				// 设置选择的机房信息
				selectbtn.setDialogParameters(display.getWidth() * 9 / 10, display.getHeight() * 9 / 10, InspectDetailActivity.this, i_get.getExtras(),
						remote, addresset, sitecodeet, regioncodeet, InspectDetailActivity.this, h);
				// The parameters above must be set before setDialog; they include a size of nine
				// tenths of the display, the remote, the address, site and region fields, and the
				// handler.
				selectbtn.setDialog();
			} catch (Exception e) {
				showDialog("提示", "选择机房出错");
			}
		}
	};

	// 机房图片监听，可以跳转至机房平面图中
	private OnClickListener roomimglistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the room screen under request 300, and only result 30 with extras is applied
			// in onActivityResult.
			Intent intent = new Intent(InspectDetailActivity.this, InspectMainActivity.class);
			startActivityForResult(intent, 300);
		}
	};

	@Override
	public void onClick(View v) {
		// Passes the current list so the detail screen can return it with the new entry under
		// request 100 and result 10.
		if (v == csadd) {
			Intent intent = new Intent(this, InspectCSDetailActivity.class);
			intent.putExtra("type", "add");
			intent.putExtra("cslist", this.cslist);
			startActivityForResult(intent, 100);
		} else if (v == save) {
			if ("".equals(selectbtn.getDialogLabel().toString())) {
				showDialog("提示", "请填写机房名称");
				return;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The returned list replaces cslist and is handed to the adapter, then the list view is
		// resized to its new row count.
		if (100 == requestCode && 10 == resultCode) {
			cslist = (ArrayList<InspectCSInfo>) data.getSerializableExtra("cslist");
			csada.setList(cslist);
			csada.notifyDataSetChanged();
			Util.setListViewHeightBasedOnChildren(cslist_lv);
			cslist_lv.requestLayout();
		}
		// 修改成端信息
		else if (200 == requestCode && 20 == resultCode) {
			cslist = (ArrayList<InspectCSInfo>) data.getSerializableExtra("cslist");
			csada.setList(cslist);
			csada.notifyDataSetChanged();
			Util.setListViewHeightBasedOnChildren(cslist_lv);
			cslist_lv.requestLayout();
		} else if (300 == requestCode && 30 == resultCode && null != data.getExtras()) {
			roomid = Integer.valueOf(data.getExtras().getString("id"));
			selectbtn.setDialogText(data.getExtras().getString("assemblename"));
			floorno = Integer.valueOf(data.getExtras().getString("floorno"));
			// save reads the room from the selection button, as a room picked from the list leaves it
			selectbtn.setRoomid(data.getExtras().getString("id"));
			selectbtn.setFloorno(data.getExtras().getString("floorno"));
			addresset.setText(data.getExtras().getString("address"));
			sitecodeet.setText(data.getExtras().getString("sitecode"));
			regioncodeet.setText(data.getExtras().getString("regioncode"));
			selectbtn.setAddress(data.getExtras().getString("address"));
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	@Override
	public void startPage(Page toPage, android.content.Intent param) {
		// Finishes this screen before the base class starts the target page, so it is not kept
		// behind that page.
		finish();
		super.startPage(toPage, param);
	}

}
