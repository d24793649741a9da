/*
 * Overrides getOpticPrintInfo to add the login name to the extras first. With no "code" extra it
 * returns a local literal built from alias and roomcode, without a query. Otherwise it queries by
 * logical code, records resourceid and copies resource_type to "resourcetype". It falls back to a
 * literal with the "中国上海" text removed.
 */
package cn.com.belrofen.business.view.activity.resdisplay.fragment;

import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;

public class ResourceDetailTabForOpticPrintActivity extends ResourceDetailTabActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected String getOpticPrintInfo() throws Exception{
		String objdata="";
		bundle.putString("loginname", getAgUser()!=null?getAgUser().getUser_Name():"");
		bundle.putString("_SELECT_STATEMENT", "SELECTBYLOGICALCODE");
		bundle.putString("_COUNT_STATEMENT", "SELECTCOUNTBYLOGICALCODE");
		
		// A missing key and an empty code are treated the same way; for example, alias "A1" and
		// roomcode "R2" give [{connectorA:'A1',roomcode:'R2'}].
		if(bundle.get("code") == null || "".equals(toString(bundle.get("code")))){
			objdata = "[{connectorA:'"+toString(bundle.get("alias"))+"',roomcode:'"+toString(bundle.get("roomcode"))+"'}]";
			return objdata;
		}
		
		//若逻辑编码不为空，则根据逻辑编码查询尾纤
		bundle.putString("logicalcode", toString(bundle.get("code")));

		PagedResult pr = remote.query(toString(bundle.get("resource_type")), "", 0, 10, bundle);
		resourceid = toString(bundle.get("id"));
		bundle.putString("resourcetype", bundle.getString("resource_type"));
		
		if(pr != null && pr.getData() != null && pr.getData().size() > 0) {
			objdata = JsonUtil.toJson(pr.getData());
		} else {
			objdata = "[{logicalcode:'"+toString(bundle.get("code"))+"',code:'" + toString(bundle.get("code")).replace("中国上海", "") + "',connectorA:'"+toString(bundle.get("alias"))+"',servicename:'" + toString(bundle.get("servicename")).replace("中国上海", "") + "'}]";
		}
		
		return objdata;
	}
}
