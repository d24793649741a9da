/*
 * Submit handler for resource entry forms: doJob checks every validator carried in the intent's
 * "vObj" extra and, only when all pass, adds the datasource as an int and hands the intent to the
 * resource write service for sending to the server.
 */
package cn.com.belrofen.business.listener.reswrite;

import android.content.Intent;
import android.os.Bundle;

import cn.com.belrofen.business.listener.resquery.ResourceQueryListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.reswrite.util.AnalysisValidateClass;
import cn.com.belrofen.business.view.activity.reswrite.util.ObjValidate;
import cn.com.belrofen.frame.base.activity.PageActivity;

import java.util.List;
import java.util.Map;

public class ResourceWriteCommitListener extends ResourceQueryListener {

	private String datasource;

	public ResourceWriteCommitListener(PageActivity act,
			ResourceQueryService sh, List<Map<String, Object>> list,
			boolean bolService, Bundle ps, String datasource, String rid) {
		// The parent always receives false for its boolean flag, whatever bolService the caller
		// passes.
		super(act, sh, list, false, ps, datasource, rid);
		this.datasource = datasource;
	}

	@Override
	public void doJob(Intent intent) {
		// The entered values pass the type's validators (vObj) before anything goes to the server.
		ObjValidate vObj = (ObjValidate) intent.getSerializableExtra("vObj");
		for (ObjValidate v : vObj.getObjList()) {
			if (!AnalysisValidateClass.exper(v)) {
				// The first failing validator ends doJob, showing
				// AnalysisValidateClass.EXPERRESULT, and nothing is committed.
				act.showDialog("提示信息", AnalysisValidateClass.EXPERRESULT);
				return;
			}
		}
		// The datasource text kept by the constructor is converted with ValidateUtil.toInt here.
		intent.putExtra("datasource", ValidateUtil.toInt(datasource));
		act.getServiceFactory().getResourceWriteService().commitToServer(intent, act);
		
	}

}
