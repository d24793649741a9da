/*
 * Sends the request to return a work order after the user types a comment in the dialog opened by
 * ReturnReasonItemClickListener. action takes the work order id and job id from the return-reason
 * screen's Intent, the chosen reason's errorCode from the tapped row, and the user's name and
 * staff id. It picks the fault or regular request type from the screen's ordType and posts the
 * request. On "000" it opens the work order list page; in every case it returns a text that
 * describes the outcome.
 */
package cn.com.belrofen.business.view.activity.pf;

import android.content.Intent;

import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.base.activity.AbstractActivity;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ReturnReasonInputListener implements AbstractActivity.IUserInput {
	
	final ReturnReasonItemClickListener itemListener;
	private final AgUser user;
	/**
	 * Row map of the chosen reason as returned by getItemAtPosition; only errorCode is read from
	 * it.
	 */
	private final Map itemValue;
	
	ReturnReasonInputListener(ReturnReasonItemClickListener itemListener,
			AgUser user, Map itemValue) {
		super();
		this.itemListener = itemListener;
		this.user = user;
		this.itemValue = itemValue;		
	}

	@Override
	public String action(String input) {
		String ret = "";
		try {				
			// The indicator is hidden at the end on every path, because the catch below handles
			// every Exception.
			itemListener.activity.showProgressing("", R.string.gis_progressing);
			Intent intent = itemListener.activity.getIntent();
			Map map=new HashMap();
			if(QueryWorkOrderDetailActivity.isPFFaultOrder(itemListener.activity.ordType)){
				map.put("type", "returnFaultWorkOrder");
			}else{
				map.put("type", "returnWorkOrder");
			}
			map.put("useName", user.getUser_Name());
	    	map.put("workOrderId", intent.getStringExtra("workOrderId"));
	    	map.put("jobId", intent.getStringExtra("jobId"));
	    	map.put("staffId", user.getUser_pf_staffid());
	    	map.put("errorCode", itemValue.get("errorCode"));
	    	// The text the user typed in the dialog is sent as the comment.
	    	map.put("comments", input);
	    	
			 String responseString=itemListener.activity.remote.doPost(HttpUtil.getAndroidQueryURL(itemListener.activity),
					 "param",JsonUtil.toJson(map));
	         JSONObject responseJsonObj=new JSONObject(responseString);
	         String result=responseJsonObj.getString("result");
	         
	         if(result.equals("000")){//成功
	        	// The same Intent is passed on, so QueryWorkOrderActivity can still read jobId
	        	// from it.
	        	Page page=new Page(QueryWorkOrderActivity.class.getName(),null);
	        	itemListener.activity.startPage(page,intent);
	        	ret="成功发送退单信息,等待审核,现在将转跳至工单列表页面";
	         }else{
	        	 // getString throws when errorDesc is absent, so the catch's failure text is
	        	 // returned instead.
	        	 ret="处理失败,"+responseJsonObj.getString("errorDesc");
	         }
	         
		} catch (Exception e) {
			e.printStackTrace();
			ret="退单失败,"+e.getMessage()+e.getCause();
		}
		itemListener.activity.hideProgressing();
		return ret;
	}

}
