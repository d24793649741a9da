/*
 * Loads the data of an item that has already been fetched and turns it into a WebMap.
 * Portal.fetchItemData runs it synchronously on the calling thread. It connects using the item's
 * base URL and the given credentials, requests the item's data document, and reports the map or
 * any failure through the callback.
 */
package com.esri.core.internal.content;

import com.esri.core.internal.auth.AuthProvider;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.map.Callback;
import com.esri.core.portal.WebMap;

import java.io.InterruptedIOException;
import java.util.concurrent.ExecutionException;

import org.codehaus.jackson.JsonParser;

final class ItemDataTask implements Runnable {
	final Item item;
	final String userName;
	final String password;
	final Callback callback;

	ItemDataTask(final Item item, final String userName, final String password,
			final Callback callback) {
		this.item = item;
		this.userName = userName;
		this.password = password;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			AuthProvider auth = Portal.createConnection(item.getBaseUrl(), userName, password);
			JsonParser parser = RestRequest
					.requestJsonWithAuth(item.getBaseUrl() + "/content/items/"
							+ item.getId() + "/data", null, auth);

			// The item's extent and spatial reference are passed along with the data, so the
			// WebMap is built with the item's own extent and spatial reference.
			WebMap wm = WebMap.fromJson(parser, item.getExtent(),
					item.getSpatialReference());
			callback.onSuccess(wm);

		} catch (ExecutionException e) {
			callback.onError(e);
		} catch (InterruptedIOException e) {
			return;

		} catch (InterruptedException e) {
			return;

		} catch (Throwable e) {
			callback.onError(e);
		}
	}
}
