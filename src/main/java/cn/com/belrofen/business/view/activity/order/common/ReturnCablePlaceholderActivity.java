/*
 * Lets the user pick an A- or Z-end cable placeholder by walking a chain of fields: site, room,
 * rack, ODM, start connector and end connector. init reads the intent extras and config, sizes the
 * fields and posts message 1; the handler then starts a worker thread that looks up the cable's
 * room, that room's site and the site's rooms, and posts message 0. Message 0 fills the site and
 * room fields and attaches a picker to each field. Each picker needs the field before it to be
 * filled, loads its list in the background keyed by that field's tag, and clears every field after
 * it when a value is chosen. The check button returns "起始:…；终止:…" with the caller's controlid once
 * both connector fields have text.
 */
package cn.com.belrofen.business.view.activity.order.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A/Z端光缆占位选择界面
 * 
 */
public class ReturnCablePlaceholderActivity extends PageActivity {

	/**
	 * Read from the "AZ" extra; it prefixes the title and is sent as the "AZ" query parameter for
	 * the cable lookup.
	 */
	public String AZ = "";
	/**
	 * Intent extras, read again later: by the worker thread for cableid, and by the check button
	 * for controlid.
	 */
	Bundle params;

	private RelativeLayout rl_title;
	private TextView text_back, text_title;

	TextView siteText, roomText, cabletermText, odmText, startConnText,
			endConnText;
	private Button btnCheck;

	public static final String A = "A";
	public static final String B = "B";

	/**
	 * Written by the worker thread and read by the handler on message 0, which is only posted
	 * after the writes finish.
	 */
	String roomCode = "";
	String siteCode = "";

