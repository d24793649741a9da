/*
 * Runs on the UI thread. It empties the pager's popup list, calls onCleared on every listener,
 * then refreshes the pages.
 */
package com.esri.android.map.popup;

class ClearPopupsTask implements Runnable {

	final PopupPager pager;

	ClearPopupsTask(PopupPager pager) {
		this.pager = pager;
	}

	@Override
	public void run() {
		pager.adapter.clearPopups();
		if(!pager.listeners.isEmpty()) {
			for(PopupPager.PagerListener listener:pager.listeners) {
				listener.onCleared();
			}
		}
		pager.adapter.notifyDataSetChanged();
	}

}
