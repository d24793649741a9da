/*
 * A worker thread that uploads error feedback records stored on the device, then deletes each
 * uploaded record. run reads either all local records or those matching the map's resoucetypeid,
 * resourceid and attrid. For each record it queries the remote feedback store, then updates or
 * adds the record remotely and removes the local row. When a handler is given, it gets a what=1
 * message after every record, whatever the outcome, or a single one when there are no records.
 */
package cn.com.belrofen.business.thread.feedback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.belrofen.business.service.feedback.FeedbackService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.http.IRemote;

import java.util.List;
import java.util.Map;

public class FeedbackThread extends Thread {

	private IRemote remote;
	private Map<String,Object> map = null;//反馈信息Map
	private Handler handler = null;//回调函数
	
	/**
	 * Taken from the static service factory when the thread object is built.
	 */
	private FeedbackService service = PageActivity.serviceFactory.getFeedbackService();
	private Bundle params;

	/**
	 * Without a map and a handler, run uploads every local record and sends no messages.
	 */
	public FeedbackThread(PageActivity act,IRemote remote){
		this.remote = remote;
	}
	
	/**
	 * handler非空时使用Handler回调
	 */
	public FeedbackThread(PageActivity act,IRemote remote,Map<String,Object> map,Handler handler){
		this.remote = remote;
		this.map = map;
		this.handler = handler;
	}
	
	@Override
	public void run(){
		
		// Filter values are read from the map under the same keys used by the local table.
		if(map != null){
			params = new Bundle();
			params.putString("resoucetypeid", ValidateUtil.toString(map.get("resoucetypeid")));
			params.putString("resourceid", ValidateUtil.toString(map.get("resourceid")));
			params.putString("attrid", ValidateUtil.toString(map.get("attrid")));
		}
		
		// A map means a filtered query on ag_error_feedback; no map means the service's unfiltered
		// query.
		List<Map<String,Object>> datas = map!=null?service.query("ag_error_feedback",params):service.query();
		
		Bundle feedbackInfo = null;
		for(Map<String,Object> dataMap : datas){
			feedbackInfo = BundleUtil.toMap(dataMap);
			try {
				//判断远程是否已经提交过了
				boolean flag = inspectionIsFeedback(dataMap,true);
				
				if(flag){
					remote.update("feedback", feedbackInfo);
				}else{					
					remote.add("feedback", feedbackInfo);
				}
				
				// Reached only after the remote call returns; if it throws, the local row stays
				// for a later run.
				service.delete(ValidateUtil.toString(dataMap.get("resoucetypeid")), 
						ValidateUtil.toString(dataMap.get("resourceid")), 
						ValidateUtil.toString(dataMap.get("attrid")));

			} catch (InterruptedException e) {
				ITag.showErrorLog("ERROR",e.getMessage());
			
			}catch(Exception e){
				ITag.showErrorLog("ERROR",e.getMessage());
			
			}finally{
				// Runs for each record whether or not the upload succeeded, so the handler can
				// count one message per record.
				if(handler!=null){
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}
		
		// An empty result still sends one message, so a caller waiting on the handler is always
		// told.
		if(datas.size()==0 && handler!=null){
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	@Override
	public synchronized void start() {
		super.start();
		
	}
	
	/**
	 * 验证资源是否已有反馈
	 * 	      checkRemote 为 true 时查询远程反馈，否则只查询移动设备的SQLite反馈表
	 * @param map
	 * @param checkRemote
	 * @return
	 * @throws Exception 
	 */
	public boolean inspectionIsFeedback(Map<String,Object> map,boolean checkRemote) throws Exception{
		
		// Matches on resoucetypeid, resourceid, attrid and isresfield.
		boolean flag = false;
		Bundle bundle = existsFeedbackInfo(map);
		
		//远程
		if(checkRemote){
			// Reads only the first page of 20; any total above zero counts as already submitted.
			PagedResult result = remote.query("feedback", "", 0, 20 , bundle);
			if(result!=null && result.getTotal()>0){
				flag = true;
			}
			
		}else{
			//本地
			List<Map<String,Object>> datas = service.query("ag_error_feedback",bundle);
			if(datas!=null){
				if(datas.size()>0){
					flag = true;
				}
			}
		}
		
		return flag;
	}
	
	private Bundle existsFeedbackInfo(Map<String,Object> map){
		Bundle params = new Bundle();
		
		params.putString("resoucetypeid", ValidateUtil.toString(map.get("resoucetypeid")));
		params.putString("resourceid", ValidateUtil.toString(map.get("resourceid")));
		params.putString("attrid", ValidateUtil.toString(map.get("attrid")));
		params.putString("isresfield", ValidateUtil.toString(map.get("isresfield")));
		
		return params;
	}

}
