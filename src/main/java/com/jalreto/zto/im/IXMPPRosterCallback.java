/*
 * Carries connection-state callbacks across processes over Android Binder. A receiver subclasses
 * Stub and implements connectionStateChanged. A sender turns the IBinder it was given into an
 * IXMPPRosterCallback with Stub.asInterface: it gets the object itself in the same process, or a
 * Proxy wrapping it otherwise. Proxy writes the interface token and the int state into a Parcel
 * and transacts with the shared code. Stub.onTransact checks the token, reads the int back and
 * calls the local implementation, so both sides must agree on DESCRIPTOR and the transaction code.
 */
package com.jalreto.zto.im;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * XMPP回调
 */
public interface IXMPPRosterCallback extends IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IXMPPRosterCallback {
        private static final String DESCRIPTOR = "com.jalreto.zto.im.IXMPPRosterCallback";
        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering the descriptor here is what lets queryLocalInterface in asInterface find
            // this object within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an IXMPPRosterCallback interface,
         * generating a proxy if needed.
         */
        public static IXMPPRosterCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IXMPPRosterCallback))) {
                return ((IXMPPRosterCallback)iin);
            }
            // No local object matched, so calls are marshalled through the binder to the other
            // side.
            return new Proxy(obj);
        }
        @Override public IBinder asBinder() {
            return this;
        }
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_connectionStateChanged: {
                // Throws SecurityException if the caller wrote a different interface token, so an
                // unrelated transaction is not read as this call.
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                this.connectionStateChanged(_arg0);
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements IXMPPRosterCallback {
            private IBinder mRemote;
            Proxy(IBinder remote) {
                mRemote = remote;
            }
            @Override public IBinder asBinder() {
                return mRemote;
            }
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            @Override public void connectionStateChanged(int connectionstate) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(connectionstate);
                    // Flag 0 makes this a blocking two-way call; readException then rethrows any
                    // exception the remote implementation reported.
                    mRemote.transact(Stub.TRANSACTION_connectionStateChanged, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        static final int TRANSACTION_connectionStateChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }
    /**
     * 连接状态变化
     */
    public void connectionStateChanged(int connectionstate) throws RemoteException;
}
