/*
 * Black vertical layout holding one ViewPager whose swiping can be turned off. Its page events
 * always pass first through the PageChangeDispatcher given at construction. A listener set later
 * through setOnPageChangeListener becomes that dispatcher's delegate instead of replacing it, so
 * PagerPageListener keeps tracking the current index.
 */
package com.esri.android.map.popup;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class PopupPagerView  extends LinearLayout {
	
	PopupViewPager pager = null;
	
	PopupPagerView(Context context, PageChangeDispatcher pageListener) {
		super(context);
		setBackgroundColor(Color.BLACK);
		setOrientation(LinearLayout.VERTICAL);
		pager = new PopupViewPager(context, pageListener);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
	}
	
	public void enableSwipe() {
		pager.setSwipeEnabled(true);
	}

	public void disableSwipe() {
		pager.setSwipeEnabled(false);
	}

	public void setCurrentPopup(int index, boolean smooth) {
		pager.setCurrentItem(index, smooth);
	}
	
	public int getCurrentPopupIndex() {
		return pager.getCurrentItem();
	}

	public int getPopupCount() {
		// Relies on an adapter being set, which the PopupPager constructor does.
		return pager.getAdapter().getCount();
	}
	
	public void setOnPageChangelistener(ViewPager.OnPageChangeListener listener) {
		pager.setOnPageChangeListener(listener);
	}
	
	class PopupViewPager extends ViewPager {
		private boolean swipeEnabled = true;
		private PageChangeDispatcher dispatcher;
		public PopupViewPager(Context context, PageChangeDispatcher dispatcher) {
			super(context);
			this.dispatcher = dispatcher;
			// The super call is needed because the overridden setOnPageChangeListener only sets a
			// delegate.
			super.setOnPageChangeListener(dispatcher);
		}
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// With swiping off, both this method and onInterceptTouchEvent return false. Drags
			// then never move pages, and touches stay with child views.
			return this.swipeEnabled ? super.onTouchEvent(event) : false;
		}

		@Override
		public boolean onInterceptTouchEvent (MotionEvent event) {
			return this.swipeEnabled ? super.onInterceptTouchEvent(event): false;
		}

		public void setSwipeEnabled(boolean swipeEnabled) {
			this.swipeEnabled = swipeEnabled;
		}

		@Override
		public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
			dispatcher.setDelegate(listener);
		}
	}

	/**
	 * Forwards each page event to an optional delegate. A subclass overrides a method to act
	 * first, then calls super to forward.
	 */
	static abstract class PageChangeDispatcher implements ViewPager.OnPageChangeListener {
		ViewPager.OnPageChangeListener delegate;
		
		@Override
		public void onPageSelected(int position) {
			if(delegate != null) {
				delegate.onPageSelected(position);
			}
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if(delegate != null) {
				delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			if(delegate != null) {
				delegate.onPageScrollStateChanged(state);
			}
		}

		void setDelegate(ViewPager.OnPageChangeListener listener) {
			this.delegate = listener;
		}
		
	}
}
