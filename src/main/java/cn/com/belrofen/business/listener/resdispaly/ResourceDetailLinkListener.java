/*
 * Handles a tap on a resource link: it turns the link's configuration row (linkmap) and the
 * current page's Bundle into Intent extras, then opens the next resource page. In normal mode the
 * filter comes from AG_RESOURCE_CONDITION rows for the link, either as separate extras or as one
 * condition string. In order mode it copies the resource and order ids instead. The target page
 * depends on the link type and on whether the linked resource type has entries in
 * ag_resource_link, both read through the shared ResourceQueryService.
 */
package cn.com.belrofen.business.listener.resdispaly;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceDetailTypeActivity;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceLastListActivity;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceListActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;

import java.util.List;
import java.util.Map;

public class ResourceDetailLinkListener extends BaseViewOnClickLinstener{
	private Map<String, Object> linkmap;
	private Bundle bundle;
	private ResourceQueryService service;
	private boolean orderModel;

	/**
	 * orderModel chooses the branch in onClick. The service comes from the static factory on
	 * PageActivity, so that factory must be set before a listener is built.
	 */
	public ResourceDetailLinkListener(PageActivity act, Bundle bundle,
			Map<String, Object> linkmap,boolean orderModel) {
		super(act);
		this.bundle = bundle;
		this.linkmap = linkmap;
		this.orderModel=orderModel;
		this.service = PageActivity.serviceFactory.getResourceQueryService();
	}
	public void onClick(View v, PageActivity act) throws Exception{
		Intent intent = new Intent();
		int type = ValidateUtil.toInt(linkmap.get("type"));
		long linkid = ValidateUtil.toLong(linkmap.get("linkid"));

		// select_statement,count_statement为查询语句
		String selectStatement = act.toString(linkmap.get("select_statement"));
		String countStatement = act.toString(linkmap.get("count_statement"));
		if(!orderModel){
			StringBuffer conditionBuf = new StringBuffer();
			// datasource 2 packs all conditions into one condition extra; any other value puts one
			// extra per condition.
			int datasource = ValidateUtil.toInt(linkmap.get("datasource")); // 2为条件查询
			List<Map<String, Object>> list = service.query(
					"AG_RESOURCE_CONDITION",
					act.makeBundleParams("linkid", linkid));
			// resourceinfo in the Bundle is a JSON string, and its map supplies the values that
			// conditions look up by field name.
			Map resourceInfoMap = JsonUtil.toMap(ValidateUtil.toString(bundle.get("resourceinfo")));
			// 添加默认查询条件
			intent.putExtra("datasource", ValidateUtil.toInt(linkmap.get("datasource")));
			// Default attribute values become extras keyed by attribute name before the conditions
			// are added. In the non-2 branch a condition with the same key replaces the default,
			// because putExtra keeps only the last value per key.
			List<Map<String, Object>>defaultAttrInfo = getDefaultAttribute(ValidateUtil.toInt(linkmap.get("id")));
			for(Map<String, Object>defatltmap:defaultAttrInfo){
				intent.putExtra(ValidateUtil.toString(defatltmap.get("resource_attr_en")), ValidateUtil.toString(defatltmap.get("defaultvalue")));
			}
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> condition = list.get(i);
				String key = ValidateUtil.toString(condition
						.get("relafield"));
				Object value = ValidateUtil.toString(condition.get("getfield"));
				int conditionType = ValidateUtil.toInt(condition.get("type"));
				if (datasource == 2) {
					if (i > 0) {
						conditionBuf.append(",");
					}
					// With no type or type 2, the getfield text is a field name resolved in
					// resourceinfo; any other type uses it as a literal. Example: relafield a,
					// getfield b, type 2 and resourceinfo {b:5} give a:{VALUE:5,EQUALTYPE:EQUAL}.
					value = ValidateUtil.empty(condition.get("type"))
							|| conditionType == 2 ? resourceInfoMap
							.get(value) : value;
					conditionBuf.append(key + ":{VALUE:" + value	+ ",EQUALTYPE:" + "EQUAL" + "}");
				}else{
					value = ValidateUtil.empty(condition.get("type"))
							|| conditionType == 2 ? resourceInfoMap
							.get(value) : value;
					intent.putExtra(key, ValidateUtil.toString(value));
				}
				
			}
			if (datasource == 2) {
				// Two such conditions produce
				// {a:{VALUE:5,EQUALTYPE:EQUAL},c:{VALUE:x,EQUALTYPE:EQUAL}}, with commas added
				// only from the second row on. With no rows the extra is {}.
				intent.putExtra("condition", "{" + conditionBuf.toString()
						+ "}");
			}
		}else{
			intent.putExtra("resourceid", ValidateUtil.toString(bundle.get("resourceid")));
			intent.putExtra("orderid",ValidateUtil.toString(bundle.get("orderid")));
			// Order mode always uses datasource 1 and skips the condition lookup.
			intent.putExtra("datasource",1);
		}

