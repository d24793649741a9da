/*
 * Stores the selected page as the pager's currentIndex before forwarding the event to any
 * delegate.
 */
package com.esri.android.map.popup;

class PagerPageListener extends PopupPagerView.PageChangeDispatcher {
	final PopupPager pager;

	PagerPageListener(PopupPager pager) {
		super();
		this.pager = pager;
	}
	@Override
	public void onPageSelected (int position) {
		pager.currentIndex = position;		
		super.onPageSelected(position);
	}
}
