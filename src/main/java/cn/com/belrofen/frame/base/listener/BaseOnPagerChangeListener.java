/*
 * Links a ViewPager to a row of radio tabs. The first and last pages act as edge pages that bounce
 * back to their neighbour. Every inner page clicks the radio button whose view id is one less than
 * the page index.
 */
package cn.com.belrofen.frame.base.listener;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import java.util.List;
import java.util.Map;

public class BaseOnPagerChangeListener implements ViewPager.OnPageChangeListener {
	private List<Map<String, Fragment>> data;
	private ViewPager mViewPager;
	private Activity act;

	public BaseOnPagerChangeListener(Activity act, ViewPager mViewPager, List<Map<String, Fragment>> data) {
		this.act = act;
		this.mViewPager = mViewPager;
		this.data = data;
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// 首尾两页跳回相邻页，其余页同步选中对应的标签
		if (position == 0) {
			// Example with five entries in data: selecting page 0 jumps to page 1, selecting page
			// 4 jumps to page 3, and selecting page 2 clicks the view with id 1.
			mViewPager.setCurrentItem(1);
		} else if (position >= data.size() - 1) {
			mViewPager.setCurrentItem(data.size() - 2);
		} else {
			RadioButton currentRadioButton = (RadioButton) act.findViewById(position - 1);
			// If no view has the computed id, the tab row is left unchanged.
			if (currentRadioButton != null) {
				currentRadioButton.performClick();
			}
		}
	}
}
