package cn.com.belrofen.business.listener.reswrite;

import android.content.Intent;
import android.os.Bundle;

import cn.com.belrofen.business.listener.resquery.ResourceQueryListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;

import java.util.List;
import java.util.Map;

public class ResourceWriteCommitListener extends ResourceQueryListener {

	private String datasource;

	public ResourceWriteCommitListener(PageActivity act,
			ResourceQueryService sh, List<Map<String, Object>> list,
			boolean bolService, Bundle ps, String datasource, String rid) {
		// The bolService argument is ignored; the parent always receives false.
		super(act, sh, list, false, ps, datasource, rid);
		this.datasource = datasource;
	}

	@Override
	public void doJob(Intent intent) {
		intent.putExtra("datasource", ValidateUtil.toInt(datasource));
		act.getServiceFactory().getResourceWriteService().commitToServer(intent, act);
		
	}

}
