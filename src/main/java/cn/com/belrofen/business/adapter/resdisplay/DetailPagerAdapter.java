/*
 * Pages through a fixed list of prepared views. instantiateItem adds the view at a position to the
 * ViewPager and returns that same view as the page key. isViewFromObject matches by identity, and
 * destroyItem removes the view again.
 */
package cn.com.belrofen.business.adapter.resdisplay;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class DetailPagerAdapter extends PagerAdapter{
	
	private List<View> list;

	public DetailPagerAdapter(List<View> list) {
		this.list = list;
	}
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(list.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(list.get(position));
		return list.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no pager state, so restoreState has nothing to read.
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}
	
	
		
}
