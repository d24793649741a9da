/*
 * Fetches a portal item by key on whatever thread runs it, then hands a WebMap (or null if no item
 * is found) to the optional callback; any Throwable goes to onError.
 */
package com.esri.core.portal;

import com.esri.core.map.Callback;

final class IdLoadTask implements Runnable {
	
	final Portal source ;
	final String key ;
	final Callback<WebMap> callback ;
	
	IdLoadTask(Portal source, String key, Callback<WebMap> callback) {
		this.source = source;
		this.key = key ;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			PortalItem item = PortalItem.fetchItem(source, key) ;
			if (callback != null)
				callback.onSuccess(item == null? null: new WebMap(item));
		}
		catch (Throwable t) {
			if (callback != null) {
				callback.onError(t);
			}
		}
	}

}
