/*
 * A compound input view pairs a text field with a button that opens a pick-one dialog. In search
 * mode, setDialogParameters must run first, and setDialog then builds and shows a dialog. Its
 * search button queries remote on a background thread, and the handler h brings the result back.
 * Tapping a row fills the text field, the address/roomid/floorno fields and three outside fields,
 * then closes the dialog. In list mode, loadData builds a dialog over a caller-supplied list,
 * showDialog opens it and loadListItemClick handles a tap. Both modes share dlg, lsListView,
 * dialogAdapter and listmapList, so the last one built wins.
 */
package cn.com.belrofen.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.inspect.DialogAdapter;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomDialogWithButton extends LinearLayout {

	/**
	 * Holds the picked row's label; getDialogLabel reads it back and setDialogText overwrites it.
	 */
	EditText etDialog;
	private Button btn;
	/**
	 * Supplied by setDialogParameters; the search thread posts runnable to it so the list update
	 * runs on the handler's thread.
	 */
	Handler h;
	public String listField;
	public Context context;

	public PagedResult<Map<String, Object>> pageresult;

	public Button btnSearch;
	public EditText etContent;
	public String showField;
	DialogAdapter dialogAdapter;

	private View dialogView;

	private View listItemView;
	ListView lsListView;
	Dialog dlg;
	private int width;
	private int height;

	/**
	 * Rows behind the adapter; each search assigns a fresh list instead of clearing the old one.
	 */
	private List<Map<String, Object>> listmapList;

	public IRemote remote;

	PagedResult<Map<String, Object>> pagedResult;

	/**
	 * Passed unchanged as the last argument of remote.query; setDialogParameters replaces this
	 * default Bundle.
	 */
	public Bundle ps = new Bundle();
	/**
	 * Last query pattern; it stays "" until etContent exists, which happens only after setDialog.
	 */
	String name = "";
	private String floorno;
	private String address;
	private String roomid;

	public boolean issetparas = false;

	CustomEditText addresset;
	CustomEditText sitecodeet;
	TextView regioncodeet;

	public CustomDialogWithButton(Context context) {
		this(context, null);
	}

	public CustomDialogWithButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.gis_inspect_custom_dialog_with_btn, this, true);

		etDialog = (EditText) findViewById(R.id.dialog_text);
		btn = (Button) findViewById(R.id.dialog_btn);
	}

	public void setDialogOnClick(View.OnClickListener listener) {
		this.btn.setOnClickListener(listener);
	}

	public void setDialogText(String str) {
		etDialog.setText(str);
	}

	public void setButtonText(String str) {
		btn.setText(str);
	}

	public String getDialogLabel() {
		return etDialog.getText().toString();
	}

	public String getFloorno() {
		return floorno;
	}

	public void setFloorno(String floorno) {
		this.floorno = floorno;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	/**
	 * dlg is null until setDialog or loadData runs, and dismiss sets it back to null.
	 */
	public void showDialog() {
		dlg.show();
	}

	/**
	 * 设置查询对话框
	 */
	public void setDialog() {
		// context, width, height, remote, act, h and the three target fields all come from
		// setDialogParameters, so that call must come first.
		LayoutInflater li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dlg = new Dialog(this.context, R.style.edit_AlertDialog_style);
		dialogView = li.inflate(R.layout.gis_inspect_custom_search_dialog, (ViewGroup) CustomDialogWithButton.this.findViewById(R.id.linear));
		listItemView = li.inflate(R.layout.gis_inspect_simple_dialog_search_list_item, null);
		lsListView = (ListView) dialogView.findViewById(R.id.lv_);
		etContent = (EditText) dialogView.findViewById(R.id.et_search_input);
		btnSearch = (Button) dialogView.findViewById(R.id.ib_search);

		LinearLayout linearLayout = (LinearLayout) dialogView.findViewById(R.id.linear);
		LinearLayout searchlinearLayout = (LinearLayout) dialogView.findViewById(R.id.linear_search_input);
		LinearLayout inputetlinearLayout = (LinearLayout) dialogView.findViewById(R.id.linear_search_input_edit);

		// Each box is a fraction of the one above, e.g. 1000x800 gives a 1000x104 search bar, an
		// 800x52 input row and a 720x52 edit field.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width * 1, height * 1);
		LinearLayout.LayoutParams searchparam = new LinearLayout.LayoutParams(param.width, (int) (param.height * 0.13));
		LinearLayout.LayoutParams inputetparam = new LinearLayout.LayoutParams((int) (searchparam.width * 0.8), (int) (searchparam.height * 0.50));
		LinearLayout.LayoutParams inputetinputparam = new LinearLayout.LayoutParams((int) (inputetparam.width * 0.9), inputetparam.height);

		linearLayout.setLayoutParams(param);
		searchlinearLayout.setLayoutParams(searchparam);
		inputetlinearLayout.setLayoutParams(inputetparam);
		etContent.setLayoutParams(inputetinputparam);

		// 给按钮添加事件
		btnSearch.setOnTouchListener(searchListener);

		// With false no query runs, so the dialog opens on an empty list until the user searches.
		searchInfo(false);
		lsListView.setAdapter(dialogAdapter);

		WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();

		// Sets the window offset to 0 and 30; onWindowAttributesChanged then applies it.
		attributes.x = 0;
		attributes.y = 30;

		dlg.onWindowAttributesChanged(attributes);
		dlg.setContentView(dialogView);

		lsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				dialogAdapter.setSelectItem(position);
				dialogAdapter.notifyDataSetInvalidated();
				// assemblename and id are read with toString directly, while address, sitecode and
				// regioncode fall back to "" and floorno to "0" when absent.
				Map mapItem = (Map) lsListView.getItemAtPosition(position);
				etDialog.setText(mapItem.get("assemblename").toString());

				CustomDialogWithButton.this.setAddress(mapItem.get("address") != null ? mapItem.get("address").toString() : "");
				CustomDialogWithButton.this.setRoomid(mapItem.get("id").toString());
				CustomDialogWithButton.this.setFloorno((mapItem.get("floorno") == null) ? "0" : mapItem.get("floorno").toString());

				addresset.setText(mapItem.get("address") != null ? mapItem.get("address").toString() : "");
				sitecodeet.setText(mapItem.get("sitecode") != null ? mapItem.get("sitecode").toString() : "");
				regioncodeet.setText(mapItem.get("regioncode") != null ? mapItem.get("regioncode").toString() : "");

				dlg.dismiss();
			}
		});

		dlg.show();

		// Replaces any listener set through setDialogOnClick. Later taps reopen the same dialog,
		// rebuilding it only if dismiss has released it.
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (dlg != null) {
					dlg.show();
				} else {
					setDialog();
				}
			}
		});
	}

	/***
	 * 查询配电房信息
	 */
	final void searchInfo(boolean isSearch) {
		try {
			if (etContent != null) {

				// Wraps the input in %, e.g. "ab" becomes "%ab%"; empty input gives "%%".
				name = (etContent.getText().toString() == null && etContent.getText().toString().equals("") ? "%%" : "%"
						+ etContent.getText().toString() + "%");

			}

			if (isSearch) {

				listmapList = new ArrayList<Map<String, Object>>();
				// When isSearch is true this runs on the thread started by searchListener, so it
				// must not touch views.
				pagedResult = remote.query("room_sh", name, 0, 50, ps);

				// Rows are added only when data is non-null and total is above zero; otherwise the
				// list stays empty.
				if (pagedResult != null && pagedResult.getData() != null &&pagedResult.getTotal()>0) {

					Map<String, Object> item;
					// Results go into the new listmapList, so each search shows only its own
					// rows. Only these seven keys are copied, and they are the
					// keys the adapter binds below.
					for (Map<String, Object> map : pagedResult.getData()) {
						item = new HashMap<String, Object>();

						item.put("assemblename", map.get("assemblename"));
						item.put("name", map.get("name"));
						item.put("id", map.get("id"));
						item.put("address", map.get("address"));
						item.put("floorno", map.get("floorno"));

						item.put("sitecode", map.get("sitecode"));
						item.put("regioncode", map.get("regioncode"));

						listmapList.add(item);
					}
				}
			}
			else {
				listmapList = new ArrayList<Map<String, Object>>();
			}
			// Keys and view ids pair by position, e.g. "address" binds to dialog_list_address; the
			// adapter is rebuilt on every call, searching or not.
			dialogAdapter = new DialogAdapter(this.context, listmapList, R.layout.gis_inspect_simple_dialog_search_list_item, new String[] { "assemblename",
					"name", "id", "address", "sitecode", "regioncode", "floorno" }, new int[] { R.id.dialog_list_label, R.id.dialog_list_type_, R.id.dialog_list_id,
					R.id.dialog_list_address, R.id.dialog_list_sitecode, R.id.dialog_list_regioncode, R.id.dialog_list_floorno }, "assemblename", "", width);

			dialogAdapter.notifyDataSetChanged();
			// A search runs off the UI thread, so its adapter is set on the list by the runnable.
			if (!isSearch) lsListView.setAdapter(dialogAdapter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void loadData(int width, int height, List<Map<String, Object>> list, Context mContext, String listField, LayoutInflater li, AdapterView.OnItemClickListener listener) {

		// The list box takes 90% of width and 60% of height, e.g. 1000x800 gives 900x480.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width * 0.9), (int) (height * 0.6));

		// Builds the dialog but does not show it; showDialog does that.
		dlg = new Dialog(mContext, R.style.edit_AlertDialog_style);
		dialogView = li.inflate(R.layout.gis_common_dialog, (ViewGroup) CustomDialogWithButton.this.findViewById(R.id.linear));// 弹出窗口的布局
		listItemView = li.inflate(R.layout.gis_inspect_simple_dialog_list_item, null); // 得到加载listitem的布局文件
		lsListView = (ListView) dialogView.findViewById(R.id.lv_);// 填充列表的listview

		LinearLayout linear = (LinearLayout) dialogView.findViewById(R.id.linear);
		linear.setLayoutParams(params);

		// The caller's list is used as the adapter data directly, not copied into a new list.
		listmapList = list;
		dialogAdapter = new DialogAdapter(mContext, listmapList, R.layout.gis_inspect_simple_dialog_list_item, new String[] { "label", "name" }, new int[] {
				R.id.dialog_list_label, R.id.dialog_list_type_ }, listField);
		lsListView.setAdapter(dialogAdapter);

		WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();

		attributes.x = 0;
		attributes.y = 30;

		dlg.onWindowAttributesChanged(attributes);
		dlg.setContentView(dialogView);// 装载对话框布局

		// The caller's listener handles taps, typically by calling loadListItemClick.
		lsListView.setOnItemClickListener(listener);
	}

	/**
	 * For list-mode dialogs: marks the row selected, shows its "label" value in etDialog and
	 * dismisses. A row without "label" throws on toString.
	 */
	public void loadListItemClick(int position) {

		dialogAdapter.setSelectItem(position);
		dialogAdapter.notifyDataSetInvalidated();
		Map mapItem = (Map) lsListView.getItemAtPosition(position);
		etDialog.setText(mapItem.get("label").toString());

		String cjson = "{";
		for (Object key : mapItem.keySet()) {
			cjson += key + ":'" + String.valueOf(mapItem.get(key)) + "',";
		}
		cjson = cjson.substring(0, cjson.length() - 1) + "}";

		dlg.dismiss();
	}

	/**
	 * Swaps the background on press and release. On release it starts the query, so a search runs
	 * once per ACTION_UP.
	 */
	private View.OnTouchListener searchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btnSearch.setBackgroundResource(R.drawable.btn_blue_n_1);
					break;
				case MotionEvent.ACTION_UP:
					btnSearch.setBackgroundResource(R.drawable.btn_blue_n);
					// The progress shows here and the query runs on the thread; the runnable then
					// sets the found rows on the list and hides the progress on the thread that owns h.
					act.showProgressing("正在查询", "");
					new Thread() {
						public void run() {
							searchInfo(true);
							h.post(runnable);
						}
					}.start();
					break;
			}
			// Returning false leaves the event unconsumed, so the button's normal touch handling
			// still runs.
			return false;
		}
	};

	/**
	 * Setting the adapter here rather than in searchInfo keeps the view change on h's thread; it
	 * then clears the progress shown on release.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			lsListView.setAdapter(dialogAdapter);
			act.hideProgressing();
		};
	};

	PageActivity act;

	/**
	 * Opens the search dialog only once remote has been set, so it does nothing before
	 * setDialogParameters.
	 */
	View.OnClickListener selectlistener = new View.OnClickListener() {
		public void onClick(View v) {
			if (remote != null) {
				setDialog();
			}

		}
	};

	String key;

	/**
	 * Installs a label-picking listener on the current list; it uses hide rather than dismiss, so
	 * dlg stays non-null and the button can show it again.
	 */
	public void hideDialog(Map resultmap) {

		key = "";
		lsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				dialogAdapter.setSelectItem(position);
				dialogAdapter.notifyDataSetInvalidated();
				Map mapItem = (Map) lsListView.getItemAtPosition(position);
				etDialog.setText(mapItem.get("label").toString());
				key = mapItem.get("label").toString();

				dlg.hide();
			}
		});
		resultmap.put("value", key);

	}

	/**
	 * Stores everything setDialog and the search flow read; nothing is validated here.
	 */
	public void setDialogParameters(int width, int height, Context context, Bundle ps, IRemote remote, CustomEditText addresset, CustomEditText sitecodeet,
			TextView regioncode, PageActivity act, Handler h) {
		this.width = width;
		this.height = height;
		this.context = context;
		this.remote = remote;
		this.ps = ps;
		this.addresset = addresset;
		this.sitecodeet = sitecodeet;
		this.regioncodeet = regioncode;
		this.act = act;
		this.h = h;

	}

	/**
	 * Clearing dlg makes the button listener from setDialog rebuild the dialog on the next tap
	 * instead of reshowing it.
	 */
	public void dismiss() {
		if (null != dlg) {
			dlg.hide();
			dlg.dismiss();
			dlg = null;
		}			
	}
}
