/*
 * Opens ResourceSelectActivity on click. It passes the stored text as the resourcetype extra and
 * the select type as selectType, then finishes the current activity so the selection page takes
 * its place.
 */
package cn.com.belrofen.business.listener.resquery;

import android.content.Intent;
import android.view.View;

import cn.com.belrofen.business.view.activity.resquery.ResourceSelectActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;

/**
 * 资源查询选择
 */
public class ResourceQuerySelectListener extends BaseViewOnClickLinstener {

	private String text;
	
	//选择类型
	private String selectType = "";
	
	public ResourceQuerySelectListener(PageActivity activity,
			String text) {
		super(activity);
		this.text = text;
	}
	
	public ResourceQuerySelectListener(PageActivity activity,
			String text,String selectType) {
		super(activity);
		this.text = text;
		this.selectType = selectType; 
	}

	@Override
	public void onClick(View view, PageActivity activity){
		Intent intent = new Intent();
		intent.putExtra("resourcetype", this.text);
		intent.putExtra("selectType", this.selectType);
		activity.startPage(new Page(ResourceSelectActivity.class.getName(),null), intent);
		activity.finish();
	}
}
