/*
 * Builds card-style rows for a resource list, inflating a new card on every getView call. The
 * first display descriptor fills the title, and every other descriptor gets its own inflated item.
 * Items whose descriptor has writetype 8 and isfeedback 1 also get a radio group. Radio clicks
 * store a per-position boolean in selectField and mark that row in selectMap; both maps are
 * supplied by the caller, so the caller sees the choices. The static listViews is cleared when the
 * adapter is built and is then filled by row position.
 */
package cn.com.belrofen.business.adapter.resdisplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.custom.control.CustomRadioGroup;
import cn.com.belrofen.frame.auto.query.AutoCreateQuery;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResourceListCardAdapter extends INetgeoBaseAdapter{
	private LayoutInflater mLayoutInflater;
	/** 当前列表项的控件持有对象 */
	private ViewHolder holder; 

	/**
	 * Display descriptors; index 0 fills the title, and each later index produces one card item.
	 */
	private List<Map<String, Object>> showList;
	/** 保存每个checkbox的选择状态 */
	Map<Integer,Boolean> selectMap = null;
	
	/**
	 * Radio choice per position: true for option 1, false for option 0, and no entry when nothing
	 * has been chosen.
	 */
	Map<Integer,Boolean> selectField = null;
	
	/**
	 * Replaced for each radio descriptor, so only the most recently built group is kept here.
	 */
	private CustomRadioGroup radioGroup = null;
	
	/***
	 * 构造函数:传入数据源、上下文、显示项数据及选择状态。
	 * @param list
	 * @param Act
	 */
	public ResourceListCardAdapter(List<Map<String, Object>> list, PageActivity Act,
			List<Map<String, Object>> list_items,Map<Integer, Boolean> selectMap,Map<Integer, Boolean> selectField) {		
		super(list, Act);
		// Clearing the shared static list keeps rows from an earlier adapter out of the
		// position-based slots filled in getView.
		listViews.clear();
		//初始化mLayoutInflater
		mLayoutInflater = (LayoutInflater)Act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		showList = list_items;
		this.selectMap = selectMap;
		this.selectField = selectField;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent,
			PageActivity Act) {
		// Inflating with a null root drops the layout_ attributes on the card's root element.
		final View view = mLayoutInflater.inflate(R.layout.gis_resource_list_card, null);
		// Must run before any holder use, because it replaces holder with this card's widgets.
		findView(view);
		
		holder.checked.setChecked(
				selectMap.get(position)==null ? false : true);
		holder.checked.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectMap.get(position)==null){
					selectMap.put(position, true);
				}else
					selectMap.remove(position);
				notifyDataSetChanged();
			}
		});
		
		Map<String,Object> map = list.get(position);
		int isFeedback = 0;
		String tempValue = "";
		int writeType = 0;
		int attrid = 0;
		for (int i = 0; i < showList.size(); i++) {
			Map<String, Object> item = showList.get(i);
			String attr = ValidateUtil.toString(item.get("resource_attr_en"));
			writeType = ValidateUtil.toInt(item.get("writetype"));
			attrid = ValidateUtil.toInt(item.get("attrid"));
			isFeedback = ValidateUtil.toInt(item.get("isfeedback"));

			if (!"".equals(attr)) {
				tempValue = ValidateUtil.toString(map.get(attr));
			} else {
				tempValue = "";
			}
			// These start null on every pass, so each non-title descriptor inflates its own item
			// view.
			TextView textView = null;
			LinearLayout ll = null;
			View v = null;
			switch (i) {
			case 0:
				holder.t_valueName.setText(tempValue);
				break;
			default:
				if(null == v)
					v = mLayoutInflater.inflate(R.layout.gis_resource_list_card_item, null);
				if(null == textView && null != v)
					textView = (TextView) v.findViewById(R.id.gis_grlci_text_value);
				
				if(null == ll && null != v)
					ll = (LinearLayout) v.findViewById(R.id.gis_grlci_control);
				
				textView.setText(tempValue);
				
				// For example, a descriptor with writetype 8, isfeedback 1 and attrid 12 gets a
				// radio group built with attrid 12.
				if (writeType == 8 && isFeedback == 1) {
					// 添加单选框
					radioGroup = AutoCreateQuery.createRadioGroup(Act,
							"", attrid, "现场状态", "占用", "空闲");	
					radioGroup.setOnClickListener(setOnClickListenerByRadio(1, position), 1);
					radioGroup.setOnClickListener(setOnClickListenerByRadio(0, position), 0);
					// Restores an earlier choice for this position so a rebuilt card shows it.
					if(selectField.get(position) != null)
						radioGroup.setChecked(selectField.get(position));
					ll.addView(radioGroup);
				}
				
				holder.linearLayout.addView(v);
				holder.linearLayout.addView(createLine());
				break;
			}
		}

		// Uses the holder set by findView in this same call, so it must follow it.
		isFeedback(map);
		// Replaces the slot for an existing position and appends otherwise; with size 3, position
		// 5 is appended at index 3.
		if (position < listViews.size()) {
			listViews.set(position, view);
		} else {
			listViews.add(view);
		}
		return view;
	}
	
	private void isFeedback(Map<String,Object> map){
		if (1 == ValidateUtil.toInt(map.get("isfeedback"))) {
			holder.t_isfeedBack.setBackgroundDrawable(act.getResources()
					.getDrawable(R.drawable.gis_is_feedback));
			holder.t_isfeedBack.setText(R.string.list_item_is_feedback);
			holder.t_isfeedBack.setTextColor(act.getResources().getColor(
					R.color.green));
		} else {
			holder.t_isfeedBack.setBackgroundDrawable(act.getResources()
					.getDrawable(R.drawable.gis_not_feedback));
			holder.t_isfeedBack.setText(R.string.list_item_not_feedback);
			holder.t_isfeedBack.setTextColor(act.getResources().getColor(
					R.color.red));
		}
	}
	
	/**
	 * Radio 0 stores false and any other value stores true. Both mark the row as selected rather
	 * than toggling it; for example, option 0 on row 2 gives selectField {2=false} and selectMap
	 * {2=true}.
	 */
	private View.OnClickListener setOnClickListenerByRadio(final int radio,final int position){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				if (radio == 0) {
					selectField.put(position, false);
				} else {
					selectField.put(position, true);
				}
				selectMap.put(position, true);
				// 通知适配器
				notifyDataSetChanged();
			}
		};
	}
	
	
	
	/***
	 * 动态创建一条横线
	 * @return
	 */
	private View createLine(){
		// A full-width gray divider 1 pixel high; a new one is made for each item.
		View view = new View(act);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 1));
		view.setBackgroundResource(R.color.gray_weak);
		return view;
	}
	/** 列表项控件持有类 */
	private class ViewHolder { 
		TextView t_valueName;
		TextView t_isfeedBack;
		TextView t_attr1;
		LinearLayout linearLayout;
		CheckBox checked;
	} 
	/** 已创建的列表项视图 */
	public static List<View> listViews = new ArrayList<View>();
	
	/***
	 * 控件初始化
	 * @param view
	 */
	private void findView(View view){
		// A new holder is made for each card, replacing the shared field that getView and
		// isFeedback read.
		holder = new ViewHolder();
		// list_item_TextView_name
		holder.t_valueName = (TextView) view.findViewById(R.id.gis_list_item_title_value);
		// list_item_is_feedback
		holder.t_isfeedBack = (TextView) view.findViewById(R.id.gis_list_item_title_feedback);
		holder.t_attr1 = (TextView) view.findViewById(R.id.gis_list_item_attr1);
		holder.linearLayout = (LinearLayout) view.findViewById(R.id.gis_include_list_condition);
		
		holder.checked = (CheckBox) view.findViewById(R.id.gis_gili_checkbox);
	}
}
