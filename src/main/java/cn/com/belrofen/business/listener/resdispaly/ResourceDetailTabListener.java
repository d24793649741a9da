package cn.com.belrofen.business.listener.resdispaly;

import android.support.v4.view.ViewPager;
import android.widget.TabHost;

/**
 * Pager half of the tab/pager pair: a swiped-to page selects the tab at the same index, and
 * ResourceDetailTabChangedListener then restyles the headers.
 */
public class ResourceDetailTabListener implements ViewPager.OnPageChangeListener {
	private TabHost tabHost;

	public ResourceDetailTabListener(TabHost tabHost) {
		this.tabHost = tabHost;
	}

	@Override
	public void onPageSelected(int position) {
		tabHost.setCurrentTab(position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
