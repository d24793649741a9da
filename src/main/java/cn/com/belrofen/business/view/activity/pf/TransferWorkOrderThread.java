/*
 * Sends the request that transfers a work order to the staff member picked in the transfer list.
 * run builds a "tranWorkOrder" request from the work order id and job id on the list screen's
 * Intent, the logged-in user's staff id, and the picked row's staffId, jobId and staffJobId. On
 * "000" it starts the work order list page with the same Intent and shows a success message.
 * Otherwise it shows the reply's errorDesc, or a default text when none is given.
 */
package cn.com.belrofen.business.view.activity.pf;

import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.db.AgUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class TransferWorkOrderThread extends Thread {
	final StaffItemClickListener itemListener;
		private final Map staff;	
		
		TransferWorkOrderThread(StaffItemClickListener itemListener,Map staff){
			this.itemListener = itemListener;
			this.staff = staff;
		}
		
		@Override
		public void run() {
			
			 AgUser user = itemListener.activity.getContext().getAgUser();
			 //构造URL的参数
			 Map map=new HashMap();
	    	 map.put("type", "tranWorkOrder");//转派工单
	    	 map.put("workOrderId", itemListener.activity.getIntent().getStringExtra("workOrderId"));//工单标示
	    	 map.put("staffId", user.getUser_pf_staffid());//转派人
	    	 map.put("jobId", itemListener.activity.getIntent().getStringExtra("jobId"));//转派人工位
	    	 map.put("dispatchStaffId", staff.get("staffId"));//接收转派工单的人
	    	 // In the row map, jobId was overwritten by QueryTranStaffListActivity with the
	    	 // reply's top-level jobId, so this value is the same for every row.
	    	 map.put("dispatchJobId", staff.get("jobId"));//接收转派工单的工位
	    	 map.put("dispatchStaffJobId", staff.get("staffJobId"));//接收转派工单的人工位
	    	try {
				 String responseString=itemListener.activity.remote.doPost(HttpUtil.getAndroidQueryURL(itemListener.activity), "param",JsonUtil.toJson(map));
		         JSONObject responseJsonObj=new JSONObject(responseString);
		         String resultString = responseJsonObj.getString("result");
		         // Any result other than "000" is treated as failure.
		         if(!resultString.equals("000")){
		        	 itemListener.activity.showMessage(responseJsonObj.optString("errorDesc", "处理失败,请联系管理员"));
		         }else{
			       	Page page = new Page(QueryWorkOrderActivity.class.getName(),null);
		        	// Reusing the list screen's Intent keeps jobId, which QueryWorkOrderActivity
		        	// reads when it loads.
		        	itemListener.activity.startPage(page, itemListener.activity.getIntent());
		        	 itemListener.activity.showMessage("转派成功,转跳至工单列表界面");
		        }
			} catch (JSONException e) {
				e.printStackTrace();
				itemListener.activity.showMessage("处理失败:"+e.getMessage()+e.getCause());
			} catch (InterruptedException e) {
				// An interrupted request is only logged; the user sees no message.
				e.printStackTrace();
			}
		}	
	}
