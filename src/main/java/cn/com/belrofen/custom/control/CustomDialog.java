/*
 * Builds and shows the app's Android dialogs from layout resources, one dialog at a time per
 * instance. Most builders call initUI to inflate a shared frame, fill its content and button bars,
 * then call showDialog(), which positions the window and shows it. Other builders inflate their
 * own popup layout inline and size it from the screen metrics. All of them overwrite the same
 * fields (dialog, dialogView, width, height), and hideDialog dismisses whatever the dialog field
 * currently holds. The fiber dialog keeps extra state (crg, inservicevalue) that its radio and
 * commit listeners read, and it reports results to a caller's Handler through numbered messages.
 */
package cn.com.belrofen.custom.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.pf.FinishFaultWorkOrderAdapter;
import cn.com.belrofen.business.listener.resdispaly.ResourceSceneCommitInfoListener;
import cn.com.belrofen.business.listener.resmap.MapCapabilitySearch;
import cn.com.belrofen.business.listener.resmap.MapCapabilitySelect;
import cn.com.belrofen.business.listener.resmap.MapCapabilitySelectForXCustomer;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.Util;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.custom.adapter.CustomDialogCutPortAdapter;
import cn.com.belrofen.custom.listener.CustomDialogCutFeedbackListener;
import cn.com.belrofen.custom.listener.CustomDialogCutListViewListener;
import cn.com.belrofen.custom.listener.CustomDialogCutSearchListener;
import cn.com.belrofen.frame.auto.query.AutoCreateQuery;
import cn.com.belrofen.frame.base.activity.AbstractActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CustomDialog {
	/**
	 * The one Dialog this instance tracks. Each builder replaces it, hideDialog nulls it, and
	 * showDialog() dereferences it, so a builder must run before showDialog().
	 */
	public Dialog dialog;
	public LayoutInflater inflater;
	/**
	 * Root view of the current dialog; showDialog() sets it as the dialog's content.
	 */
	public View dialogView;
	public Context context;
	/**
	 * Screen width and height in pixels, copied from DisplayMetrics whenever a dialog is built;
	 * width(p) and height(p) scale these, and both are 0 until the first builder runs.
	 */
	public int width;
	public int height;
	public TextView text_title;
	/**
	 * Only initUI assigns btnLinear and showLinear. Builders that inflate their own layout leave
	 * them pointing at the views of an earlier dialog.
	 */
	public LinearLayout btnLinear;
	public LinearLayout showLinear;
	
	/**
	 * Set by showCutPortDialog and handed to its search, commit and item listeners, so all three
	 * work on the same list data.
	 */
	public CustomDialogCutPortAdapter adapter;
	
	/**
	 * Only stores the context; no view or dialog exists until a show method runs.
	 */
	public CustomDialog(Context context) {
		this.context = context;
	}
	
	/**
	 * Looks up a string resource through the stored context.
	 */
	private String getResourceStr(int strId) {
		return context.getResources().getString(strId);
	}
	
	/**
	 * 描述：显示面板资源提交信息对话框
	 * @param title
	 * @param resourceType
	 */
	public void showOrderResourceCommitDialog(String title, String resourceType, Bundle resourceDetail, IRemote iRemote) {
		//初始化dialog
		initUI(R.layout.gis_dialog);
		//清除原组件
		btnLinear.removeAllViews();
		// Both bars are cleared so that only the panel and the two buttons added below appear in
		// the fresh frame.
		showLinear.removeAllViews();
		//设置标题
		this.text_title.setText(title);
		
		//添加现场提交信息面板
		View view = inflater.inflate(R.layout.gis_feedback_dialog_commit, null);
		
		// Each resource group has a system value, a check value and an editable scene field; only
		// the three EditTexts and the radio group are handed to the commit listener, which reads
		// them when touched.
		TextView cableSys = (TextView)view.findViewById(R.id.gis_gfdc_cable_sys);
		TextView cableCheck = (TextView)view.findViewById(R.id.gis_gfdc_cable_check);
		EditText cableScene = (EditText)view.findViewById(R.id.gis_gfdc_cable_scene);
		
		TextView transSys = (TextView)view.findViewById(R.id.gis_gfdc_trans_sys);
		TextView transCheck = (TextView)view.findViewById(R.id.gis_gfdc_trans_check);
		EditText transScene = (EditText)view.findViewById(R.id.gis_gfdc_trans_scene);
		
		TextView gponSys = (TextView)view.findViewById(R.id.gis_gfdc_gpon_sys);
		TextView gponCheck = (TextView)view.findViewById(R.id.gis_gfdc_gpon_check);
		EditText gponScene = (EditText)view.findViewById(R.id.gis_gfdc_gpon_scene);
		
		// The yes/no group is passed to the commit listener below; its three labels are set from
		// string resources further down.
		CustomRadioGroup ispage = (CustomRadioGroup)view.findViewById(R.id.gis_gfdc_ispage);
		
		TableRow tableRow_device = (TableRow) view.findViewById(R.id.gis_gfdc_device);
		// The property value is passed through Crypt.getProperty before it is compared, so the
		// comparison is made against its decoded form.
		Properties properties = FileOperation.getPropertiesByAssets("resconfig.properties", this.context);
		//设备资源
		String resourcetype = Crypt.getProperty(properties.getProperty("RESOURCETYPE_RESOURCEPOINT"));
		// resourceType must be non-null because equals is called on it. When it matches the
		// configured type, the device row is hidden.
		if(resourceType.equals(resourcetype)) {//业务点时隐藏设备资源类别
			tableRow_device.setVisibility(View.GONE);
		}
		
		//初始化数据与控件
		cableSys.setText(ValidateUtil.toString(resourceDetail.get("cablesys")));
		// Every displayed value goes through ValidateUtil.toString, so the Bundle's values need
		// not be Strings.
		cableCheck.setText(ValidateUtil.toString(resourceDetail.get("cablecheck")));
		
		transSys.setText(ValidateUtil.toString(resourceDetail.get("transsys")));
		transCheck.setText(ValidateUtil.toString(resourceDetail.get("transcheck")));
		
		gponSys.setText(ValidateUtil.toString(resourceDetail.get("gponsys")));
		gponCheck.setText(ValidateUtil.toString(resourceDetail.get("gponcheck")));
		
		// The first string is used as the group's caption and the other two as the option labels.
		ispage.setRadioText(getResourceStr(R.string.radio_group_ispage), 
				getResourceStr(R.string.radio_group_ispage_commit), 
				getResourceStr(R.string.radio_group_ispage_nocommit));
		
		//添加提交信息面板
		this.showLinear.addView(view);
		
		//增加按钮
		Button btn_commit = this.button("提交");	
		// The listener receives the dialog itself, so it can close the dialog after it handles the
		// submit.
		btn_commit.setOnTouchListener(new ResourceSceneCommitInfoListener(iRemote, this.context, 
				this.dialog, resourceType, resourceDetail, 
				cableScene, transScene, gponScene, ispage));
		// The indexes fix the button order: the submit button at 0, then the cancel button at 1.
		this.btnLinear.addView(btn_commit,0);
		
		Button btn_cancel = this.button("取消");
		// cancelListener only dismisses the dialog on ACTION_UP; see its comment.
		btn_cancel.setOnTouchListener(cancelListener);
		this.btnLinear.addView(btn_cancel,1);
		
		this.showDialog();
	}
	
	/**
	 * Shows a remark field with two buttons wired to the caller's listeners. Neither button closes
	 * the dialog by itself, so the agree and refuse listeners must call hideDialog if the dialog
	 * should close.
	 */
	public void showDialog(String title, String message, String info_hint, PageActivity page, View.OnTouchListener agreeListener, View.OnTouchListener refuseListener) {
		//初始化dialog
		initUI(R.layout.gis_dialog);
		//清除原组件
		btnLinear.removeAllViews();
		showLinear.removeAllViews();
		//设置标题
		this.text_title.setText(title);
		
		//添加同意面板
		View view_y = inflater.inflate(R.layout.gis_fs_order_feedback_dialog_commit, null);
		// The hint text and its gray color come from resources, not from the method's parameters.
		EditText gis_fs_order_fdbkremark = (EditText) view_y.findViewById(R.id.gis_fs_order_fdbkremark);
		gis_fs_order_fdbkremark.setHint(R.string.gis_feedback_comments);
		gis_fs_order_fdbkremark.setHintTextColor(context.getResources().getColor(R.color.gray));
		this.showLinear.addView(view_y);
		
		//增加同意按钮
		Button btn_commit = this.button("是");
		btn_commit.setOnTouchListener(agreeListener);
		this.btnLinear.addView(btn_commit,0);
		
		//增加拒绝按钮
		Button btn_cancel = this.button("否");
		btn_cancel.setOnTouchListener(refuseListener);
		this.btnLinear.addView(btn_cancel,1);
		
		this.showDialog();
	}

	/**
	 * 显示单项选择对话框
	 * @param title
	 * @param adapter
	 * @param onItemClicklistener
	 */
	public void showListDialog(String title, BaseAdapter adapter, AdapterView.OnItemClickListener onItemClicklistener) {
		//初始化dialog
		initUI(R.layout.gis_dialog);
		//清除原组件
		this.btnLinear.removeAllViews();
		this.showLinear.removeAllViews();
		//设置标题
		this.text_title.setText(title);
		
		// The list fills the content bar. Its parameter object is also applied to showLinear
		// below, which replaces the WRAP_CONTENT height that initUI set.
		ListView listView = new ListView(this.context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,   
	                LinearLayout.LayoutParams.FILL_PARENT);    
		params.gravity = Gravity.TOP;
		listView.setLayoutParams(params);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClicklistener);
		this.showLinear.setLayoutParams(params);
		this.showLinear.addView(listView);
		
		// Only a cancel button is added; choosing an item is left to the caller's item listener.
		Button btn_cancel = this.button("取消");		
		btn_cancel.setOnTouchListener(cancelListener);
		this.btnLinear.addView(btn_cancel);
		
		this.showDialog();
	}
	
	/**
	 * Does not use initUI. It inflates a search-list layout whose views are looked up by id, so
	 * showLinear, btnLinear and text_title keep their earlier values.
	 */
	public void showSearchListDialog(String title, BaseAdapter adapter, AdapterView.OnItemClickListener onItemClicklistener, View.OnTouchListener searchlistener){
		this.dialog = null;
		this.inflater = null;
		this.dialogView = null;
		
		// The screen size is re-read here so that width(0.9) and height(0.8) below reflect the
		// current metrics.
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics(); 
		this.dialog = new Dialog(this.context, R.style.gis_custom_dialog);
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dialogView = this.inflater.inflate(R.layout.gis_custom_searchlist_dialog, null);
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;
		
		// The content area is requested at 90% by 80% of the screen; on a 1080×1920 screen that is
		// 972×1536 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.width(0.9), this.height(0.8));
		LinearLayout ll = (LinearLayout)this.dialogView.findViewById(R.id.gis_d_context);
		ll.setLayoutParams(params);
		this.dialogView.setLayoutParams(params);
		
		ImageView iv = (ImageView)this.dialogView.findViewById(R.id.gis_gpp_close);
		Button btn_search = (Button)this.dialogView.findViewById(R.id.gis_gpp_search);
		ListView listView = (ListView)this.dialogView.findViewById(R.id.gis_gpp_list);
		EditText input = (EditText)this.dialogView.findViewById(R.id.gis_cs_input);
		TextView tv = (TextView)this.dialogView.findViewById(R.id.gis_gcsd_title);
		
		tv.setText(title);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClicklistener);
		// The search button's listener is supplied by the caller; this method does not pass it the
		// input field or the list.
		btn_search.setOnTouchListener(searchlistener);
		
		// The close icon calls hideDialog, which dismisses the dialog held in the field.
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideDialog();				
			}
		});

		// showDialog() then sets the window height to 60% of the screen (1152 pixels for a 1920
		// screen), which caps the 80% set on the views above.
		this.showDialog();
	}
	
	/**
	 * 显示提示信息面板
	 * @param title
	 * @param message
	 */
	public void showDialog(String title, String message) {
		//初始化dialog
		initUI(R.layout.gis_dialog);
		
		//清除原组件
		this.showLinear.removeAllViews();
		
		//设置标题
		this.text_title.setText(title);
		
		// Only the content bar is cleared. Any children the layout places in the button bar
		// remain, and the button is appended after them. setTextSize(15) is in sp.
		TextView et_message = new TextView(this.context);
		et_message.setGravity(Gravity.CENTER);
		et_message.setTextSize(15);
		LinearLayout.LayoutParams lp = 
			new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
		et_message.setLayoutParams(lp);
		et_message.setBackgroundResource(R.color.white);
		et_message.setText(message);
		this.showLinear.addView(et_message);
		
		//增加按钮
		Button btn_cancel = this.button("确定");		
		// The single button closes the dialog through cancelListener.
		btn_cancel.setOnTouchListener(cancelListener);
		this.btnLinear.addView(btn_cancel);
		
		this.showDialog();
	}
	
	public String showInputDialog(String title, String hint) {
		//初始化dialog
		initUI(R.layout.gis_dialog);
		
		//清除原组件
		this.showLinear.removeAllViews();
		
		//设置标题
		this.text_title.setText(title);
		
		// The input fills the content bar, with a framed background and the caller's hint.
		EditText etInput = new EditText(this.context);
		etInput.setGravity(Gravity.CENTER);
		etInput.setTextSize(15);
		LinearLayout.LayoutParams lp = 
			new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
		etInput.setLayoutParams(lp);
		etInput.setBackgroundResource(R.drawable.gis_frame_rectangle);
		etInput.setHint(hint);
		this.showLinear.addView(etInput);
		
		//增加按钮
		Button btn_cancel = this.button("确定");		
		btn_cancel.setOnTouchListener(cancelListener);
		this.btnLinear.addView(btn_cancel);
		
		this.showDialog();
		
		return etInput.getText().toString();
	}

	/**
	 * 重载showDialog 增加OK按钮监听器
	 * @param title
	 * @param message
	 * @param ontl
	 */
	public void showDialogOverrideOKLsr(String title, String message, View.OnTouchListener ontl) {
		//初始化dialog
		initUI(R.layout.gis_dialog);
		
		//清除原组件
		this.showLinear.removeAllViews();
		
		//设置标题
		this.text_title.setText(title);
		
		// Builds the same message panel as showDialog(title, message), but the single button runs
		// the caller's listener. The dialog stays open unless ontl calls hideDialog.
		TextView et_message = new TextView(this.context);
		et_message.setGravity(Gravity.CENTER);
		et_message.setTextSize(15);
		LinearLayout.LayoutParams lp = 
			new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
		et_message.setLayoutParams(lp);
		et_message.setBackgroundResource(R.color.white);
		et_message.setText(message);
		this.showLinear.addView(et_message);
		
		//增加OK按钮
		Button btn_ok = this.button("确定");
		// Placed at index 0, ahead of any children the layout puts in the button bar.
		btn_ok.setOnTouchListener(ontl);
		this.btnLinear.addView(btn_ok,0);
		
		this.showDialog();
	}
	
	/**
	 * Message panel with an OK button that runs the caller's listener and a cancel button that
	 * dismisses through cancelListener.
	 */
	public void showDialog(String title, String message, View.OnTouchListener ontl) {
		//初始化dialog
		initUI(R.layout.gis_dialog);
		
		//清除原组件
		this.showLinear.removeAllViews();
		
		//设置标题
		this.text_title.setText(title);
		
		TextView et_message = new TextView(this.context);
		et_message.setGravity(Gravity.CENTER);
		et_message.setTextSize(15);
		LinearLayout.LayoutParams lp = 
			new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
		et_message.setLayoutParams(lp);
		et_message.setBackgroundResource(R.color.white);
		et_message.setText(message);
		this.showLinear.addView(et_message);
		
		//增加OK按钮
		Button btn_ok = this.button("确定");
		// Only the OK button runs the caller's code; cancel never calls ontl.
		btn_ok.setOnTouchListener(ontl);
		this.btnLinear.addView(btn_ok,0);
		
		//增加取消按钮
		Button btn_cancel = this.button("取消");		
		// Index 1 puts cancel right after the OK button.
		btn_cancel.setOnTouchListener(cancelListener);
		this.btnLinear.addView(btn_cancel,1);	
		
		this.showDialog();
	}
	
	/**
	 * Same as the three-argument version, except that both buttons use caller listeners, so
	 * neither closes the dialog unless that listener calls hideDialog.
	 */
	public void showDialog(String title, String message, View.OnTouchListener ontl, View.OnTouchListener cancelontl) {
		//初始化dialog
		initUI(R.layout.gis_dialog);
		
		//清除原组件
		this.showLinear.removeAllViews();
		
		//设置标题
		this.text_title.setText(title);
		
		TextView et_message = new TextView(this.context);
		et_message.setGravity(Gravity.CENTER);
		et_message.setTextSize(15);
		LinearLayout.LayoutParams lp = 
			new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
		et_message.setLayoutParams(lp);
		et_message.setBackgroundResource(R.color.white);
		et_message.setText(message);
		this.showLinear.addView(et_message);
		
		//增加OK按钮
		Button btn_ok = this.button("确定");
		btn_ok.setOnTouchListener(ontl);
		this.btnLinear.addView(btn_ok,0);
		
		//增加取消按钮
		Button btn_cancel = this.button("取消");		
		btn_cancel.setOnTouchListener(cancelontl);
		this.btnLinear.addView(btn_cancel,1);	
		
		this.showDialog();
	}
	
	//――――――显示loading面板――――//
	public void showProgressDialog(String msg) {
		// Unlike initUI, an existing dialog is reused, so calling this while another dialog is
		// open swaps that dialog's content for the loading view.
		if(this.dialog == null) {
			this.dialog = new Dialog(this.context, R.style.gis_custom_dialog);
		}
		// A fresh loading view is inflated on every call, so text set by an earlier call does not
		// carry over.
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dialogView = this.inflater.inflate(R.layout.gis_loading, null);

		// An empty or absent message leaves the text the layout defines.
		if(ValidateUtil.notEmpty(msg)) {
			TextView tv = (TextView)this.dialogView.findViewById(R.id.gis_l_loading);
			tv.setText(msg);
		}
		
		// The window is offset 30 pixels vertically and given 90% of the screen width, e.g. 972
		// pixels on a 1080-wide screen. The width comes from DisplayMetrics directly and does not
		// update the width and height fields.
		WindowManager.LayoutParams lp=this.dialog.getWindow().getAttributes();
		lp.x = 0;
		lp.y = 30;
		
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics(); 
		int screenWidth = dm.widthPixels;
		
		lp.width = (int)(screenWidth * 0.9);
		// The changed attributes take effect only when passed back through
		// onWindowAttributesChanged. No height is set, so the loading view keeps its own height.
		this.dialog.onWindowAttributesChanged(lp);
		this.dialog.setContentView(this.dialogView);
		
		this.dialog.show();
	}
	
	/**
	 * Read-only info popup built from its own layout. The panel is 90% of the screen wide and as
	 * tall as its content, and the value cells are 65% wide.
	 */
	public void showFeedbackDialog(Bundle data) {
		this.dialog = null;
		this.inflater = null;
		this.dialogView = null;
		
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics(); 
		this.dialog = new Dialog(this.context, R.style.gis_custom_dialog);
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dialogView = this.inflater.inflate(R.layout.gis_fbinfo_popupwindow, null);
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.width(0.9), LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout ll = (LinearLayout)this.dialogView.findViewById(R.id.gis_d_context);
		ll.setLayoutParams(params);
		this.dialogView.setLayoutParams(params);

		// One LayoutParams object is assigned to all five value views, so every cell gets the same
		// width (702 pixels on a 1080-wide screen).
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(this.width(0.65), LinearLayout.LayoutParams.FILL_PARENT);
		
		ImageView close = (ImageView)this.dialogView.findViewById(R.id.gis_gfp_closepanel);
		TextView user = (TextView)this.dialogView.findViewById(R.id.gis_gfp_user);
		TextView date = (TextView)this.dialogView.findViewById(R.id.gis_gfp_date);
		TextView audit = (TextView)this.dialogView.findViewById(R.id.gis_gfp_audit);
		TextView auditdate = (TextView)this.dialogView.findViewById(R.id.gis_gfp_auditdate);
		TextView auditstatus = (TextView)this.dialogView.findViewById(R.id.gis_gfp_auditstatus);
		
		// The close icon calls hideDialog through the shared listener.
		close.setOnClickListener(this.closeDialogListener);
		// Bundle keys user, date, audit, auditdate and auditstatus fill the rows in that order; a
		// missing key is passed to ValidateUtil.toString as null.
		user.setText(this.toString(data.get("user")));
		user.setLayoutParams(rowParams);
		date.setText(this.toString(data.get("date")));
		date.setLayoutParams(rowParams);
		audit.setText(this.toString(data.get("audit")));
		audit.setLayoutParams(rowParams);
		auditdate.setText(this.toString(data.get("auditdate")));
		auditdate.setLayoutParams(rowParams);
		auditstatus.setText(this.toString(data.get("auditstatus")));
		auditstatus.setLayoutParams(rowParams);
		
		this.showDialog();
	}
	
	/**
	 * Reuses the feedback popup's ids for connector data: alias goes in the user slot, status in
	 * the date slot, code in the audit slot, connectorinfo in auditdate and cablename in
	 * auditstatus, followed by four connector-specific rows.
	 */
	public void showConnectorInfoDialog(Bundle data) {
		this.dialog = null;
		this.inflater = null;
		this.dialogView = null;
		
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics(); 
		this.dialog = new Dialog(this.context, R.style.gis_custom_dialog);
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dialogView = this.inflater.inflate(R.layout.gis_connectorinfo_popupwindow, null);
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.width(0.9), LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout ll = (LinearLayout)this.dialogView.findViewById(R.id.gis_d_context);
		ll.setLayoutParams(params);
		this.dialogView.setLayoutParams(params);

		// The 65%-wide parameters are shared by all nine value views.
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(this.width(0.65), LinearLayout.LayoutParams.FILL_PARENT);
		
		ImageView close = (ImageView)this.dialogView.findViewById(R.id.gis_gfp_closepanel);
		TextView uname = (TextView)this.dialogView.findViewById(R.id.gis_gfp_user);
		TextView status = (TextView)this.dialogView.findViewById(R.id.gis_gfp_date);
		TextView code = (TextView)this.dialogView.findViewById(R.id.gis_gfp_audit);
		TextView info = (TextView)this.dialogView.findViewById(R.id.gis_gfp_auditdate);
		TextView cablename = (TextView)this.dialogView.findViewById(R.id.gis_gfp_auditstatus);
		TextView no = (TextView)this.dialogView.findViewById(R.id.gis_gconnector_fiberno);
		TextView jump = (TextView)this.dialogView.findViewById(R.id.gis_gconnector_jumpinfo);
		TextView logical = (TextView)this.dialogView.findViewById(R.id.gis_gconenctor_logicalcode);
		TextView servicename = (TextView)this.dialogView.findViewById(R.id.gis_gconnector_servicename);
		
		close.setOnClickListener(this.closeDialogListener);
		// Bundle keys read here are alias, status, code, connectorinfo, cablename, no, jumpinfo,
		// logicalcodes and servicename.
		uname.setText(this.toString(data.get("alias")));
		uname.setLayoutParams(rowParams);
		status.setText(this.toString(data.get("status")));
		status.setLayoutParams(rowParams);
		code.setText(this.toString(data.get("code")));
		code.setLayoutParams(rowParams);
		info.setText(this.toString(data.get("connectorinfo")));
		info.setLayoutParams(rowParams);
		cablename.setText(this.toString(data.get("cablename")));
		cablename.setLayoutParams(rowParams);
		no.setText(this.toString(data.get("no")));
		no.setLayoutParams(rowParams);
		jump.setText(this.toString(data.get("jumpinfo")));
		jump.setLayoutParams(rowParams);
		logical.setText(this.toString(data.get("logicalcodes")));
		logical.setLayoutParams(rowParams);
		servicename.setText(this.toString(data.get("servicename")));
		servicename.setLayoutParams(rowParams);
		
		this.showDialog();
	}
	
	/**
	 * Same field mapping as showConnectorInfoDialog but with a panel variant layout, which must
	 * define the same ids or the lookups return null.
	 */
	public void showConnectorInfo4PanelDialog(Bundle data) {
		this.dialog = null;
		this.inflater = null;
		this.dialogView = null;
		
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics(); 
		this.dialog = new Dialog(this.context, R.style.gis_custom_dialog);
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dialogView = this.inflater.inflate(R.layout.gis_connectorinfo_popupwindow_4panel, null);
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.width(0.9), LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout ll = (LinearLayout)this.dialogView.findViewById(R.id.gis_d_context);
		ll.setLayoutParams(params);
		this.dialogView.setLayoutParams(params);

		// One parameter object gives every value cell 65% of the screen width.
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(this.width(0.65), LinearLayout.LayoutParams.FILL_PARENT);
		
		ImageView close = (ImageView)this.dialogView.findViewById(R.id.gis_gfp_closepanel);
		TextView uname = (TextView)this.dialogView.findViewById(R.id.gis_gfp_user);
		TextView status = (TextView)this.dialogView.findViewById(R.id.gis_gfp_date);
		TextView code = (TextView)this.dialogView.findViewById(R.id.gis_gfp_audit);
		TextView info = (TextView)this.dialogView.findViewById(R.id.gis_gfp_auditdate);
		TextView cablename = (TextView)this.dialogView.findViewById(R.id.gis_gfp_auditstatus);
		TextView no = (TextView)this.dialogView.findViewById(R.id.gis_gconnector_fiberno);
		TextView jump = (TextView)this.dialogView.findViewById(R.id.gis_gconnector_jumpinfo);
		TextView logical = (TextView)this.dialogView.findViewById(R.id.gis_gconenctor_logicalcode);
		TextView servicename = (TextView)this.dialogView.findViewById(R.id.gis_gconnector_servicename);
		
		close.setOnClickListener(this.closeDialogListener);
		uname.setText(this.toString(data.get("alias")));
		uname.setLayoutParams(rowParams);
		status.setText(this.toString(data.get("status")));
		status.setLayoutParams(rowParams);
		code.setText(this.toString(data.get("code")));
		code.setLayoutParams(rowParams);
		info.setText(this.toString(data.get("connectorinfo")));
		info.setLayoutParams(rowParams);
		cablename.setText(this.toString(data.get("cablename")));
		cablename.setLayoutParams(rowParams);
		no.setText(this.toString(data.get("no")));
		no.setLayoutParams(rowParams);
		jump.setText(this.toString(data.get("jumpinfo")));
		jump.setLayoutParams(rowParams);
		logical.setText(this.toString(data.get("logicalcodes")));
		logical.setLayoutParams(rowParams);
		servicename.setText(this.toString(data.get("servicename")));
		servicename.setLayoutParams(rowParams);
		
		this.showDialog();
	}
	
	/**
	 * Splits the given fibers into two groups by their inservice value, shows their numbers, and
	 * wires a radio group and a commit button. The commit button reports through handler messages
	 * instead of closing the dialog.
	 */
	public void showFiberInservice4PanelDialog(Map<Integer, Map<String,Object>> fibers,final PageActivity activity, final Handler handler) {
		this.dialog = null;
		this.inflater = null;
		this.dialogView = null;
		
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics(); 
		this.dialog = new Dialog(this.context, R.style.gis_custom_dialog);
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dialogView = this.inflater.inflate(R.layout.gis_fiberinservice_popupwindow_4panel, null);
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.width(0.9), LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout ll = (LinearLayout)this.dialogView.findViewById(R.id.gis_d_context);
		ll.setLayoutParams(params);
		this.dialogView.setLayoutParams(params);
		
		//初始化面板组件
		ImageView close = (ImageView)this.dialogView.findViewById(R.id.gis_gfp_closepanel);
		// The close icon dismisses the dialog without sending any handler message.
		close.setOnClickListener(this.closeDialogListener);
		
		// The radio group created below is added to this container.
		LinearLayout btnPanel = (LinearLayout)this.dialogView.findViewById(R.id.gis_fiberinservice_status);
		// fiber1No shows fibers with inservice 0; fiber2No shows fibers with any other value
		// except -1.
		TextView fiber1No = (TextView) this.dialogView.findViewById(R.id.gis_fiberstatus_fiberno);//1 fiber
		CustomEditText serviceName = (CustomEditText) this.dialogView.findViewById(R.id.gis_fiberstatus_servicename);
		CustomEditText comment = (CustomEditText) this.dialogView.findViewById(R.id.gis_fiberstatus_comment);
		TextView fiber2No = (TextView) this.dialogView.findViewById(R.id.gis_fiberstatus_2_fiberno);//2 fibers
		CustomEditText comment2 = (CustomEditText) this.dialogView.findViewById(R.id.gis_fiberstatus_2_comment);
		
		// setTextSize(13) on the three inputs is in sp.
		serviceName.setTextSize(13);
		comment.setTextSize(13);
		comment2.setTextSize(13);
		
		Button commit_btn = (Button) this.dialogView.findViewById(R.id.gis_fiberstatus_commit);
		
		// The new group is stored in the crg field, replacing any group from an earlier opening,
		// because the onclick listener reads it from there.
		crg = AutoCreateQuery.createRadioGroup(activity, "true", 6878200, ":", "在用", "损坏");
		// The group's height comes from the dialog title height dimension.
		LinearLayout.LayoutParams params_rule = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				this.context.getResources().getDimensionPixelSize(R.dimen.gis_dialog_title_height));
		crg.setLayoutParams(params_rule);
		btnPanel.addView(crg);
		
		// The same listener type is attached to options 0 and 1; it tells them apart by the
		// RadioButton's id.
		crg.setOnClickListener(this.onclick(), 0);
		crg.setOnClickListener(this.onclick(), 1);
		
		//按在用状态拼接光纤编号与ID
		String fiber1ids = "";//1 fiber
		String fiber2ids = "";//2 fibers
		String noRelateAlisas = "";
		
		String fiberno2="";
		String fiberno1="";
		// Entries are grouped as follows: inservice 0 goes to group one, any other non-null value
		// except -1 goes to group two, and null or -1 goes to the alias list. For example, {no 3,
		// fiberid 11, inservice 0}, {no 4, fiberid 12, inservice 2} and {alias A, inservice -1}
		// give fiber1ids "11,", fiber2ids "12," and noRelateAlisas "A,". The order follows the
		// map's iteration order.
		for(Map.Entry<Integer, Map<String,Object>> fiber : fibers.entrySet()) {
			if(fiber != null && fiber.getValue().get("inservice") != null && ValidateUtil.toInt(fiber.getValue().get("inservice")) == 0) {
				fiberno1 += fiber.getValue().get("no")+",";
				fiber1ids += fiber.getValue().get("fiberid") + ",";
			} else if (fiber != null && fiber.getValue().get("inservice") != null && ValidateUtil.toInt(fiber.getValue().get("inservice")) != 0 && ValidateUtil.toInt(fiber.getValue().get("inservice")) != -1) {
				fiberno2 += fiber.getValue().get("no")+",";
				fiber2ids += fiber.getValue().get("fiberid") + ",";
			} else {
				// Reached when inservice is null or -1; only the alias is kept for these entries.
				noRelateAlisas += fiber.getValue().get("alias") + ",";
			}
		}
		
		// The id strings reach the listener with their trailing comma. The displayed number lists
		// have the last comma removed, so "3,5," is shown as "3,5".
		commit_btn.setOnClickListener(this.commitClickL(fiber1ids, fiber2ids, noRelateAlisas, serviceName, comment, comment2, handler));

		//1 fiber
		fiber1No.setText(!fiberno1.equals("") ? fiberno1.substring(0, fiberno1.length() - 1) : "");
		//2 fibers
		fiber2No.setText(!fiberno2.equals("") ? fiberno2.substring(0, fiberno2.length() - 1) : "");
		
		this.showDialog();
	}
	/**
	 * Written by showFiberInservice4PanelDialog and read by the onclick listener to keep its
	 * checked state in sync.
	 */
	CustomRadioGroup crg = null;
	/**
	 * Starts at 3 and is set to 3 or 4 by radio clicks. It is not reset when the dialog reopens,
	 * so the last choice made on this instance carries over.
	 */
	int inservicevalue = 3;
	/**
	 * The clicked view is cast to RadioButton, so this listener must only be attached to radio
	 * buttons. The id gis_gcr_no sets 4 and unchecks the group; gis_gcr_yes sets 3 and checks it.
	 */
	View.OnClickListener onclick() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RadioButton r = (RadioButton) v;
				if(r.getId() == R.id.gis_gcr_no) {
					inservicevalue = 4;
					crg.setChecked(false);
				} else if(r.getId() == R.id.gis_gcr_yes) {
					inservicevalue = 3;
					crg.setChecked(true);
				}
			}
		};
	}
	
	/**
	 * Reports results through the handler. Message 0 is always sent first. Then 1 is sent if both
	 * id strings are empty, 2 if group one has fibers but the service name is empty, and otherwise
	 * 3 carrying a map. For example, "11," with an empty name gives 0 and then 2.
	 */
	View.OnClickListener commitClickL(final String fiber1ids,final String fiber2ids,final String noRelateAlisas,final CustomEditText serviceName,final CustomEditText comment,final CustomEditText comment2, final Handler handler) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(0);
				
				// With no fibers in either group there is nothing to submit, so the check stops
				// here.
				if(fiber1ids.equals("") && fiber2ids.equals("")) {
					handler.sendEmptyMessage(1);
					return ;
				}
				
				// A service name is required only when there are inservice-0 fibers.
				if(!fiber1ids.equals("")) {
					if(ValidateUtil.toString(serviceName.getText()).equals("")) {
						handler.sendEmptyMessage(2);
						return ;
					}
				}
				
				// The map keys "1", "2" and "3" carry the group-one ids, the group-two ids and the
				// unrelated aliases.
				Message msg = new Message();
				msg.what = 3;
				Map<String, String> temp = new HashMap<String, String>();
				temp.put("1", fiber1ids);
				temp.put("2", fiber2ids);
				temp.put("3", noRelateAlisas);
				// inservicevalue is read at click time, so the latest radio choice is the one
				// sent.
				temp.put("inservice", inservicevalue + "");
				temp.put("servicename", ValidateUtil.toString(serviceName.getText()));
				temp.put("comment", ValidateUtil.toString(comment.getText()));
				temp.put("comment2", ValidateUtil.toString(comment2.getText()));
				msg.obj = temp;
				
				handler.sendMessage(msg);
			}
		};
	}
	
	/**
	 * Uses the input-dialog frame. The capability list is found inside showLinear and the text
	 * input inside btnLinear, so gis_input_dialog must place them there.
	 */
	public void showCapabilityDialog(PageActivity activity,AbstractActivity.IUserInput userInput) {
		initUI(R.layout.gis_input_dialog);
		//能力类型
		List<Map<String,Object>> datas = Util.getListByStringsxml(this.context,R.array.array_capability);
		
		ListView listView = (ListView)this.showLinear.findViewById(R.id.gis_gid_select_capability);
		
		// Each row shows the label value from the string-array data.
		SimpleAdapter adapter = new SimpleAdapter(this.context, datas, R.layout.gis_list_item, new String[]{"label"}, new int[]{R.id.gis_item_text});
		listView.setAdapter(adapter);
		
		// Item taps go to MapCapabilitySelect together with the same data list the adapter shows.
		listView.setOnItemClickListener(new MapCapabilitySelect(activity, userInput, datas));
		
		EditText et = (EditText)this.btnLinear.findViewById(R.id.gis_gid_capability_input);
		Button btn = (Button)this.btnLinear.findViewById(R.id.gis_gid_capability_commit);
		// The search listener receives the input field and reads it when touched.
		btn.setOnTouchListener(new MapCapabilitySearch(activity, et, userInput));
		
		this.showDialog();
	}
	
    /**
     * 描述：显示x客户资源搜索类型对话框
     * @param activity
     * @param userInput
     */
    public void showCapabilityDialogForXCustomer(PageActivity activity,AbstractActivity.IUserInput userInput) {
		// Same flow as showCapabilityDialog but with the customer capability array. The title is
		// set here directly on the view that initUI also stores in text_title.
		this.initUI(R.layout.gis_input_dialog);
		//能力类型
		List<Map<String,Object>> datas = Util.getListByStringsxml(this.context,R.array.array_xcustomer_capability);
		
		ListView listView = (ListView)this.showLinear.findViewById(R.id.gis_gid_select_capability);
		TextView tv = (TextView)this.dialogView.findViewById(R.id.gis_dialog_title);
		tv.setText("请选择搜索类型");
		
		// Rows bind two keys: label goes to the item text and name goes to the status view.
		SimpleAdapter adapter = new SimpleAdapter(this.context, datas, R.layout.gis_list_item_xcustomer, new String[]{"label", "name"}, new int[]{R.id.gis_item_text, R.id.gis_item_status});
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new MapCapabilitySelectForXCustomer(activity, userInput, datas));
		
		EditText et = (EditText)this.btnLinear.findViewById(R.id.gis_gid_capability_input);
		// The input is hidden but still passed to MapCapabilitySearch, which receives whatever
		// text it holds.
		et.setVisibility(View.GONE);
		Button btn = (Button)this.btnLinear.findViewById(R.id.gis_gid_capability_commit);
		btn.setOnTouchListener(new MapCapabilitySearch(activity, et, userInput));
		
		this.showDialog();
	}
	
	//—————————端子操作对话框———————
	public void showCutPortDialog(PageActivity activity,Bundle data,String resourceType,IRemote iRemote) throws InterruptedException {
		// Built from its own port-cut layout rather than initUI.
		this.dialog = null;
		this.inflater = null;
		this.dialogView = null;
		
		// Selection map shared by the adapter and the item listener, so both see the same checked
		// state.
		HashMap<Integer, Boolean> items = new HashMap<Integer, Boolean>();
		
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics(); 
		this.dialog = new Dialog(this.context, R.style.gis_custom_dialog);
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dialogView = this.inflater.inflate(R.layout.gis_portcut_popupwindow, null);
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;
		
		// 90%×80% of the screen, e.g. 972×1536 pixels on a 1080×1920 screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.width(0.9), this.height(0.8));
		LinearLayout ll = (LinearLayout)this.dialogView.findViewById(R.id.gis_d_context);
		ll.setLayoutParams(params);
		this.dialogView.setLayoutParams(params);
		
		ImageView iv = (ImageView)this.dialogView.findViewById(R.id.gis_gpp_close);
		Button btn_search = (Button)this.dialogView.findViewById(R.id.gis_gpp_search);
		Button btn_commit = (Button)this.dialogView.findViewById(R.id.gis_gpp_commit);
		ListView listView = (ListView)this.dialogView.findViewById(R.id.gis_gpp_list);
		
		// The search field is empty when the adapter is first built, so the initial query uses
		// only the wildcards.
		EditText sInput = (EditText)this.dialogView.findViewById(R.id.gis_cs_input);
		
		//init data
		this.adapter = this.getListViewAdapter(data,sInput, iRemote, resourceType, items);
		
		//init event
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideDialog();
			}
		});
		
		// The search listener gets the same adapter, list, Bundle and remote as the initial load,
		// so it can reload the list in place.
		btn_search.setOnTouchListener(new CustomDialogCutSearchListener(this.context, this.adapter ,listView, data, sInput, iRemote, resourceType));
		// The commit listener reads the same adapter, so it acts on the rows and selection state
		// shown.
		btn_commit.setOnClickListener(new CustomDialogCutFeedbackListener(activity,iRemote,data,this.adapter));
		listView.setOnItemClickListener(new CustomDialogCutListViewListener(items,this.adapter));
		
		//init ListView
		listView.setAdapter(this.adapter);
		
		// showDialog() limits the window to 60% of the screen height.
		this.showDialog();
	}
	
	/**
	 * Queries ports through the remote and wraps the results in an adapter. The search text is
	 * wrapped in % wildcards, so "A1" becomes "%A1%" and an empty field becomes "%%". The call
	 * blocks until the query returns.
	 */
	private CustomDialogCutPortAdapter getListViewAdapter(Bundle data,EditText sInput,IRemote iRemote,String resourceType,HashMap<Integer, Boolean> items) throws InterruptedException {
		List<Map<String,Object>> results = new ArrayList<Map<String,Object>>();
		
		String name = "%" + this.toString(sInput.getText()) + "%";
		// Writes into the caller's Bundle, so the same Bundle handed to the listeners carries this
		// key afterwards.
		data.putString("metacategory", "'com.gxlu.ngrm.equipment.LANPort'");
		
		// 0 and 40 are passed as the paging arguments.
		PagedResult page = iRemote.query(resourceType, name, 0, 40, data);
		// A null page leaves the list empty instead of failing.
		if(page != null) {
			results.addAll(page.getData());
		}
		
		// Rows bind assemblename and id, and the shared selection map is passed through.
		return new CustomDialogCutPortAdapter(this.context, results, R.layout.gis_cutport_list_item, new String[]{"assemblename","id"}, 
				new int[]{R.id.gis_gcli_name,R.id.gis_gcli_id},items);
	}
	
	/**
	 * Order-info popup from its own layout: 90% wide, as tall as its content, with value cells 65%
	 * wide.
	 */
	public void showOrderDialog(Bundle data) {
		this.dialog = null;
		this.inflater = null;
		this.dialogView = null;
		
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics(); 
		this.dialog = new Dialog(this.context, R.style.gis_custom_dialog);
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dialogView = this.inflater.inflate(R.layout.gis_orderinfo_popupwindow, null);
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.width(0.9), LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout ll = (LinearLayout)this.dialogView.findViewById(R.id.gis_d_context);
		ll.setLayoutParams(params);
		this.dialogView.setLayoutParams(params);

		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(this.width(0.65), LinearLayout.LayoutParams.FILL_PARENT);
		
		ImageView close = (ImageView) this.dialogView.findViewById(R.id.gis_gfp_closepanel);
		TextView taskname = (TextView) this.dialogView.findViewById(R.id.gis_gop_title);
		TextView ordercode = (TextView) this.dialogView.findViewById(R.id.gis_gop_code);
		TextView checks = (TextView) this.dialogView.findViewById(R.id.gis_gop_checks);
		TextView audit = (TextView) this.dialogView.findViewById(R.id.gis_gop_audit);
		TextView total = (TextView) this.dialogView.findViewById(R.id.gis_gop_total);
		TextView status = (TextView) this.dialogView.findViewById(R.id.gis_gop_status);
		TextView account = (TextView) this.dialogView.findViewById(R.id.gis_gop_account);
		TextView startdate = (TextView) this.dialogView.findViewById(R.id.gis_gop_start);
		TextView enddate = (TextView) this.dialogView.findViewById(R.id.gis_gop_end);
		
		close.setOnClickListener(this.closeDialogListener);
		// Keys read: taskname, ordercode, checks, audit, total, status_value, createuser,
		// createdate and taskdate. The status row uses status_value, not status.
		taskname.setText(this.toString(data.get("taskname")));
		taskname.setLayoutParams(rowParams);
		ordercode.setText(this.toString(data.get("ordercode")));
		ordercode.setLayoutParams(rowParams);
		checks.setText(this.toString(data.get("checks")));
		checks.setLayoutParams(rowParams);
		audit.setText(this.toString(data.get("audit")));
		audit.setLayoutParams(rowParams);
		total.setText(this.toString(data.get("total")));
		total.setLayoutParams(rowParams);
		status.setText(this.toString(data.get("status_value")));
		status.setLayoutParams(rowParams);
		account.setText(this.toString(data.get("createuser")));
		account.setLayoutParams(rowParams);
		startdate.setText(this.toString(data.get("createdate")));
		startdate.setLayoutParams(rowParams);
		enddate.setText(this.toString(data.get("taskdate")));
		enddate.setLayoutParams(rowParams);
		
		this.showDialog();
	}
	
	/**
	 * The list's height is taken from the passed Display, not from the stored fields, and the one
	 * button only dismisses, so selections must be handled in the item listener.
	 */
	public void showCheckBoxDialog(String title, BaseOnItemClickListener listener, ListAdapter adapter, Display display) {
		//初始化dialog
		initUI(R.layout.gis_dialog);
		//清除原组件
		this.btnLinear.removeAllViews();
		this.showLinear.removeAllViews();
		//设置标题
		this.text_title.setText(title);
		
		ListView listView = new ListView(this.context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,   
	                display.getHeight() * 7 / 10);    
		params.gravity = Gravity.TOP;
		listView.setLayoutParams(params);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		this.showLinear.addView(listView);
		
		// The confirm button uses cancelListener, so it only closes the dialog.
		Button btn_cancel = this.button("确定");		
		btn_cancel.setOnTouchListener(cancelListener);
		this.btnLinear.addView(btn_cancel);
		
		this.showDialog();
	}
	
	/**
	 * Same as showCheckBoxDialog but uses a GridView that fills the content bar, with no
	 * display-based height.
	 */
	public void showCheckDialog(String title, BaseOnItemClickListener listener, ListAdapter adapter) {
		//初始化dialog
		initUI(R.layout.gis_dialog);
		//清除原组件
		this.btnLinear.removeAllViews();
		this.showLinear.removeAllViews();
		//设置标题
		this.text_title.setText(title);
		
		GridView grid = new GridView(this.context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,   
				LinearLayout.LayoutParams.FILL_PARENT);    
		params.gravity = Gravity.TOP;
		grid.setLayoutParams(params);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(listener);
		this.showLinear.addView(grid);
		
		// The single button only dismisses through cancelListener.
		Button btn_cancel = this.button("确定");		
		btn_cancel.setOnTouchListener(cancelListener);
		this.btnLinear.addView(btn_cancel);
		
		this.showDialog();
	}
	
	/**
	 * Shared final step for every builder: dialog and dialogView must already be set. The window
	 * is offset 30 pixels vertically and its height is set to 60% of the stored screen height,
	 * e.g. 1152 for 1920.
	 */
	public void showDialog() {
		WindowManager.LayoutParams lp=this.dialog.getWindow().getAttributes();
		lp.x = 0;
		lp.y = 30;
		
		lp.height = this.height(0.6);
		// The attribute changes apply only once passed back through onWindowAttributesChanged.
		this.dialog.onWindowAttributesChanged(lp);
		this.dialog.setContentView(this.dialogView);
		
		this.dialog.show();
	}
	
	/**
	 * Dismisses and forgets the current dialog. A second call finds null and does nothing.
	 * dialogView and the bars are kept.
	 */
	public void hideDialog() {
		if(this.dialog != null) {
			this.dialog.dismiss();
			this.dialog = null;
		}
	}
	
	/**
	 * Weight 1 gives each added button an equal share of the button bar's free space.
	 */
	private Button button(String text) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		lp.weight = 1;
		Button btn = new Button(this.context);
		btn.setGravity(Gravity.CENTER);
		btn.setLayoutParams(lp);
		btn.setBackgroundColor(Color.alpha(R.color.gray_weak));
		btn.setText(text);
		
		return btn;
	}
	
	/**
	 * A 1-pixel-wide view that fills its parent's height.
	 */
	private View line() {
		android.widget.LinearLayout.LayoutParams lp = 
			new android.widget.LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT);
		View v = new View(this.context);
		v.setLayoutParams(lp);
		v.setBackgroundColor(Color.alpha(R.color.gray_e6e6e6));
		
		return v;
	}
	
	/**
	 * Builds a fresh dialog from the given layout and resets the shared fields. The layout must
	 * contain gis_d_context, gis_dialog_linear_content, gis_dialog_linear_button and
	 * gis_dialog_title, or the casts and setters below fail. Any dialog still open is dismissed
	 * before its reference is overwritten.
	 */
	private void initUI(int layoutId) {
		// initUI is the only builder path that dismisses an open dialog before replacing it.
		if(this.dialog != null) {
			this.dialog.dismiss();
		}
		this.dialog = null;
		this.inflater = null;
		this.dialogView = null;
		// The screen size is re-read on each build, so the width and height fields track the
		// current metrics.
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics(); 
		this.dialog = new Dialog(this.context, R.style.gis_custom_dialog);
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dialogView = this.inflater.inflate(layoutId, null);
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;
		// The root view asks for 90%×60% of the screen while the context panel is 90% wide and as
		// tall as its content; e.g. 972×1152 versus 972×wrap on 1080×1920.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.width(0.9), this.height(0.6));
		LinearLayout ll = (LinearLayout)this.dialogView.findViewById(R.id.gis_d_context);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(this.width(0.9), LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(params2);
		this.dialogView.setLayoutParams(params);
		
		this.showLinear = (LinearLayout)this.dialogView.findViewById(R.id.gis_dialog_linear_content);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.showLinear.setLayoutParams(lp);
		// The content bar is at least a quarter of the screen tall (480 pixels on a 1920 screen)
		// even when it holds only a short message.
		this.showLinear.setMinimumHeight(this.height(0.25));
		
		// The button bar is the view later builders add their buttons to.
		this.btnLinear = (LinearLayout)this.dialogView.findViewById(R.id.gis_dialog_linear_button);
		
		// Stored so builders can set the title; its background is set to the white color resource.
		this.text_title = (TextView)CustomDialog.this.dialogView.findViewById(R.id.gis_dialog_title);
		this.text_title.setBackgroundResource(R.color.white);
	}
	
    /**
     * Static and independent of any instance's fields. It builds a single-choice list dialog from
     * a string array and returns it so the caller can show or close it again.
     */
    public static Dialog createSimpleDialog(Display d, LayoutInflater inflater,
        Context context, int arrayId, final AdapterView.OnItemClickListener itemClickListener) {
        final Dialog dialog = new Dialog(context,
            R.style.edit_AlertDialog_style);
        final View dialogView = inflater.inflate(
            R.layout.gis_common_dialog, null);
        // 设置ListView
        ListView lv = (ListView) dialogView.findViewById(R.id.lv_);
        LinearLayout linear = (LinearLayout) dialogView
            .findViewById(R.id.linear);
        // The list rows bind the label and name keys of each array entry; the final adapter
        // argument is null.
        final FinishFaultWorkOrderAdapter adapter = new FinishFaultWorkOrderAdapter(
            context, Util.getListByStringsxml(context, arrayId),
            R.layout.gis_common_simple_dialog_list_item, new String[] {
                "label", "name" }, new int[] { R.id.dialog_list_label,
                R.id.dialog_list_type_ }, null);
        lv.setAdapter(adapter);
        // The size comes from the passed Display, and the panel is set to 90%×60% of it.
        int width = d.getWidth();
        int height = d.getHeight();
        linear.setLayoutParams(new LinearLayout.LayoutParams((int) (width * 0.9),
            (int) (height * 0.6)));
        // A tap marks the row in the adapter, redraws the list, forwards the tap to the caller's
        // listener, and then hides the dialog.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
                // 记录选中项并刷新列表
                adapter.setSelectItem(position);
                // notifyDataSetInvalidated makes the list redraw so the new selection is shown.
                adapter.notifyDataSetInvalidated();
                itemClickListener.onItemClick(parent, view, position, id);
                // hide() keeps the dialog object, so the returned reference can show it again.
                dialog.hide();
            }
        });
        // 设置Dialog的位置
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Same 30-pixel vertical offset used by showDialog().
        lp.x = 0;
        lp.y = 30;
        // 显示Dialog
        dialog.onWindowAttributesChanged(lp);
        dialog.setContentView(dialogView);
        dialog.show();
        return dialog;
    }
	
	/**
	 * Shared by every cancel or confirm button. It darkens the button while it is pressed,
	 * restores the color on release and closes the dialog. It returns false, so the touch is not
	 * consumed and other handlers on the view still receive it.
	 */
	private View.OnTouchListener cancelListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View view, MotionEvent me) {
			switch(me.getAction()) {
			case MotionEvent.ACTION_DOWN:
				view.setBackgroundResource(R.color.gray);
				break;
			case MotionEvent.ACTION_UP:
				view.setBackgroundResource(R.color.gray_weak);
				CustomDialog.this.hideDialog();
				break;
			}
			return false;
		}
	};
	
	/**
	 * Public so that any close icon can dismiss the dialog this instance currently holds.
	 */
	public View.OnClickListener closeDialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CustomDialog.this.hideDialog();
		}
	};
	
	/**
	 * An overload taking an argument, not an override of Object.toString(); it delegates to
	 * ValidateUtil.toString.
	 */
	public String toString(Object o) {
		return ValidateUtil.toString(o);
	}
	
	/**
	 * Scales the stored screen width and truncates toward zero: 1080 × 0.9 gives 972, and 1080 ×
	 * 0.65 gives 702.
	 */
	public int width(double proportion) {
		return (int)(this.width * proportion);
	}
	
	/**
	 * Scales the stored screen height the same way: 1920 × 0.6 gives 1152, and 1920 × 0.25 gives
	 * 480.
	 */
	public int height(double proportion) {
		return (int)(this.height * proportion);
	}
}
