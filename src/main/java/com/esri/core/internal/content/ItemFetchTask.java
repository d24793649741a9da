/*
 * Fetches one item's description by id from a portal and reports it through the callback.
 * Portal.fetchItem runs it directly on the calling thread. The response JSON fills a new Item,
 * which is then given the base URL so that later requests, such as ItemDataTask's data lookup, can
 * build their URLs from it.
 */
package com.esri.core.internal.content;

import com.esri.core.internal.auth.AuthProvider;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.map.Callback;

import java.io.InterruptedIOException;
import java.util.concurrent.ExecutionException;

import org.codehaus.jackson.JsonParser;

final class ItemFetchTask implements Runnable {
	final String baseUrl;
	final String userName;
	final String password;
	final String itemId;
	final Callback callback;

	ItemFetchTask(String baseUrl, String userName, String password,
			String itemId, Callback callback) {
		this.baseUrl = baseUrl;
		this.userName = userName;
		this.password = password;
		this.itemId = itemId;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			AuthProvider auth = Portal.createConnection(baseUrl, userName, password);
			JsonParser parser = RestRequest.requestJsonWithAuth(baseUrl
					+ "/content/items/" + itemId, null, auth);
			Item item = new Item();
			item.populate(parser, null, null);
			item.setBaseUrl(baseUrl);
			callback.onSuccess(item);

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
