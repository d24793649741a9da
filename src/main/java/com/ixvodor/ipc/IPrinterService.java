/*
 * Defines the Binder contract of a printing service with three calls: send a command as raw bytes
 * and get bytes back, register a client callback, and read an integer status. The stub subclass
 * decodes each incoming transaction code, calls the matching abstract method and writes its
 * result. The private proxy encodes a call, runs a blocking transact on the remote IBinder and
 * decodes the reply. registerClient passes the client's binder across, and the stub turns it back
 * into an IPrinterClient through IPrinterClientStub.asInterface, so the service can later call
 * onMessage on it. For each call, proxy and stub must write and read the same fields in the same
 * order.
 */
package com.ixvodor.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPrinterService extends IInterface {
    public static abstract class IPrinterServiceStub extends Binder
            implements IPrinterService {
        /**
         * Token checked by enforceInterface in every call; it differs from the client interface's
         * token, so neither interface accepts the other's parcels.
         */
        private static final String DESCRIPTOR = "com.ixvodor.wewinprinter2015_interface.IPrinterService";

        /**
         * Construct the stub at attach it to the interface.
         */
        public IPrinterServiceStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IPrinterService interface, generating
         * a proxy if needed.
         */
        public static IPrinterService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj
                    .queryLocalInterface(DESCRIPTOR);
            if (((iin != null)) && ((iin instanceof IPrinterService))) {
                return ((IPrinterService) iin);
            }
            return new IPrinterServiceProxy(obj);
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
                case TRANSACTION_sendCommand: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null array written by the proxy arrives here as null and is handed to
                    // sendCommand unchanged.
                    byte[] byte1 = data.createByteArray();
                    byte[] _result = this.sendCommand(byte1);
                    // The reply holds the exception marker and then the result array, which the
                    // proxy reads back with readException followed by createByteArray.
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    return true;
                }
                case TRANSACTION_registerClient: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder, sent when the proxy was given a null client, becomes a null
                    // IPrinterClient here; a remote client arrives as a proxy whose onMessage
                    // calls go back across the link.
                    IPrinterClient client = IPrinterClient.IPrinterClientStub
                            .asInterface(data.readStrongBinder());
                    this.registerClient(client);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPrinterStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int status = getPrinterStatus();
                    reply.writeNoException();
                    reply.writeInt(status);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes are numbered from FIRST_CALL_TRANSACTION in this order, and both stub and proxy
         * use these constants, so both ends must be built with the same numbering.
         */
        static final int TRANSACTION_sendCommand = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_registerClient = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getPrinterStatus = IBinder.FIRST_CALL_TRANSACTION + 2;

        private static class IPrinterServiceProxy implements IPrinterService {
            private IBinder mRemote;

            IPrinterServiceProxy(IBinder remote) {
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
            public byte[] sendCommand(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(data);
                    // Flags 0 makes this a two-way call that blocks until the service has written
                    // its reply.
                    mRemote.transact(TRANSACTION_sendCommand, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerClient(IPrinterClient client)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the client's own binder so the service can call back into it; a null
                    // client is sent as a null binder.
                    _data.writeStrongBinder((client != null ? client.asBinder()
                            : null));
                    mRemote.transact(TRANSACTION_registerClient, _data, _reply,
                            0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPrinterStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getPrinterStatus, _data, _reply,
                            0);
                    _reply.readException();
                    // The status is read after the exception marker, matching the stub's
                    // writeNoException followed by writeInt.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }
    }

    public byte[] sendCommand(byte[] data) throws RemoteException;

    public void registerClient(IPrinterClient client) throws RemoteException;

    public int getPrinterStatus() throws RemoteException;
}
