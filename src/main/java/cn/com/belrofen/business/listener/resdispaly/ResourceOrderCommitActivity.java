/*
 * Starts the order-commit check when its popup entry is released: it dismisses the popup, posts
 * the progress message and runs the worker thread. Its package fields are shared with that worker
 * and its handler: ps carries inputs and results, ERROR_MSG holds the handler's error text, and
 * total and check accumulate the transmission element counts built by selectRoomInfo and
 * putTransInfoCount.
 */
package cn.com.belrofen.business.listener.resdispaly;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceOrderCommitActivity extends BaseOnTouchListener{

	Bundle ps;
	private PopupWindow pw;
	String obj;
	
	String ERROR_MSG="";
	int total = 0;
	int check = 0;
	
	public ResourceOrderCommitActivity(PageActivity act,String obj,Bundle ps,PopupWindow pw) {
		super(act);
		this.ps = ps;
		this.pw = pw;
		this.obj = obj;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundColor(act.getResources().getColor(R.color.blue_dark));
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundColor(act.getResources().getColor(R.color.blue));
				UserPopupWindow.dismissPw(pw);
				loadHandle.sendEmptyMessage(1);
				new Thread(run).start();
				break;
		}
		return true;
	}
	
	/**
	 * Field initializers run before the constructor body, so both objects capture this while ps is
	 * still unset; they read it only later.
	 */
	Handler loadHandle = new OrderCommitHandler(this);
	Runnable run = new OrderCommitRunnable(this);
	
	private void putTransInfoCount(String sitecode) throws InterruptedException, Exception{
		Map<String, String> map = new HashMap<String, String>();
		// With sitecode R1, the condition sent is
		// {RELATED_EQUIPROOM_NAME:{VALUE:R1,EQUALTYPE:EQUAL}}, asking for page 1 of up to 500
		// rows.
		String condition = "RELATED_EQUIPROOM_NAME:{VALUE:"+sitecode+",EQUALTYPE:EQUAL}";
		map.put("chnetype", "C_NE_TRANS_NE");
		map.put("condition", "{"+condition+"}");
		map.put("querytype", "DQ");
		map.put("rowcount", String.valueOf(500));
		map.put("pagenum", String.valueOf(1));
		map.put("type", "queryWXSpecialty");
		Object[] pp = new Object[] { "param", JsonUtil.toJson(map)};
		String result = act.getRemote().doPost(HttpUtil.getAndroidRmsResourceQueryURL(act), pp);
		JSONArray arr = null;
		try {
			arr = new JSONArray(result);
			// Each element adds to total, but check grows only when the element has feedback for
			// this task; three elements with two fed back add 3 and 2.
			total+= arr.length();
			for(int k = 0;k<arr.length();k++){
				PagedResult pageResult = null;
				Map<String,Object> m = JsonUtil.toMap(arr.getJSONObject(k));
				pageResult = act.getRemote().query("feedback", "", 0, 100, 
						BundleUtil.makeBundleParams(
								"resourcetypeid", act.toString(961),
								"resourceid", act.toString(m.get("intId")),
								"taskcode",act.toString(ps.get("taskcode"))
								));
			 	if(pageResult!=null&&pageResult.getTotal()>0){
			 		check+=1;
			 	}
			}
		} catch (JSONException e) {
			// A reply that is a JSON object leaves the counts unchanged; a reply that is neither
			// stores the parse message in ERROR_MSG without throwing.
			try {
				new JSONObject(result);
			} catch (JSONException e1) {
				ERROR_MSG = e1.getMessage();
			}
		}
	}
	
	final void selectRoomInfo() throws InterruptedException, Exception{
		// Zeroing keeps an earlier tap's counts out of this run.
		total=0;
		check=0;
		PagedResult pageResult = null;
		pageResult = act.getRemote().query(act.getResConfigProperty("RESOURCETYPE_ROOM"), "", 0, 100, 
				BundleUtil.makeBundleParams("sitecode", act.toString(ps.get("name"))));
		// Rooms are walked only when ps has a non-empty name and the room query returned rows.
		if(ValidateUtil.notEmpty(ps.get("name"))&&pageResult!=null&&pageResult.getTotal()>0){
			List<Map<String,Object>> datas = pageResult.getData();
			for(Map<String,Object> m:datas){
				putTransInfoCount(act.toString(m.get("name")));
			}
		}
	}

}
