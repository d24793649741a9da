/*
 * On click it opens ResourceArrivedSiteBySiteListActivity with the intent given at construction.
 * The same Intent object is reused for every click, so any extras others add to it are carried
 * along.
 */
package cn.com.belrofen.business.listener.resdispaly;

import android.content.Intent;
import android.view.View;

import cn.com.belrofen.business.view.activity.resdisplay.ResourceArrivedSiteBySiteListActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;

/**
 * @Description: 资源到达站点事件监听 ()
 */
public class ResourceDetailArrivedSitebySiteListener extends BaseViewOnClickLinstener {
	
	private Intent intent;
	
	/**
	 * @param act
	 */
	public ResourceDetailArrivedSitebySiteListener(PageActivity act,Intent intent) {
	
		super(act);
		this.intent = intent;
	}

	/* （非 Javadoc）
	 * 重写方法
	 */
	@Override
	public void onClick(View view, PageActivity act) throws Exception {
		
		act.startPage(new Page(ResourceArrivedSiteBySiteListActivity.class.getName(), null),intent);
	}

}
