/*
 * On click it reads the resourceinfo JSON from the stored intent's extras. It copies the A and Z
 * end names, their term ids and the cable section id into that same intent, then opens
 * ResourceFailLocateActivity. Nothing happens when resourceinfo is absent. The intent is changed
 * in place, so extras from earlier clicks stay on it.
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
 * @Description:  定位到A端和Z端的监听 ()
 */
public class ResourceDetailFailLocateListener extends BaseViewOnClickLinstener{

	private Intent intent;
	
	public ResourceDetailFailLocateListener(PageActivity act,Intent intent) {
		super(act);
		this.intent = intent;
	}

	/* （非 Javadoc）
	 * <p>Title: onClick</p>
	 * <p>Description: </p>
	 * @param view
	 * @param act
	 * @throws Exception
	 * @see cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener#onClick(android.view.View, cn.com.belrofen.frame.base.activity.PageActivity)
	 */
	@Override
	public void onClick(View view, PageActivity act) throws Exception {
		
		Bundle bundle = intent.getExtras();
		// The labels are filled only when both a and z exist.
		String[] name = new String[2];
		
		if (bundle.get("resourceinfo") != null) {
			Map<String,Object> resourceinfo = JsonUtil.toMap(ValidateUtil.toString(bundle.get("resourceinfo")));
			if (resourceinfo.get("a") != null && resourceinfo.get("z") != null) {
				name[0] = "A端："+resourceinfo.get("a");
				name[1] = "Z端："+resourceinfo.get("z");
			}
				
			
			// name is a newly created array, so this branch runs whenever resourceinfo is present.
			if (name != null) {
				//SET　到Intent对象当中
				intent.putExtra("aname",String.valueOf(resourceinfo.get("a")));//点名称
				intent.putExtra("zname",String.valueOf(resourceinfo.get("z")));//点名称
				// atermid and ztermid must be present as integer text, for example "12" gives 12.
				// A missing or non-numeric value throws out of onClick before the page opens.
				intent.putExtra("aid",Integer.valueOf(resourceinfo.get("atermid").toString()));//点id
				intent.putExtra("zid",Integer.valueOf(resourceinfo.get("ztermid").toString()));//点id
				// Falls back to 0 when the intent has no id extra.
				intent.putExtra("cablesectionid",bundle.get("id")!=null?Integer.valueOf(bundle.get("id").toString()):0);//id

				//开启下一页面
				act.startPage(new Page(ResourceFailLocateActivity.class.getName(), null),intent);
			}
		}	
	}
}
