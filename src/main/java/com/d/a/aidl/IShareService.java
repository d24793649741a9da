/*
 * Defines the Binder interface a client uses to reach the sharing service: sendRequest carries a
 * JSON string, registerCallback hands over an IShareCallback binder for replies, and shareContent
 * sends seven strings about the calling app. The proxy writes arguments in a fixed order, and the
 * stub's onTransact reads them back in that order before calling the implementing method. Codes
 * and DESCRIPTOR must match the peer process exactly.
 */
package com.d.a.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IShareService extends IInterface {
	public void sendRequest(String obj) throws RemoteException;

	public void registerCallback(IShareCallback callback) throws RemoteException;

	public void shareContent(String appName, String appVersion, String appSn, String clientSn,
                                             String token, String packageName, String currentClientId) throws RemoteException;

	public static abstract class ShareServiceStub extends Binder implements
			IShareService {
		private static final String DESCRIPTOR = "com.inspur.zsyw.share.IShareService";

		static final int TRANSACTION_sendRequest = (IBinder.FIRST_CALL_TRANSACTION);
		static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);

                /**
                 * Codes are positional, so renumbering them breaks peers built on the old values.
                 */
                static final int TRANSACTION_shareContent = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public static IShareService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IShareService) {
				return (IShareService) iin;
			}
			// Remote binders are wrapped so that calls go through transact; a same-process stub is
			// returned as is.
			return new ShareServiceProxy(obj);
		}

		public ShareServiceStub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_sendRequest:
				data.enforceInterface(DESCRIPTOR);
				String obj = data.readString();
				this.sendRequest(obj);
				reply.writeNoException();
				return true;
			case TRANSACTION_registerCallback:
				data.enforceInterface(DESCRIPTOR);
				// Turns the received binder back into an IShareCallback, a proxy when the callback
				// lives in another process, so the service can call it later.
				IShareCallback cb = IShareCallback.ShareCallbackStub
						.asInterface(data.readStrongBinder());
				this.registerCallback(cb);
				reply.writeNoException();
				return true;
			case TRANSACTION_shareContent:
				data.enforceInterface(DESCRIPTOR);
				// Java evaluates arguments left to right, so the seven readString calls take the
				// strings in the order the proxy wrote them: appName, appVersion, appSn, clientSn,
				// token, packageName, currentClientId.
				this.shareContent(data.readString(), data.readString(), data.readString(),
						data.readString(), data.readString(), data.readString(), data.readString());
				reply.writeNoException();
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class ShareServiceProxy implements IShareService {
			private IBinder remote;

			ShareServiceProxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return remote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void sendRequest(String obj) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(obj);
					remote.transact(TRANSACTION_sendRequest, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void registerCallback(IShareCallback cb)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null callback travels as a null binder, and the stub's asInterface then
					// passes null to registerCallback.
					data.writeStrongBinder(cb != null ? cb.asBinder() : null);
					remote.transact(TRANSACTION_registerCallback, data, reply,
							0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void shareContent(String appName, String appVersion, String appSn, String clientSn,
                                                     String token, String packageName, String currentClientId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					// Parcel strings carry no names, so this write order must match the read order
					// in onTransact.
					data.writeString(appName);
					data.writeString(appVersion);
					data.writeString(appSn);
					data.writeString(clientSn);
					data.writeString(token);
					data.writeString(packageName);
					data.writeString(currentClientId);
					remote.transact(TRANSACTION_shareContent, data, reply, 0);
					// Surfaces here any exception the service reported while handling the call.
					reply.readException();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

		}
	}
	
}
