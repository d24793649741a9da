/*
 * Defines a Binder callback with one call, onMessage(String), which carries a text message from
 * the other side of an IPC link to the object behind this interface. The stub subclass receives
 * incoming transactions and dispatches them to onMessage. The private proxy turns a call into a
 * parcel and sends it through the remote IBinder, and asInterface chooses between the two. The
 * proxy writes the interface token and then the string, and the stub checks the token and reads
 * the string in that same order.
 */
package com.ixvodor.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPrinterClient extends IInterface {
    public static abstract class IPrinterClientStub extends Binder
            implements IPrinterClient {
        /**
         * Interface token written by the proxy and checked by the stub; both ends of the link must
         * use the identical string, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.ixvodor.wewinprinter2015_interface.IPrinterClient";

        /**
         * Construct the stub at attach it to the interface.
         */
        public IPrinterClientStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IPrinterClient interface, generating a
         * proxy if needed.
         */
        public static IPrinterClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj
                    .queryLocalInterface(DESCRIPTOR);
            // A binder from the same process yields the stub itself, so calls skip parceling; any
            // other binder is wrapped in a new proxy.
            if (((iin != null)) && ((iin instanceof IPrinterClient))) {
                return ((IPrinterClient) iin);
            }
            return new IPrinterClientProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // This code must equal the one the proxy sends; any code not handled here falls
                // through to Binder's default handling below.
                case TRANSACTION_onMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String msg = data.readString();
                    this.onMessage(msg);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }


        static final int TRANSACTION_onMessage = IBinder.FIRST_CALL_TRANSACTION + 0;


        private static class IPrinterClientProxy implements IPrinterClient {

            private IBinder mRemote;

            IPrinterClientProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onMessage(String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    mRemote.transact(TRANSACTION_onMessage, _data, _reply,
                            0);
                    // Rethrows an exception reported by the remote onMessage; the finally block
                    // recycles both parcels even when transact or readException throws.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


        }


    }

    public abstract void onMessage(String msg) throws RemoteException;
}
