package cn.com.belrofen.business.listener.resdispaly;

import android.view.View;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;

/**
 * @Description: 
 *详细信息 --Item监听事件()
 */
public class ResourceDetailItemListener extends BaseViewOnClickLinstener {

	
	/**
	 * Only passes the activity to the base class. A click performs no action.
	 */
	public ResourceDetailItemListener(PageActivity act) {
		super(act);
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
	}
}