		// The extras below are set in both modes after the branch, so they replace any condition
		// extra with the same key, such as linkid.
		if (ValidateUtil.notEmpty(selectStatement))
			intent.putExtra("_SELECT_STATEMENT", selectStatement);
		if (ValidateUtil.notEmpty(countStatement))
			intent.putExtra("_COUNT_STATEMENT", countStatement);
		if(ValidateUtil.notEmpty(act.toString(bundle.get("resourceinfo")))){
			intent.putExtra("resourceinfo", act.toString(bundle.get("resourceinfo")));
		}
		intent.putExtra("linkid", ValidateUtil.toInt(linkmap
				.get("linkid")));
		intent.putExtra("resource_type",act.toString(linkmap.get("resource_type")));
		intent.putExtra("isordertype", bundle.getBoolean("isordertype", false));
		intent.putExtra("isdetail", bundle.getBoolean("isdetail", false));
		intent.putExtra("uprestype", act.toString(bundle.get("resource_type")));
		intent.putExtra("resourcetypeid",  ValidateUtil.toInt(linkmap.get("id")));
		intent.putExtra("taskcode", act.toString(bundle.get("taskcode")));
		intent.putExtra("isorder", bundle.getBoolean("isorder", false));
		// Type 3 always opens ResourceDetailTypeActivity and ignores activityname.
		if (type == 3) {
			act.startPage(new Page(ResourceDetailTypeActivity.class.getName(),
					null), intent);
		} else {
			String activityname="";
			if (ValidateUtil
					.empty(linkmap.get("activityname"))) {
				activityname = ResourceListActivity.class
						.getName();
			} else {
				activityname = act.toString(linkmap.get("activityname"));
			}
			// isLastResources is true when the linked type has at least one configured link. In
			// that case the configured page is opened, or ResourceListActivity when none is set.
			if (isLastResources(ValidateUtil.toInt(linkmap.get("id")))){
				act.startPage(new Page(activityname, null),
						intent);
			}else{
				// A linked type with no links of its own is a leaf: its default list is the last list.
				act.startPage(new Page(ValidateUtil.empty(linkmap.get("activityname"))
						? ResourceLastListActivity.class.getName() : activityname, null), intent);
			}
		}
	}
	
	// 查询该资源类型是否配置了资源链接
	private boolean isLastResources(int resourcetypeid) {
		// A null or empty result returns false, so a type with no rows in ag_resource_link counts
		// as having no links.
		List<Map<String, Object>> maps = service
				.query("ag_resource_link",
						BundleUtil.makeBundleParams("resourcetype_id",
								resourcetypeid));
		return maps != null && maps.size() > 0;
	}
	
	// 查询资源的默认关键字
	private List<Map<String, Object>> getDefaultAttribute(int restypeid) {
		// Each returned row must carry resource_attr_en and defaultvalue, which onClick reads.
		List<Map<String, Object>> list = service.queryDefaultAttrInfoByTypeId(restypeid);
		return list;
	}
	
}
