/*
 * Loads the list of work-order types from the server and lets the user pick one into a TextView. A
 * click sends what=1 to loadHandle to show a progress dialog, then starts a thread that posts
 * "queryOrderType" and turns each row of the reply's "list" into a map. The thread always reports
 * through loadHandle in its finally block: what 0 with the rows, or what 2 after setting
 * ERROR_MSG. On 0, the rows back a list dialog whose item listener writes the choice into text.
 */
package cn.com.belrofen.business.listener.order.fiberscheduler;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FSOrderTypeOpenListener extends BaseViewOnClickLinstener{

	//存储数据的变量
	List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
	/**
	 * Written by the worker thread before it sends what=2, and read by the handler when that
	 * message arrives.
	 */
	String ERROR_MSG="";
	/**
	 * 加载数据
	 * */
	Handler loadHandle=new Handler(){
		 @Override
 		public void handleMessage(Message msg) {
			// Runs for every message, so the previous dialog is closed even before the progress
			// dialog is shown for what=1.
			act.hideDialog();
			 switch(msg.what){
			 case 0://加载成功
				data = (List<Map<String,Object>>) msg.obj;
			 	// Each row is shown by its "ordertypecnname" value; the same data list goes to the
			 	// select listener, so list positions match.
			 	SimpleAdapter adapter=new SimpleAdapter(act,data,android.R.layout.simple_list_item_1,
						   new String[]{"ordertypecnname"},new int[]{android.R.id.text1});
			 	
			 	act.showListDialog("请选择工单类型", adapter, new FSOrderTypeSelectListener(act, data,text));//Build提示框
					
				  
			    break;
			 case 1: 
				 act.showProgressDialog("正在加载数据...");
				 break;
				 
			   
			 case 2://加载失败
				 act.showDialog("错误信息", ERROR_MSG);
				   break;
			 }
		 }
		 
	};
	
	TextView text;
	
	public FSOrderTypeOpenListener(PageActivity act,TextView text) {
		super(act);
		this.text=text;
		
	}

	@Override
	public void onClick(View v, PageActivity act) throws Exception {
		loadHandle.sendEmptyMessage(1);
		new Thread(run).start();
		
	}
	
	
	private Runnable run=new Runnable(){

		@Override
		public void run() {
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("type", "queryOrderType");
			// failed stays false unless one of the two catches runs, and that choice decides
			// between what 0 and what 2.
			boolean failed = false;
			List<Map<String,Object>> rows = new ArrayList<Map<String,Object>>();
			
			try{
				String data1=PageActivity.getRemote().doPost(HttpUtil.getAndroidQueryURL(act),"param", JsonUtil.toJson(params));
				
				JSONObject json = new JSONObject(data1);
				JSONArray array=json.getJSONArray("list");
				
				for(int i = 0; i < array.length(); i++) {
				JSONObject row = array.getJSONObject(i);
				
				//工单类型
				rows.add(JsonUtil.toMap(row));
				
				}

		}  catch (InterruptedException e) {
			ERROR_MSG="数据获取失败:"+e.getMessage();
			failed = true;
		} catch (JSONException e) {
			ERROR_MSG="数据获取失败:"+e.getMessage();
			failed = true;
		}finally{
			//通知加载结果
			loadHandle.obtainMessage(failed ? 2 : 0, rows).sendToTarget();
		}

		}

	
	};
}
