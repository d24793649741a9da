/*
 * Runs off the main thread and fetches per-category project counts for the signed-in user. It
 * first looks up the user's city in the gisdomain resource to get domain_, then queries project_sd
 * with that domain, the user name as gatherman and the SELECTCOUNTGROUPCATEGORY statement.
 */
package cn.com.belrofen.business.view.activity.project;

import android.os.Bundle;
import android.os.Message;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.business.view.model.db.AgUser;

import java.util.Map;

class ProjectTypeListLoader implements Runnable {
	final ProjectTypeListActivity activity;
	
	ProjectTypeListLoader(ProjectTypeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Message msg = new Message();
		try {
			AgUser user = activity.getAgUser();
			Map<String, Object> gisdomain = activity.service.query("gisdomain", ValidateUtil.toInt(user.getUser_Cityid()));
			Bundle ps = activity.makeBundleParams("status", "16", "domain_",
					ValidateUtil.toString(gisdomain.get("domain_")), "_SELECT_STATEMENT", "SELECTCOUNTGROUPCATEGORY",
					"gatherman", user.getUser_Name());
			PagedResult pr = ProjectTypeListActivity.remote.query("project_sd", "", 0, 20, ps);
			if (pr != null && pr.getData() != null)
				msg.obj = pr.getData();
			msg.what = 0;
		} catch (Exception e) {
			e.printStackTrace();
			msg.obj = "数据加载错误";
			msg.what = 2;
		}finally{
			activity.h.sendMessage(msg);
		}
	}

}
