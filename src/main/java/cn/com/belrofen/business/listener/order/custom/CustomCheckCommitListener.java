/*
 * Submits a customer's coverage review. Lifting the finger on the button queues COMMIT_TYPE_LOAD
 * and starts CustomCheckCommitRunnable on a new thread, which calls commitData and reports back
 * through the same handler. commitData deletes the customer's agcustomercover rows and adds one
 * row per checked list item, holding the comma-joined tags of that item's checked resource boxes.
 * It then updates the xcustomer record and sets the orderresource entry to status 1. The fields
 * are package-private so that the handler and runnable classes can read them.
 */
package cn.com.belrofen.business.listener.order.custom;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import cn.com.belrofen.business.adapter.order.custom.CustomCheckAdapter;
import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import java.util.Map;

/**
 * 客户审核列表提交监听事件
 */
public class CustomCheckCommitListener extends BaseOnTouchListener{

	/**
	 * Extras of the launching intent, read once in the constructor. They supply customerid,
	 * taskcode, resourcetypeid and the unanmous flag, and the no-data path also writes covertype
	 * into them.
	 */
	Bundle params;	//参数
	
	CustomCheckAdapter adapter;
	
	/**
	 * 提交--数据
	 */
	int COMMIT_TYPE_LOAD = 1;
	
	/**
	 * 提交--数据
	 */
	int COMMIT_TYPE_END = 0;
	
	/**
	 * 提交--确认提交
	 */
	int COMMIT_TYPE_NO = 2;
	
	/**
	 * 异常
	 */
	int COMMIT_TYPE_ERROR = -1;
	
	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the listener,
	 * and UI calls triggered by the worker run there.
	 */
	Handler handler = new CustomCheckCommitHandler(this);
	
	Runnable commitRun = new CustomCheckCommitRunnable(this);
	
	/**
	 * 客户审核列表提交构造
	 * @param act
	 * @param adapter
	 */
	public CustomCheckCommitListener(PageActivity act,CustomCheckAdapter adapter) {
		super(act);
		this.params = act.getIntent().getExtras();
		this.adapter = adapter;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionevent, PageActivity act) throws Exception {
		switch (motionevent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.setBackgroundResource(R.drawable.gis_button_frame_blue_dark);
			break;
		case MotionEvent.ACTION_UP:
			view.setBackgroundResource(R.drawable.gis_button_frame_blue);
			// Queued before the worker thread starts, so the progress dialog is handled ahead of
			// any end, error or no-data message.
			handler.sendEmptyMessage(COMMIT_TYPE_LOAD);
			new Thread(commitRun).start();
			break;
		}
		return true;
	}
	
