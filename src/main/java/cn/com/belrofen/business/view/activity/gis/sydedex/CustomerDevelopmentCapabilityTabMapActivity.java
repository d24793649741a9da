/*
 * Builds a tabbed list of group customers from the MarkObject stored in the activity bundle under
 * "markers". getTabData collects the distinct grouplevel values of those markers and sorts them.
 * getFragmentData then turns each level into a tab title and a list fragment, using
 * getResourceList to pick out the resource info maps whose level converts to that title. The
 * bundle must already hold a MarkObject under that key before any tab is built.
 */
package cn.com.belrofen.business.view.activity.gis.sydedex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.com.belrofen.business.adapter.sydedex.MapResourceTabAdapter;
import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.listener.resmap.MapResourceListItemListener;
import cn.com.belrofen.business.util.PageInfo;
import cn.com.belrofen.business.util.Util;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.custom.control.PullToRefreshListView;
import cn.com.belrofen.frame.base.activity.BaseTabActivity;
import cn.com.belrofen.frame.base.fragment.BaseListFragment;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * @ClassName: CustomerDevelopmentCapabilityTabMapActivity
 * @Desc 集团客户列表界面
 */
public class CustomerDevelopmentCapabilityTabMapActivity extends BaseTabActivity {

	/**
	 * Holds the markers that did not match the tab last passed to getResourceList. It is cleared
	 * at the start of every call, so after getFragmentData it reflects only the final tab.
	 */
	private List<MarkObject> currentMarkers = new ArrayList<MarkObject>();

	/**
	 * The argument is ignored; the title bar always shows the fixed group customer list text.
	 */
	public void setTitle(String title) {
		tvTitle.setText("集团客户列表");
	}

	public List<Map<String, Fragment>> getFragmentData() {
		MarkObject bundleMarks = (MarkObject) bundle
				.getSerializable("markers");
		List<MarkObject> listMarks = bundleMarks.getMarkers();
		// Tabs already loaded are reused; otherwise getTabData fills the inherited tabs field from
		// the same bundle markers.
		if (tabs == null || tabs.size() == 0) {
			tabs = getTabData();
		}
		for (int i = 0; i < tabs.size(); i++) {
			Map<String, Object> tabData = tabs.get(i);
			String tabTitle = getFragmentTabTitle(tabData);
			Map<String, Fragment> mapData = new HashMap<String, Fragment>();

			// Each tab gets its own fragment holding only the markers whose level converts to this
			// tab's title. Results are appended to the inherited data list, which is what is
			// returned.
			mapData.put(tabTitle,
					createFragment(getResourceList(listMarks, tabTitle)));
			data.add(mapData);
		}

		return data;
	}

	public String getFragmentTabTitle(Map<String, Object> tabData) {
		String key = Const.CUSTOMER_GROUPLEVEL_POTENTIAL;
		// With several keys, the last one iterated decides the title; an empty map keeps the
		// potential-customer title.
		for (String keyValue : tabData.keySet()) {
			key = convertGrouplevelToTitle(keyValue);
		}
		return key;
	}

	public String convertGrouplevelToTitle(String keyValue) {
		// Codes "0" to "9" map to fixed titles. Any other string, such as "12", falls back to the
		// same title as "9", so those markers share that tab.
		String title = Const.CUSTOMER_GROUPLEVEL_POTENTIAL;
		if (keyValue.equals("0"))// 全集团A1级
			title = Const.CUSTOMER_GROUPLEVEL_A1;
		else if (keyValue.equals("1"))// 全集团A2级
			title = Const.CUSTOMER_GROUPLEVEL_A2;
		else if (keyValue.equals("2"))// 区域B1级客户
			title = Const.CUSTOMER_GROUPLEVEL_B1;
		else if (keyValue.equals("3"))// 区域B2级客户
			title = Const.CUSTOMER_GROUPLEVEL_B2;
		else if (keyValue.equals("4"))// 金牌客户
			title = Const.CUSTOMER_GROUPLEVEL_GOLD;
		else if (keyValue.equals("5"))// 银牌客户
			title = Const.CUSTOMER_GROUPLEVEL_SLIVER;
		else if (keyValue.equals("6"))// 铜牌客户
			title = Const.CUSTOMER_GROUPLEVEL_COPPER;
		else if (keyValue.equals("7"))// 组网潜力普通客户
			title = Const.CUSTOMER_GROUPLEVEL_ORDINARY;
		else if (keyValue.equals("8"))// 全网潜力客户
			title = Const.CUSTOMER_GROUPLEVEL_ATNET;
		else if (keyValue.equals("9"))// 普通潜力客户
			title = Const.CUSTOMER_GROUPLEVEL_POTENTIAL;
		return title;
	}

