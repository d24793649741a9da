/*
 * Reuses the generic resource list and replaces only its item click handling. A tapped row's optic
 * fields are copied into the intent, and it then opens either the optic fault location page or the
 * optic print detail page.
 */
package cn.com.belrofen.business.view.activity.resdisplay;

import android.content.Intent;

import cn.com.belrofen.business.listener.resdispaly.ListViewOnItemClickListener;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabForOpticPrintActivity;
import cn.com.belrofen.business.view.model.common.Page;

import java.util.Map;

public class ResourceListForOpticPrintActivity extends ResourceListActivity {

	@Override
	protected void getListViewOnItemClickListener(boolean select,
			int resourcetypeid) {
		// Item clicks copy the optic fields from the row into the intent and open the optic page.
		listViewItem = new ListViewOnItemClickListener(this,
				this.data, select, this.orderModel, resourcetypeid, extras) {
			@Override
			protected void startPage(String activityId, Intent intent, Map<String, Object> item) {
				// Each field is copied only when present, under the same key, except logicalcodes,
				// which travels as code.
				if(item.get("logicalcodes")!=null) {
					intent.putExtra("code", ValidateUtil.toString(item.get("logicalcodes")));
				}
				if(item.get("servicename")!=null) {
					intent.putExtra("servicename", ValidateUtil.toString(item.get("servicename")));
				}
				if(item.get("roomcode")!=null) {
					intent.putExtra("roomcode", ValidateUtil.toString(item.get("roomcode")));
				}
				if(item.get("isSingle")!=null) {
					intent.putExtra("isSingle", ValidateUtil.toString(item.get("isSingle")));
				}
				if(item.get("alias")!=null) {
					intent.putExtra("alias", ValidateUtil.toString(item.get("alias")));
				}
				// A termid of "-1" is not passed on, and the same holds for ztermid below.
				if(item.get("termid")!=null&&!"-1".equals(ValidateUtil.toString(item.get("termid")))) {
					intent.putExtra("termid", ValidateUtil.toString(item.get("termid")));
				}
				if(item.get("ztermid")!=null&&!"-1".equals(ValidateUtil.toString(item.get("ztermid")))) {
					intent.putExtra("ztermid", ValidateUtil.toString(item.get("ztermid")));
				}
				// A non-empty roomcode overwrites the value put above, with every "中国上海"
				// occurrence removed by replaceAll.
				if(item.get("roomcode")!=null&&!"".equals(ValidateUtil.toString(item.get("roomcode")))) {
					intent.putExtra("roomcode", ValidateUtil.toString(item.get("roomcode")).replaceAll("中国上海", ""));
				}
				// resource_type is always fixed to optic_sh, whatever the row holds.
				intent.putExtra("resource_type", "optic_sh");
				// The optic fault location function locates on the optic, any other opens its print detail.
				String activityId1 = "opticfaultlocate".equals(intent.getStringExtra("function_code"))
						? ResourceFaultLocateForOpticActivity.class.getName() : ResourceDetailTabForOpticPrintActivity.class.getName();
				Page nextPage = new Page(activityId1, null);
				act.startPage(nextPage, intent);
			}
		};
	}
	
}
