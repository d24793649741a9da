/*
 * Resolves an item id to its WebMap in two chained steps: Portal.fetchItem loads the item, and
 * ItemCallbackForward then passes it to Portal.fetchItemData with this task's credentials and
 * callback.
 */
package com.esri.core.internal.content;

import com.esri.core.map.Callback;

final class ItemLookupTask implements Runnable {
	final String baseUrl;
	final String itemId;
	final String userName;
	final String password;
	final Callback callback;

	ItemLookupTask(final String baseUrl, final String itemId,
			final String userName, final String password,
			final Callback callback) {
		this.baseUrl = baseUrl;
		this.itemId = itemId;
		this.userName = userName;
		this.password = password;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		try {
			Portal.fetchItem(baseUrl, itemId, userName, password,
					new ItemCallbackForward(this));
		} catch (Throwable e) {
			callback.onError(e);
		}
	}
}
