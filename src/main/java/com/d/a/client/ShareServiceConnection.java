/*
 * Tracks binding events for ShareServiceClient by writing its service and connected fields
 * directly, so the client's state follows the binding.
 */
package com.d.a.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.d.a.aidl.IShareService;

/**
 * 与共享服务连接事件处理
 */
class ShareServiceConnection implements ServiceConnection {

    final ShareServiceClient client;

    ShareServiceConnection(ShareServiceClient client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        client.connected = true;
        client.service = IShareService.ShareServiceStub.asInterface(service);
        try {
            // Registering first lets the caller send requests from onServiceConnected and still
            // get replies; a failure in either step is only logged.
            client.service.registerCallback(client.callbackStub);
            client.callback.onServiceConnected();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // If the service restarts, onServiceConnected runs again and registers the callback anew.
        client.service = null;
        client.connected = false;
    }
}
