/*
 * Tab screen with two pages, "GPS定位" and "地图选点", backed by ResourceCheckNetwork and
 * ResourceCheckMap. getTabData fills the inherited tabs list with label maps. getFragmentData then
 * walks those tabs, so it depends on getTabData having run first, and pairs each label with its
 * fragment.
 */
package cn.com.belrofen.business.view.activity.gis.other;

import android.support.v4.app.Fragment;

import cn.com.belrofen.frame.base.activity.BaseTabActivity;
import cn.com.belrofen.frame.base.fragment.BaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceCheckPointActivity extends BaseTabActivity {

	@Override
	public List<Map<String, Object>> getTabData() throws Exception {
		Map<String, Object> m1 = new HashMap<String, Object>();
		m1.put("label", "GPS定位");
		Map<String, Object> m2 = new HashMap<String, Object>();
		m2.put("label", "地图选点");
		// Appends to the inherited list, so each further call adds two more tabs.
		tabs.add(m1);
		tabs.add(m2);
		return tabs;
	}

	@Override
	public List<Map<String, Fragment>> getFragmentData() {
		for (Map<String, Object> tab : tabs) {
			String label = toString(tab.get("label"));
			Map<String, Fragment> temp = new HashMap<String, Fragment>();
			BaseFragment fragment = null;
			// Labels must match getTabData's strings exactly; any other label is stored with a
			// null fragment.
			if (label.equals("GPS定位")) {
				fragment = new ResourceCheckNetwork();
			} else if (label.equals("地图选点")) {
				fragment = new ResourceCheckMap();
			}
			temp.put(label, fragment);
			data.add(temp);
		}
		return data;
	}

}
