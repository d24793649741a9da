/*
 * Shows a swipeable list of popups for a map. Each public change is posted to the UI thread as a
 * task that edits the adapter's list, notifies PagerListeners and refreshes the pages. The adapter
 * builds each page through Popup.getPopupView and releases it when the page is destroyed.
 * PagerPageListener keeps currentIndex in step with the selected page. If the map's context is not
 * an Activity, show, hide, clear and select do nothing.
 */
package com.esri.android.map.popup;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.esri.android.map.MapView;

import java.util.ArrayList;

public class PopupPager {
	private Context context;
	PopupPagerAdapter adapter;
	PopupPagerView view;
	ViewPager.OnPageChangeListener pageListener;	
	/**
	 * Changed only by PagerPageListener on page selection, not by removals. When it reaches past
	 * the list, getCurrentPopup returns null.
	 */
	int currentIndex = 0;
	ArrayList<PagerListener> listeners = new ArrayList<PagerListener>();

	public PopupPager(MapView map) {
		this.context = map.getContext();
		PagerPageListener pageChangeListener = new PagerPageListener(this);
		view = new PopupPagerView(context, pageChangeListener);
		adapter = new PopupPagerAdapter();
		view.pager.setAdapter(adapter);
	}

	public PopupPagerView getView() {
		return view;
	}

	public void showPopup(Popup popup) {
		if (popup != null && context instanceof Activity) {
			((Activity) context).runOnUiThread(new ShowPopupTask(this, popup));
		}
	}

	public void hidePopup(Popup popup) {
		if (popup != null && context instanceof Activity) {
			((Activity) context).runOnUiThread(new HidePopupTask(this, popup));
		}
	}

	public void clearPopups() {
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new ClearPopupsTask(this));
		}
	}

	public Popup getCurrentPopup() {
		return adapter.getPopup(currentIndex);
	}
	
	public void selectPopup(int index, boolean smoothScroll) {
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new SelectPopupTask(this, index, smoothScroll));
		}
	}

	public int getCurrentIndex() {
		return currentIndex;
	}
	
	public int getPopupCount() {
		return adapter.getCount();
	}

	public void addListener(PagerListener listener) {
		// Nulls are dropped so the task loops can call every entry. The same listener added twice
		// is called twice.
		if(listener != null) listeners.add(listener);
	}
	
	public void removeListener(PagerListener listener) {
		listeners.remove(listener);
	}
	
	public void clearListeners() {
		listeners.clear();
	}
	
	class PopupPagerAdapter extends PagerAdapter {
		private ArrayList<Popup> popups = new ArrayList<Popup>();
		
		public PopupPagerAdapter() {
		}
		
		public void addPopup(Popup popup) {
			popups.add(popup);
		}
		
		public void removePopup(Popup popup) {
			popups.remove(popup);
		}
		
		public Popup getPopup(int index) {
			return index >= popups.size() ? null : popups.get(index);
		}
		
		public void clearPopups() {
			popups.clear();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			// After a hide or clear the position can exceed the list, and then only the page view
			// is removed.
			if(position < popups.size()) popups.get(position).releaseView();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A position beyond the list yields null, and nothing is added to the container.
			PopupScrollView view = position >= popups.size() ? null : popups.get(position).getPopupView();
			if ( view != null) container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			return view;
		}

		@Override
		public int getCount() {
			return popups.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (PopupScrollView) arg1 == arg0;
		}
		
	}

	public static interface PagerListener {
		public void onPopupShown(Popup popup);
		public void onPopupHidden(Popup popup);
		public void onPageChanged(int previousIndex, int currentIndex);
		public void onCleared();
	}

}
