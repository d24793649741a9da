/*
 * Chains two lookup steps: a fetched item goes to Portal.fetchItemData with the task's credentials
 * and callback, and an error goes straight to that callback.
 */
package com.esri.core.internal.content;

import com.esri.core.map.Callback;

class ItemCallbackForward implements Callback<Item> {
	final ItemLookupTask task;

	ItemCallbackForward(ItemLookupTask task) {
		this.task = task;
	}
	
	@Override
	public void onSuccess(Item result) {
		Portal.fetchItemData(result, task.userName, task.password,
				task.callback);
	}

	@Override
	public void onError(Throwable e) {
		task.callback.onError(e);
	}
}