	public List<Map<String, Object>> getTabData() {
		MarkObject bundleMarks = (MarkObject) bundle
				.getSerializable("markers");
		List<MarkObject> listMarks = bundleMarks.getMarkers();
		tabs = getResourcetypes(listMarks);
		return tabs;
	}

	public List<Map<String, Object>> getResourcetypes(
			final List<MarkObject> listMarks) {
		List<Map<String, Object>> listTabs = new ArrayList<Map<String, Object>>();
		// Keying a HashMap by the level's string form drops duplicates, so markers at levels 2, 2
		// and 5 give two tabs.
		Map<String, Object> tab = new HashMap<String, Object>();
		for (int i = 0; i < listMarks.size(); i++) {
			MarkObject markObject = listMarks.get(i);
			// Null entries in the marker list are skipped.
			if (markObject != null) {
				Map<String, Object> objInfo = markObject.getResourceInfo();
				tab.put(ValidateUtil.toString(objInfo.get("grouplevel")),
						objInfo.get("grouplevel"));
			}
		}

		// Sorting happens before conversion, so tabs appear in key order.
		listTabs.addAll(Util.convertMapToList(sortMapByKey(tab)));
		return listTabs;
	}

	public Map<String, Object> sortMapByKey(Map<String, Object> tab) {
		Map<String, Object> sortedmap = null;
		// An empty or null input returns null rather than an empty map.
		if (tab != null && !tab.isEmpty()) {
			// Keys sort as strings, so "10" would come before "2"; single-digit codes still sort
			// numerically.
			sortedmap = new TreeMap<String, Object>(new MapKeyComparator());
			sortedmap.putAll(tab);
		}
		return sortedmap;
	}

	public List<Map<String, Object>> getResourceList(
			List<MarkObject> resMarkers, String keyValue) {
		currentMarkers.clear();
		List<Map<String, Object>> resources = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < resMarkers.size(); i++) {
			MarkObject markObject = resMarkers.get(i);
			if (markObject == null)
				continue;
			Map<String, Object> objInfo = markObject.getResourceInfo();
			// Matching is by converted title, not raw code, so two codes sharing a title land in
			// the same list.
			if (convertGrouplevelToTitle(
					ValidateUtil.toString(objInfo.get("grouplevel")))
					.equals(keyValue))
				resources.add(objInfo);
			else
				currentMarkers.add(markObject);
		}
		return resources;
	}

	public Fragment createFragment(final List<Map<String, Object>> list) {
		return new BaseListFragment() {

			public BaseAdapter setListAdapter() {
				return new MapResourceTabAdapter(
						CustomerDevelopmentCapabilityTabMapActivity.this,
						list);
			}

			public AdapterView.OnItemClickListener setOnItemClickListener() {
				return new MapResourceListItemListener(
						CustomerDevelopmentCapabilityTabMapActivity.this,
						list);
			}

			public List<Map<String, Object>> loadData() {
				return list;
			}

			public String getMessage() {
				return "";
			}

			public void init(Bundle savedInstanceState) {
				// The list is wired by hand: a fresh PageInfo is created, the refresh bar is
				// hidden, and the footer is hidden when the adapter has rows, since all data is
				// already in memory.
				pageInfo = new PageInfo();
				listView = (PullToRefreshListView) contentView
						.findViewById(R.id.gis_gfl_list);
				LinearLayout gfl_refrush = (LinearLayout) contentView
						.findViewById(R.id.gis_gfl_refrush);
				gfl_refrush.setVisibility(LinearLayout.GONE);
				adapter = this.setListAdapter();
				if (adapter.getCount() > 0)
					listView.setFootviewVisible(LinearLayout.GONE);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this.setOnItemClickListener());
			}

		};
	}

	/**
	 * Orders the String keys lexicographically.
	 */
	public class MapKeyComparator implements Comparator<String> {
		public int compare(String str1, String str2) {

			return str1.compareTo(str2);
		}
	}
}
