/*
 * Defines the Binder interface through which a remote service reports a request's outcome back to
 * the caller, with a stub for the receiving side and a proxy for the sending side. A proxy call
 * writes the interface token and one string into a Parcel and transacts it, and the stub's
 * onTransact checks the token, reads the string and dispatches to onSuccess or onFailure. Both
 * processes must agree on the descriptor and on the transaction codes, so the two sides change
 * together.
 */
package com.d.a.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IShareCallback extends IInterface {
	/**
	 * 请求操作成功
	 * @param ip 请求结果
	 */
    public void onSuccess(String ip) throws RemoteException;
    
    /**
     * 请求操作失败
     * @param msg 失败原因
     */
    public void onFailure(String msg) throws RemoteException;

    public static abstract class ShareCallbackStub extends Binder implements IShareCallback {
        /**
         * The token the proxy writes and enforceInterface checks; a call carrying any other token
         * is rejected, so the peer must use this exact string.
         */
        private static final String DESCRIPTOR = "com.inspur.zsyw.share.IShareCallback";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION, so reordering them breaks a peer built on
         * the old numbering.
         */
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onFailure = IBinder.FIRST_CALL_TRANSACTION + 1;

        public ShareCallbackStub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can return it directly within one process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IShareCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A same-process binder yields the stub itself and skips marshalling; a remote binder
            // gives null here and is wrapped in a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IShareCallback) {
                return (IShareCallback) iin;
            }
            return new ShareCallbackProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    String ip = data.readString();
                    onSuccess(ip);
                    // Writes the header that the proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFailure: {
                    data.enforceInterface(DESCRIPTOR);
                    String msg = data.readString();
                    onFailure(msg);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class ShareCallbackProxy implements IShareCallback {
            private IBinder remote;

            ShareCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onSuccess(String ip) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ip);
                    // Flags 0 makes a blocking two-way call: the caller waits until the remote
                    // onSuccess returns.
                    remote.transact(TRANSACTION_onSuccess, data, reply, 0);
                    // Rethrows here any exception the remote side reported in the reply.
                    reply.readException();
                } finally {
                    // Parcels come from a shared pool and go back in finally, even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onFailure(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    remote.transact(TRANSACTION_onFailure, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