	/**
	 * 提交数据
	 * @throws Exception
	 */
	final void commitData() throws Exception{
		// When unanmous is true, covertype stays H for the whole customer. Otherwise it starts as
		// B and becomes W once any checked row has its no-cover box ticked.
		boolean isunanimous = params.getBoolean("unanmous");
		int covertype = Const.CUSTOMER_COVERTYPE_B;
		if(isunanimous){
			covertype = Const.CUSTOMER_COVERTYPE_H;
		}
		//删除原资源覆盖信息
		deleteCustomerCover();
		
		LayoutInflater inflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This one inflated view is passed as convertView for every position. The checkboxes are
		// read from whatever view getView returns, before moving on to the next position.
		View listItemView = inflater.inflate(R.layout.gis_custom_check_list_item, null);
		CheckBox isCheck;
		for (int i=0;i<adapter.getCount();i++) {
			//处理每一项数据
			View convertView = adapter.getView(i, listItemView, null);
			if(null == convertView){
				continue;
			}
			
			isCheck = (CheckBox)convertView.findViewById(R.id.gis_gcli_select_checked);
			if(null == isCheck || !isCheck.isChecked()){
				continue;
			}
			
			CheckBox onpon = (CheckBox)convertView.findViewById(R.id.gis_gcli_pon);
			CheckBox infiber = (CheckBox)convertView.findViewById(R.id.gis_gcli_fiber);
			CheckBox onfiber = (CheckBox)convertView.findViewById(R.id.gis_gcli_point_fiber);
			CheckBox intrans = (CheckBox)convertView.findViewById(R.id.gis_gcli_trans);
			CheckBox noCover = (CheckBox)convertView.findViewById(R.id.gis_gcli_no);
			
			//获取对应资源数据
			Map<String, Object> resultData = (Map<String, Object>) adapter.getItem(i);
			// For example, if pon and fiber are checked with tags a and b, restype goes "" then
			// "a" then "a,b". A ticked no-cover box replaces the whole string with its own tag.
			String restype = "";
			if(onpon.isChecked()){
				restype = restype + covert(onpon.getTag(),restype);
			}
			if(infiber.isChecked()){
				restype = restype + covert(infiber.getTag(),restype);
			}
			if(onfiber.isChecked()){
				restype = restype + covert(onfiber.getTag(),restype);
			}
			if(intrans.isChecked()){
				restype = restype + covert(intrans.getTag(),restype);
			}
			if(noCover.isChecked()){
				restype = noCover.getTag().toString();
				if(!isunanimous){
					covertype = Const.CUSTOMER_COVERTYPE_W;
				}
			}
			// A checked row with no resource boxes ticked is still added, with an empty covertype
			// string.
			addCustomerCover(resultData,restype);
		}
		
		// Runs only after every row is added. covertype is H when unanimous, W if any processed
		// row chose no-cover, else B.
		updateCustomer(covertype);
		updateCustomerStatus();
	}
	
	/**
	 * 组装拼接
	 * @param tag
	 * @param restype
	 * @return
	 */
	private String covert(Object tag,String restype) {
		// A comma is prefixed only when restype already holds non-blank text, so the first tag has
		// no leading comma.
		if(restype != null && act.toString(restype).trim().length() > 0){
			tag = "," + tag;
		}
		return act.toString(tag);
	}
	
	/**
	 * 添加覆盖信息
	 * @param map
	 * @param restype
	 * @throws InterruptedException
	 */
	private void addCustomerCover(Map<String, Object> map,String restype) throws InterruptedException{
		// The joined tag string goes under the key covertype, while restype carries the row's
		// resourcetype_cn.
		Bundle bundle = act.makeBundleParams("covertype", restype,
											"restype",act.toString(map.get("resourcetype_cn")),
											"resname",act.toString(map.get("name")),
											"resid",act.toString(map.get("id")),
											"customerid", ValidateUtil.toInt(params.get("customerid")),
											"status", "");
		PageActivity.getRemote().add("agcustomercover", bundle);
	}
	
	/**
	 * 更新客户信息
	 * @param covertype
	 * @throws InterruptedException
	 */
	private void updateCustomer(int covertype) throws InterruptedException{
		// geox and geoy are read from the current intent's x and y extras, not from params.
		Bundle bundle = act.makeBundleParams("id", ValidateUtil.toInt(params.get("customerid")), 
											  "geox", act.toString(act.getIntent().getExtras().get("x")), 
											  "geoy", act.toString(act.getIntent().getExtras().get("y")), 
											  "covertype", covertype);
		PageActivity.getRemote().update("xcustomer", bundle);
	}
	
	/**
	 * 删除原覆盖资源
	 * @throws InterruptedException
	 */
	private void deleteCustomerCover() throws InterruptedException{
		Bundle bundle = act.makeBundleParams("customerid", ValidateUtil.toInt(params.get("customerid")));
		PageActivity.getRemote().delete("agcustomercover", bundle);
	}
	
	/**
	 * 更新客户结果信息
	 * @throws InterruptedException
	 */
	private void updateCustomerStatus() throws InterruptedException{
		// Sends the customer id as resourcesid with status 1. taskcode and resourcetypeid are sent
		// as strings.
		Bundle bundle = act.makeBundleParams("taskcode",act.toString(params.get("taskcode")),
											  "resourcesid",act.toString(params.get("customerid")),
											  "status",Integer.valueOf(1),
											  "resourcetypeid",act.toString(params.get("resourcetypeid")));
		PageActivity.getRemote().update("orderresource", bundle);
	}
	
}
