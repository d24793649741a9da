/*
 * Adapts a list of single-entry maps to ViewPager pages: each map's key is the tab title and its
 * value is the page Fragment, and the list size is the page count.
 */
package cn.com.belrofen.frame.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;
import java.util.Map;

/**
 * 
 * FragmentPager适配器<br>
 * 每页数据为 标题 -> Fragment
 * 
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Map<String, Fragment>> data;

	/**
	 * 构造函数
	 * 
	 * @param fm
	 * @param data
	 */
	public BaseFragmentPagerAdapter(FragmentManager fm,
			List<Map<String, Fragment>> data) {
		super(fm);
		this.data = data;
	}

	/*
	 * 获取每页
	 * 
	 * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
	 */
	@Override
	public Fragment getItem(int position) {
		Map<String, Fragment> map = data.get(position);
		Fragment f = null;
		// With several entries the last key in iteration order wins. An empty map or a null value
		// yields a new blank Fragment.
		for (String key : map.keySet()) {
			f = map.get(key);
		}
		return f == null ? new Fragment() : f;
	}

	/*
	 * 个数
	 * 
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return this.data.size();
	}

	/*
	 * Title
	 * 
	 * @see
	 * android.support.v4.view.PagerAdapter#getPageTitle(int)
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		Map<String, Fragment> map = data.get(position);
		String title = "";
		// Same rule as getItem: the last key wins, and an empty map gives an empty title.
		for (String key : map.keySet()) {
			title = key;
		}
		return title;
	}
}
