/*
 * Keeps tab headers and a ViewPager in step when the selected tab changes. The header whose key
 * equals the tab id turns blue and the pager moves to its page. All other headers go back to black
 * text with a transparent underline.
 */
package cn.com.belrofen.business.listener.resdispaly;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class ResourceDetailTabChangedListener implements TabHost.OnTabChangeListener{
	private ViewPager pager;
	private List<Map<String, View>> list;
	private PageActivity act;
	public ResourceDetailTabChangedListener(PageActivity act,ViewPager viewPager,final List<Map<String, View>> list){
		this.pager=viewPager;
		this.list=list;
		this.act=act;
	}
	@Override
	public void onTabChanged(String tabId) {
		// The pager index is the position j of the map in the list, not the key's place inside it,
		// so all headers in one map point to the same page. Each header view must contain tv_title
		// and tv_line.
		for(int j=0;j<list.size();j++){
			Map<String, View> views=list.get(j);
			for(String key:views.keySet()){
				View view=views.get(key);
				TextView tv_title=(TextView)view.findViewById(R.id.tv_title);
				TextView tv_line=(TextView)view.findViewById(R.id.tv_line);
				if(tabId.equals(key)){
					tv_title.setTextColor(act.getResources().getColor(R.color.blue));
					tv_line.setBackgroundColor(act.getResources().getColor(R.color.blue));
					pager.setCurrentItem(j);
					
				}else{
					tv_title.setTextColor(Color.BLACK);
					tv_line.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}		
	}

}
