/*
 * Receives the service's Binder callbacks and forwards each to the client's current ShareCallback,
 * dropping it when none is set.
 */
package com.d.a.client;

import android.os.RemoteException;

import com.d.a.aidl.IShareCallback;

class ShareCallbackAdapter extends IShareCallback.ShareCallbackStub {

	final ShareServiceClient client;

	ShareCallbackAdapter(ShareServiceClient client) {
		this.client = client;
	}

	@Override
	public void onSuccess(String ip) throws RemoteException {
		// Read on every call, so a callback set later through setCallback gets later replies.
		if (client.callback != null) {
			client.callback.onSuccess(ip);
		}
	}

	@Override
	public void onFailure(String msg) throws RemoteException {
		if (client.callback != null) {
			client.callback.onFailure(msg);
		}
	}
}