	/**
	 * Per-field option caches handed by reference to the pickers: commonThread refills them in
	 * place and item selection clears the downstream ones, so the pickers depend on keeping these
	 * same list objects.
	 */
	List<Map<String, Object>> listRoom = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> listCableTerm = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> listOdm = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> listConnector = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_check_cableplaceholder);
		init();
	}

	public void init() {
		// 初始化配置
		params = this.getIntent().getExtras();
		// resConfig maps keys such as RESOURCETYPE_ROOM to values that go through
		// Crypt.getProperty to get the object type sent to remote.query.
		resConfig = FileOperation.getPropertiesFile("resconfig.properties",
				this);

		AZ = toString(params.get("AZ"));

		rl_title = (RelativeLayout) findViewById(R.id.gis_title);
		text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
		text_title = (TextView) rl_title.findViewById(R.id.textCenter);
		text_title.setText(AZ + "端光缆占位选择");
		text_back.setOnTouchListener(new BackListener(this));

		siteText = (TextView) findViewById(R.id.gis_gcc_sitename);
		roomText = (TextView) findViewById(R.id.gis_gcc_roomname);
		cabletermText = (TextView) findViewById(R.id.gis_gcc_cableterm);
		odmText = (TextView) findViewById(R.id.gis_gcc_odm);
		startConnText = (TextView) findViewById(R.id.gis_gcc_startconnector);
		endConnText = (TextView) findViewById(R.id.gis_gcc_endconnector);
		btnCheck = (Button) findViewById(R.id.gis_gcc_check);

		// Fixes the four picker fields to the width returned by getWidth(0.7) and a height of 30
		// px.
		cabletermText.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				this.getWidth(0.7), 30));
		endConnText.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				this.getWidth(0.7), 30));
		startConnText.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				this.getWidth(0.7), 30));
		odmText.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				this.getWidth(0.7), 30));

		btnCheck.setOnTouchListener(setOnTouchListener());

		// The worker is started from the handler, which also shows the progress dialog that
		// message 0 later hides.
		handler.sendEmptyMessage(1);
	}

	Runnable run = new Runnable() {
		@Override
		public void run() {
			// Queries the cable with the SELECTBYAZ/COUNTBYAZ statements for this AZ end and
			// cableid; only the first row's roomcode is used.
			List<Map<String, Object>> list = getRemoteInfo(
					makeBundleParams("_SELECT_STATEMENT", "SELECTBYAZ",
							"_COUNT_STATEMENT", "COUNTBYAZ", "AZ", AZ,
							"cableid", ValidateUtil.toString(params
									.get("cableid"))),
					Crypt.getProperty(resConfig.getProperty("RESOURCETYPE_CABLE")));
			if (list != null && list.size() > 0) {
				roomCode = ValidateUtil.toString(list.get(0).get("roomcode"));

				// The room is looked up by name equal to roomCode, and the site is taken from the
				// first matching room.
				List<Map<String, Object>> roomList = getRemoteInfo(
						makeBundleParams("name", roomCode), Crypt
								.getProperty(resConfig
										.getProperty("RESOURCETYPE_ROOM")));
				if (roomList != null && roomList.size() > 0) {
					siteCode = ValidateUtil.toString(roomList.get(0).get(
							"sitecode"));
				}
				// If no site is found, listRoom stays empty, so no room picker is attached on
				// message 0.
				if (ValidateUtil.notEmpty(siteCode)) {
					listRoom = getRemoteInfo(makeBundleParams("sitecode",
							siteCode), Crypt.getProperty(resConfig
							.getProperty("RESOURCETYPE_ROOM")));
				}
			}
			// Message 0 is posted whether or not the cable query returned a row; the pickers below
			// are attached only after it arrives.
			handler.sendEmptyMessage(0);
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 starts the load; message 0 means the load finished, whether or not the
			// cable query returned rows.
			if (msg.what == 1) {
				new Thread(run).start();
				showProgressDialog("正在加载界面数据...");
			} else if (msg.what == 0) {
				hideDialog();
				if (ValidateUtil.notEmpty(roomCode)) {
					// 如果当前机房Code不为空，则直接为机房Text设置值
					roomText.setText(roomCode);
					roomText.setTag(roomCode);
				}

				if (ValidateUtil.notEmpty(siteCode)) {
					// 如果当前站点Code不为空，则直接为站点Text设置值
					siteText.setText(siteCode);
					siteText.setTag(siteCode);
				}

				// listRoom was reassigned by the worker, so the room picker is created only now
				// and receives the loaded list; it is gated on the site field.
				if (listRoom != null && listRoom.size() > 0) {
					roomText.setOnClickListener(setOnClickLinstener(Crypt
							.getProperty(resConfig
									.getProperty("RESOURCETYPE_ROOM")),
							"请选择机房", "name", "id", siteText, listRoom,
							"sitecode"));
				}
				// Each picker names its parent field and query key: racks by roomcode, ODMs by
				// termId, connectors by odmId, each using the parent field's tag. Both connector
				// pickers share listConnector, so the second one reuses rows the first loaded.
				cabletermText.setOnClickListener(setOnClickLinstener(Crypt
						.getProperty(resConfig
								.getProperty("RESOURCETYPE_CABLETERM")),
						"请选择机架", "name", "id", roomText, listCableTerm,
						"roomcode"));
				odmText.setOnClickListener(setOnClickLinstener(Crypt
						.getProperty(resConfig
								.getProperty("RESOURCETYPE_ODM")), "请选择ODM",
						"name", "id", cabletermText, listOdm, "termId"));
				startConnText.setOnClickListener(setOnClickLinstener(Crypt
						.getProperty(resConfig
								.getProperty("RESOURCETYPE_CONNECTOR")),
						"请选择起始端子", "name", "id", odmText, listConnector,
						"odmId"));
				endConnText.setOnClickListener(setOnClickLinstener(Crypt
						.getProperty(resConfig
								.getProperty("RESOURCETYPE_CONNECTOR")),
						"请选择终止端子", "name", "id", odmText, listConnector,
						"odmId"));
			}
		}
	};

	@SuppressWarnings("rawtypes")
	public BaseOnTouchListener setOnTouchListener() {
		return new BaseOnTouchListener(this) {
			@Override
			public boolean onTouch(View v, MotionEvent event, PageActivity act)
					throws Exception {
				// ACTION_DOWN shows the pressed drawable; ACTION_UP restores it and then validates
				// and returns the result.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.drawable.gis_button_blue_dark);
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(R.drawable.gis_button_blue);
					// For example, start "A1" and end "A2" return cableplaceholder "起始:A1；终止:A2"
					// with RESULT_OK.
					if (ValidateUtil.notEmpty((Object) startConnText.getText())
							&& ValidateUtil.notEmpty((Object) endConnText.getText())) {
						// 起始端子和终止端子都已选择，才返回占位结果
						Intent intent = new Intent();
						intent.putExtra("controlid",
								ValidateUtil.toString(params.get("controlid")));
						// 以"起始:xxx；终止:xxx"的格式返回
						intent.putExtra("cableplaceholder", "起始:"
								+ startConnText.getText() + "；终止:"
								+ endConnText.getText());
						act.setResult(RESULT_OK, intent);
						act.finish();
					} else if (ValidateUtil.empty((Object) startConnText.getText())) {
						act.showDialog("提示信息", "请选择起始端子!");
					} else if (ValidateUtil.empty((Object) endConnText.getText())) {
						act.showDialog("提示信息", "请选择终止端子!");
					}
					break;
				}
				return true;
			}

		};
	}

	/**
	 * 选择框的对话框界面
	 * 
	 */
	public BaseViewOnClickLinstener setOnClickLinstener(
			final String objectType, final String title, final String label,
			final String id, final TextView validateText,
			final List<Map<String, Object>> list, final String condition) {
		return new BaseViewOnClickLinstener(this) {
			// The clicked field, kept so the handler can open the list for it once the background
			// load finishes.
			TextView text;
			// A Message's what defaults to 0. When a query for anything but the rack field returns
			// no rows, the message still has what 0, so the list dialog opens on the still-empty
			// list.
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						hideDialog();
						showDialog(title, list, label, id, text);
					} else if (msg.what == 2) {
						hideDialog();
						act.showDialog("提示信息", ValidateUtil.toString(msg.obj));
					}
				};
			};

			@Override
			public void onClick(View v, PageActivity act) throws Exception {
				text = (TextView) v;
				// A picker opens only if its parent field has text; otherwise the user is told to
				// choose the field named by the parent's hint.
				if (ValidateUtil.notEmpty((Object) validateText.getText())) {
					// A non-empty cache opens at once. A cache cleared by an upstream change
					// forces a fresh query.
					if (list != null && list.size() > 0) {
						showDialog(title, list, label, id, text);
					} else {
						commonThread(list, objectType, text, validateText,
								title, label, id, condition);
					}
				} else {
					// 如果当前控件的验证Text元素值为空，则提示先选择该元素
					act.showDialog("提示信息", "请选择" + validateText.getHint());
				}
			}

			public void commonThread(final List<Map<String, Object>> list,
					final String objectType, final TextView targetText,
					final TextView validateText, final String title,
					final String label, final String id, final String condition) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Bundle bundle = new Bundle();
						// The parent's tag holds the id set by showDialog, or the code set on
						// message 0 for the site and room fields.
						bundle.putString(condition, ValidateUtil
								.toString(validateText.getTag()));
						List<Map<String, Object>> aList = getRemoteInfo(bundle,
								objectType);
						if (aList != null && aList.size() > 0) {
							// Refilled in place rather than replaced, so the list held by this
							// picker and by the activity field stays one object.
							list.clear();
							list.addAll(aList);
							handler.sendEmptyMessage(0);
						} else {
							Message msg = new Message();
							if (targetText.getId() == R.id.gis_gcc_cableterm) {
								msg.what = 2;
								msg.obj = "当前机房下不存在机架信息！";
							}
							handler.sendMessage(msg);
						}
					}
				}).start();
				// Shown after the thread starts; the handler hides it on message 0 or 2.
				showProgressDialog("正在加载数据...");
			}

			/**
			 * 显示列表对话框
			 * 
			 * @param title
			 *            对话框标题(列表选择标题)
			 * @param list
			 *            列表数据
			 * @param label
			 *            显示的标签字段
			 * @param ids
			 *            值字段
			 * @param targetText
			 *            目标text(被赋值的控件)
			 * @return void
			 */
			public void showDialog(final String title,
					final List<Map<String, Object>> list, final String label,
					final String ids, final TextView targetText) {
				// Choosing an item first resets the fields after the target field, then stores the
				// chosen item.
				showListDialog(title, getAdapter(list, label, id),
						new BaseOnItemClickListener(act) {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3,
									PageActivity act) throws Exception {
								// Cascade: room clears rack, ODM and both connectors along with
								// their caches. Rack clears ODM and connectors. ODM clears both
								// connectors. Start clears only the end connector.
								int widgetId = targetText.getId();
								if (widgetId == roomText.getId()) {
									// 机房改变后，机架、ODM、起始端子、终止端子清空
									cabletermText.setText("");
									odmText.setText("");
									startConnText.setText("");
									endConnText.setText("");
									listCableTerm.clear();
									listOdm.clear();
									listConnector.clear();
								} else if (widgetId == cabletermText.getId()) {
									// 机架改变后，ODM、起始端子、终止端子清空
									odmText.setText("");
									startConnText.setText("");
									endConnText.setText("");
									listOdm.clear();
									listConnector.clear();
								} else if (widgetId == odmText.getId()) {
									// 对odm改变时，起始端子、终止端子改变
									startConnText.setText("");
									endConnText.setText("");
									listConnector.clear();
								} else if (widgetId == startConnText.getId()) {
									// 起始端子改变时，终止端子清空
									endConnText.setText("");
								}
								// position indexes the same list the adapter shows. The label
								// value goes to the text and the id value to the tag, which the
								// next picker uses as its query value.
								Map<String, Object> map = list.get(position);
								targetText.setText(act.toString(map.get(label)));
								targetText.setTag(act.toString(map.get(ids)));
								act.hideDialog();
							}
						});
			}

			/**
			 * 获得列表选择框适配器
			 * 
			 * @param list
			 *            列表数据
			 * @param from
			 *            标签
			 * @param to
			 *            值
			 * @return SimpleAdapter
			 */
			public SimpleAdapter getAdapter(List<Map<String, Object>> list,
					String from, String to) {
				// Binds each row's label field and id field to the item layout's label and type
				// views.
				return new SimpleAdapter(act, list,
						R.layout.gis_resource_type_list_item, new String[] {
								from, to }, new int[] {
								R.id.gis_dialog_list_label,
								R.id.gis_dialog_list_type });
			}

		};
	}

	/**
	 * 获得远程资源信息
	 * 
	 * @param params
	 *            the params
	 * @param objectType
	 *            资源类型
	 * @return List<Map<String,Object>> lists
	 */
	public List<Map<String, Object>> getRemoteInfo(Bundle params,
			String objectType) {
		PagedResult result;
		try {
			// Asks for up to 999 rows from offset 0 with an empty second argument. It returns null
			// when there is no result, no rows, or an InterruptedException, so callers check for
			// both null and empty.
			result = remote.query(objectType, "", 0, 999, params);
			if (result != null && result.getData().size() > 0) {
				return result.getData();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}
}
