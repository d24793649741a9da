/*
 * On click it parses the resourceinfo JSON from the stored intent and writes the A and Z end
 * names, their term ids and the cable section id back into that intent. It then opens
 * ResourceFailLocateActivity. With no resourceinfo the click does nothing. The intent object is
 * shared across clicks, so its added extras persist.
 */
package cn.com.belrofen.business.listener.resdispaly;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceFailLocateActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;

import java.util.Map;

/**
 * @Description: 资源到达站点事件监听 ()
 */
public class ResourceDetailFibertoSiteListener extends BaseViewOnClickLinstener {
	
	private Intent intent;

	/**
	 * @param act
	 * @param intent
	 */
	public ResourceDetailFibertoSiteListener(PageActivity act, Intent intent) {
		super(act);
		this.intent = intent;
	}

	@Override
	public void onClick(View view, PageActivity act) throws Exception {
		Bundle bundle = intent.getExtras();
		String[] name = new String[2];
		
		if (bundle.get("resourceinfo") != null) {
			Map<String,Object> resourceinfo = JsonUtil.toMap(ValidateUtil.toString(bundle.get("resourceinfo")));
			if (resourceinfo.get("a") != null && resourceinfo.get("z") != null) {
				name[0] = "A端："+resourceinfo.get("a");
				name[1] = "Z端："+resourceinfo.get("z");
			}
				
			// Always true, since name was just created; the extras are set even when a or z is
			// missing.
			if (name != null) {
				//SET　到Intent对象当中
				intent.putExtra("aname",String.valueOf(resourceinfo.get("a")));//点名称
				// A missing a or z becomes the text "null" through String.valueOf.
				intent.putExtra("zname",String.valueOf(resourceinfo.get("z")));//点名称
				// Requires atermid and ztermid as integer text. For example "8" gives 8, while a
				// missing or non-numeric value throws and no page opens.
				intent.putExtra("aid",Integer.valueOf(resourceinfo.get("atermid").toString()));//点id
				intent.putExtra("zid",Integer.valueOf(resourceinfo.get("ztermid").toString()));//点id
				// Uses 0 when the intent carries no id.
				intent.putExtra("cablesectionid",bundle.get("id")!=null?Integer.valueOf(bundle.get("id").toString()):0);//id

				//开启下一页面
				act.startPage(new Page(ResourceFailLocateActivity.class.getName(), null),intent);
			}
		}
		
	}

}
