/*
 * On a row click it copies every entry of the clicked row into the intent extras through
 * BundleUtil.toMap. It then opens the page whose class name was given at construction. The
 * position indexes data directly, so data must line up one to one with the adapter rows.
 */
package cn.com.belrofen.business.listener.resdispaly;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;

import java.util.List;
import java.util.Map;

/**
 * 已到达站点列表选项监听器
 */
public class ResourceArrivedSiteBySiteListItemListener extends BaseOnItemClickListener {

	/**
	 * Class name handed to Page when opening the next page.
	 */
	private String page;
	
	private List<Map<String,Object>> data;
	
	/**
	 * @param act
	 */
	public ResourceArrivedSiteBySiteListItemListener(PageActivity act,String page,List<Map<String,Object>> data) {
		super(act);
		this.page = page;
		this.data = data;
	}

	/* 重写方法
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id, PageActivity act)throws Exception {
		
		Map<String,Object> map = data.get(position);
		
		Intent intent = new Intent();
		//站点设备id ID
		intent.putExtras(BundleUtil.toMap(map));
		
		act.startPage(new Page(page ,null),intent);
		//在该页面显示设备列表，可以为多个设备列表
		
	}

}
