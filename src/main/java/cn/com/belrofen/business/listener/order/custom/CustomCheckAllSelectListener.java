/*
 * Handles the select-all checkbox. When its state changes, it rewrites the shared selection map so
 * that every row index carries the new checked value, then asks the adapter to redraw.
 */
package cn.com.belrofen.business.listener.order.custom;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import cn.com.belrofen.business.adapter.order.custom.CustomCheckAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部选择监听事件
 */
public class CustomCheckAllSelectListener implements OnCheckedChangeListener{

	private List<Map<String, Object>> data;	//存储源集合
	private HashMap<Integer, Boolean> itemSelectMap;	//存储复选框状态
	private CustomCheckAdapter adapter;		//适配器
	
	/**
	 * @param data 存储源集合
	 * @param itemSelectMap 存储复选框状态
	 * @param adapter 适配器
	 */
	public CustomCheckAllSelectListener(List<Map<String, Object>> data,
			HashMap<Integer, Boolean> itemSelectMap, CustomCheckAdapter adapter) {
		super();
		this.data = data;
		this.itemSelectMap = itemSelectMap;
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean ischeck) {
		// The map is cleared first so that indexes left over from an earlier, longer list do not
		// remain. For example, with 3 rows and checked the map becomes {0=true, 1=true, 2=true},
		// and with 0 rows it ends up empty.
		itemSelectMap.clear();
		for (int i = 0; i < data.size(); i++) {
			itemSelectMap.put(i, ischeck);
		}
		adapter.notifyDataSetChanged();
	}

}
