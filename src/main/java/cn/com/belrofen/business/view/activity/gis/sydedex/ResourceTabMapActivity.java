/*
 * Builds a tabbed resource list from markers passed in by the map. The bundle's serializable
 * "markers" MarkObject supplies the marker list. getTabData derives one tab per resource type
 * found among those markers. getFragmentData then makes one list fragment per tab, holding the
 * info maps of the markers whose type name equals the tab title.
 */
package cn.com.belrofen.business.view.activity.gis.sydedex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.com.belrofen.business.adapter.sydedex.MapResourceTabAdapter;
import cn.com.belrofen.business.listener.resmap.MapResourceListItemListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.PageInfo;
import cn.com.belrofen.business.util.Util;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.custom.control.PullToRefreshListView;
import cn.com.belrofen.frame.base.activity.BaseTabActivity;
import cn.com.belrofen.frame.base.fragment.BaseListFragment;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源网络图tabs页面
 * 
 */
public class ResourceTabMapActivity extends BaseTabActivity {

	/**
	 * After each getResourceList call, holds the markers that did not match that call's type name,
	 * replacing what the previous call left.
	 */
	private List<MarkObject> currentMarkers = new ArrayList<MarkObject>();

	/**
	 * Ignores the passed title; the header always reads 资源列表.
	 */
	@Override
	public void setTitle(String title) {
		tvTitle.setText("资源列表");
	}

	/**
	 * Appends one fragment map per tab to the inherited data list and returns it; tabs are built
	 * only if none exist yet, and data is not cleared here, so a repeated call adds more entries.
	 */
	@Override
	public List<Map<String, Fragment>> getFragmentData() {
		Bundle bundle = this.bundle;
		MarkObject markObj = (MarkObject) bundle.getSerializable("markers");
		List<MarkObject> markers = markObj.getMarkers();

		if (tabs == null || tabs.size() == 0) {
			tabs = getTabData();
		}

		for (int i = 0; i < tabs.size(); i++) {
			Map<String, Object> map = tabs.get(i);
			String tabTitle = getFragmentTabTitle(map);
			Map<String, Fragment> fragments = new HashMap<String, Fragment>();
			// Each tab runs one type lookup per marker, so n markers and t tabs cost n×t queries.
			List<Map<String, Object>> datas = getResourceList(markers, tabTitle);
			fragments.put(tabTitle, createFragment(datas));
			data.add(fragments);
		}
		return data;
	}

	@Override
	public List<Map<String, Object>> getTabData() {
		Bundle transport = this.bundle;
		MarkObject markObj = (MarkObject) transport.getSerializable("markers");
		List<MarkObject> mrs = markObj.getMarkers();
		tabs = getResourcetypes(mrs);
		return tabs;
	}

	/**
	 * Collects the distinct resourcetypeid values of the non-null markers, then replaces each name
	 * with the resource_name from AG_RESOURCETYPE; markers of types 5, 5 and 7 give two entries,
	 * ordered by HashMap iteration rather than by marker order.
	 */
	public List<Map<String, Object>> getResourcetypes(List<MarkObject> oas) {
		List<Map<String, Object>> os = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < oas.size(); i++) {
			MarkObject oa = oas.get(i);

			if (oa != null) {
				Map<String, Object> ma = oa.getResourceInfo();
				// Keying by the type id string drops duplicates; the marker's own resource_name is
				// replaced by the loop below.
				map.put(ValidateUtil.toString(ma.get("resourcetypeid")), ma.get("resource_name"));
			}
		}
		ResourceQueryService resourceQueryService = this.serviceFactory.getResourceQueryService();
		// Putting to an existing key during keySet iteration does not change the map's structure,
		// so the iteration stays valid.
		for (String str : map.keySet()) {
			Map<String, Object> ma = resourceQueryService.query("AG_RESOURCETYPE", ValidateUtil.toInt(str));
			map.put(ValidateUtil.toString(str), ma.get("resource_name"));
		}

		os.addAll(Util.convertMapToList(map));
		return os;
	}

	/**
	 * Matches by name, not by id: each marker's type id is looked up in AG_RESOURCETYPE, and its
	 * info map is kept when the name equals rtname, while non-matching markers go to
	 * currentMarkers; null markers go to neither list.
	 */
	public List<Map<String, Object>> getResourceList(List<MarkObject> oas, String rtname) {
		currentMarkers.clear();
		List<Map<String, Object>> os = new ArrayList<Map<String, Object>>();
		ResourceQueryService resourceQueryService = this.serviceFactory.getResourceQueryService();
		for (int i = 0; i < oas.size(); i++) {
			MarkObject oa = oas.get(i);
			if (oa == null)
				continue;
			Map<String, Object> ma = oa.getResourceInfo();
			Map<String, Object> maResource = resourceQueryService.query("AG_RESOURCETYPE",
					ValidateUtil.toInt(ma.get("resourcetypeid")));
			if (ValidateUtil.toString(maResource.get("resource_name")).equals(rtname)) {
				os.add(ma);
			} else {
				currentMarkers.add(oa);
			}
		}
		return os;
	}

	/**
	 * The refresh bar is hidden, and the adapter, the item listener and loadData all share the
	 * same orders list, so a change to it shows in all three.
	 */
	public Fragment createFragment(final List<Map<String, Object>> orders) {
		return new BaseListFragment() {
			@Override
			public void init(Bundle savedInstanceState) {
				pageInfo = new PageInfo();
				listView = (PullToRefreshListView) contentView.findViewById(R.id.gis_gfl_list);
				LinearLayout refrushBar = (LinearLayout) contentView.findViewById(R.id.gis_gfl_refrush);
				refrushBar.setVisibility(View.GONE);
				adapter = setListAdapter();
				// The footer is hidden only when there are rows; an empty list keeps it visible.
				if (adapter.getCount()>0) {
					listView.setFootviewVisible(View.GONE);
				}
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(setOnItemClickListener());
			}

			@Override
			public AdapterView.OnItemClickListener setOnItemClickListener() {
				return new MapResourceListItemListener(ResourceTabMapActivity.this, orders);
			}

			@Override
			public BaseAdapter setListAdapter() {
				BaseAdapter adapter = new MapResourceTabAdapter(ResourceTabMapActivity.this, orders);
				return adapter;
			}

			@Override
			public List<Map<String, Object>> loadData() {
				return orders;
			}

			@Override
			public String getMessage() {
				return "";
			}

		};
	}
}
