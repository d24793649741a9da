/*
 * Splits work orders into three status tabs, each showing an OrderFragmentList built from that
 * tab's map. getTabData builds the tabs for statuses 1, 2 and 3 with the type taken from
 * function_code. autoCreateTab calls getTabData only when no tabs exist yet, then sizes the slide
 * indicator and adds a divider and a radio button for each tab. getFragmentData pairs each tab
 * label with a new fragment, and the title comes from the launch bundle's function_name.
 */
package cn.com.belrofen.business.view.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.frame.base.activity.BaseTabActivity;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * @功能描述：工单状态分类标签页
 * */
public class OrderFragmentTabActivity extends BaseTabActivity{
	@Override
	public void setTitle(String title) {
		//获取任务名称
		tvTitle.setText(toString(this.bundle.get("function_name")));
		
	}
	@Override
	public List<Map<String, Fragment>> getFragmentData() {
		// Expects tabs to be filled already and adds one single-entry map per tab, in tab order,
		// keyed by the tab label.
		for(Map<String,Object> map:tabs){
			String label=toString(map.get("label"));//tab标签名称
			Map<String, Fragment > fm=new HashMap<String, Fragment>();
			fm.put(label, createFragment(map));
			data.add(fm);
		}
		return data;
	}
	@Override
	public void setRightButtonVisible() {
		rightLinear.setVisibility(View.GONE);
	}
	/**
	 * 方法描述：生成按工单状态划分的标签数据
	 */
	@Override
	public List<Map<String, Object>> getTabData() {
		String type=toString(this.bundle.get("function_code"));//获取权限注册的记录类型
		Map<String,Object> sus=new HashMap<String, Object>();
		sus.put("status",1);
		sus.put("type", type);
		sus.put("isorder", true);
		sus.put("label", "核查中");
		Map<String,Object> fra=new HashMap<String, Object>();
		fra.put("status",2);
		fra.put("type", type);
		fra.put("isorder", true);
		fra.put("label", "待审核");
		Map<String,Object> fraList=new HashMap<String, Object>();
		fraList.put("status",3);
		fraList.put("type", type);
		fraList.put("isorder", true);
		fraList.put("label", "已审核");
		tabs.add(sus);
		tabs.add(fra);
		tabs.add(fraList);
		for (Map<String, Object> tab : tabs) {
			// isdownload is copied only when the launch bundle has it. Without it,
			// OrderFragmentList treats the key as absent when it picks online or offline loading.
			if (this.bundle.containsKey("isdownload")) tab.put("isdownload", this.bundle.getBoolean("isdownload"));
		}
		return tabs;
	}
	
	/**
	 * 自动生成水平滚动tab头
	 */
	@Override
	public void autoCreateTab(){
		// Builds the tab data only once, so a later call does not append the three tabs again.
		if(tabs==null || tabs.size()==0){
			tabs=getTabData();
		}
		//设置滚动导航条长度
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getRadioWidth(tabs.size()), getResourceDim(R.dimen.tab_slide_height)); 
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT); 
		imageView.setLayoutParams(lp);
		for (int i = 0; i < tabs.size(); i++) {
			RadioButton rb=createRadioButtion(i, toString(tabs.get(i).get("label")));
			if(i==0){
				rb.setChecked(true);//默认选中第一个标签
			}
			// A divider goes in before each button, so three tabs give divider, button, divider,
			// button, divider, button.
			radioGroup.addView(createHLine());
			radioGroup.addView(rb);
		}
	}
	
	public Fragment createFragment(Map<String, Object> tab){
		// The tab map becomes the fragment's ps Bundle, carrying status, type, isorder, label and
		// any isdownload.
		Bundle params=BundleUtil.toMap(tab);
		return new OrderFragmentList(params);
	}
}
