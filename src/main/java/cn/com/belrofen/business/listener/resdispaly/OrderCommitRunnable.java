/*
 * Runs off the UI thread to collect the counts a resource order commit needs, then reports back
 * through the owner's handler. Only when feedback exists for the resource and task does it query
 * cable and GPON totals, have the owner count transmission elements by room, and store every
 * figure as strings in the owner's parameter bundle. Missing feedback or any exception leaves text
 * in the owner's error field and makes the finally block send 2 instead of 0.
 */
package cn.com.belrofen.business.listener.resdispaly;

import android.os.Bundle;

import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.http.IRemote;

import java.util.Map;

import org.json.JSONException;

class OrderCommitRunnable implements Runnable{

	final ResourceOrderCommitActivity owner;

	OrderCommitRunnable(ResourceOrderCommitActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		boolean isTrue = true;
		IRemote r = PageActivity.getRemote();
		try {
			Bundle cableparams = null;
			Bundle gponparams = null;
			PagedResult<Map<String, Object>> cableResult = null;
			PagedResult<Map<String, Object>> gponResult = null;
			// Only the total of this feedback lookup matters; a null result or a total of 0 takes
			// the error branch.
			PagedResult<Map<String, Object>> p = r.query("feedback", "", 0, 5, 
					BundleUtil.makeBundleParams(
							"resourcetypeid", owner.act.toString(owner.ps.get("resourcetypeid")),
							"resourceid", owner.act.toString(owner.ps.get("resourcesid")),
							"taskcode",owner.act.toString(owner.ps.get("taskcode"))
							));
		 	if(p!=null&&p.getTotal()>0){
		 		cableparams = BundleUtil.makeBundleParams(
						"sitecode", owner.act.toString(owner.ps.get("name")),
						"_SELECT_STATEMENT","SELECTCABLEBYSITECODE"
						);
		 		gponparams = BundleUtil.makeBundleParams(
						"sitecode", owner.act.toString(owner.ps.get("name")),
						"_SELECT_STATEMENT","SELECTGPONBYSITECODE"
						);
		 		// For a resource-point type, the lookups switch from the site code in name to the
		 		// resource id, replacing the two bundles built above.
		 		if(owner.obj.equals(owner.act.getResConfigProperty("RESOURCETYPE_RESOURCEPOINT"))){
		 			cableparams = BundleUtil.makeBundleParams(
							"id", owner.act.toString(owner.ps.get("resourcesid")),
							"_SELECT_STATEMENT","SELECTCABLEBYPOINTID"
							);
		 			gponparams = BundleUtil.makeBundleParams(
							"id", owner.act.toString(owner.ps.get("resourcesid")),
							"_SELECT_STATEMENT","SELECTGPONBYPOINTID"
							);
		 		}
		 		cableResult = r.query(owner.act.getResConfigProperty("RESOURCETYPE_SITE"), "", 0, 5, cableparams);
		 		gponResult = r.query(owner.act.getResConfigProperty("RESOURCETYPE_SITE"), "", 0, 5, gponparams);
		 		// Only the first row is read; with none, the cable keys are not written.
		 		if(cableResult!=null&&cableResult.getTotal()>0){
		 			Map<String,Object> cableMap = cableResult.getData().get(0);
		 			owner.ps.putString("cablesys", owner.act.toString(cableMap.get("cablesys")));
		 			owner.ps.putString("cablecheck", owner.act.toString(cableMap.get("cablecheck")));
		 		}
		 		if(gponResult!=null&&gponResult.getTotal()>0){
		 			Map<String,Object> gponMap = gponResult.getData().get(0);
		 			owner.ps.putString("gponsys", owner.act.toString(gponMap.get("gponsys")));
		 			owner.ps.putString("gponcheck", owner.act.toString(gponMap.get("gponcheck")));
		 		}
		 		// Resets and fills the owner's total and check before they are copied below, so
		 		// this call must come before the two putString lines.
		 		owner.selectRoomInfo();
		 		owner.ps.putString("transsys", owner.act.toString(owner.total));
		 		owner.ps.putString("transcheck", owner.act.toString(owner.check));
		 	}else{
		 		owner.ERROR_MSG ="当前资源未反馈，请反馈后再提交！";
		 		isTrue = false;
		 	}
		} catch (InterruptedException e) {
			owner.ERROR_MSG = "错误信息："+e.getMessage();
			isTrue = false;
		} catch (JSONException e) {
			owner.ERROR_MSG = "错误信息："+e.getMessage();
			isTrue = false;
		} catch (Exception e) {
			owner.ERROR_MSG = "错误信息："+e.getMessage();
			isTrue = false;
		} finally{
			owner.loadHandle.sendEmptyMessage(isTrue?0:2);
		}
	}
}
