package com.lorvalin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * <p>The AIDL interface between the remote service and its callback.
 * If the service can support multiple clients, this interface can specify
 * that the client can provide an object to help distinguish the clients.
 */
public interface IRemoteServiceCallback extends android.os.IInterface {
    /**
     * Written as the interface token and checked by enforceInterface, so both sides must use this
     * exact string.
     */
    String DESCRIPTOR = "com.lorvalin.IRemoteServiceCallback";

    /**
     * Default implementation for IRemoteServiceCallback.
     */
    public static class Default implements IRemoteServiceCallback {
        /**
         * No-op implementation. asBinder returns null because no binder stands behind it.
         */
        @Override
        public void timeChanged(DisplayedTimer time) throws RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    /**
     * The local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IRemoteServiceCallback {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object, so callers
            // in the same process skip the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.lorvalin.IRemoteServiceCallback interface,
         * generating a proxy if needed.
         */
        public static IRemoteServiceCallback asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRemoteServiceCallback))) {
                return ((IRemoteServiceCallback) iin);
            }
            return new IRemoteServiceCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            // Only user transaction codes carry an interface token. System codes such as
            // INTERFACE_TRANSACTION are checked below without it.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_timeChanged: {
                    DisplayedTimer _arg0;
                    // The argument is null if the caller wrote a 0 marker.
                    _arg0 = _Parcel.readTypedObject(data, DisplayedTimer.CREATOR);
                    this.timeChanged(_arg0);
                    reply.writeNoException();
                    // The argument is written back with PARCELABLE_WRITE_RETURN_VALUE, so changes
                    // made by the callee travel back. The proxy reads them after readException.
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IRemoteServiceCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder obj) {
                mRemote = obj;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * This is called by the remote service regularly to tell us about
             * new values.  Note that IPC calls are dispatched through a thread
             * pool running in each process, so the code executing here will
             * NOT be running in our main thread like most other things -- so,
             * to update the UI, we need to use a Handler to hop over there.
             */
            @Override
            public void timeChanged(DisplayedTimer time) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, time, 0);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_timeChanged, _data, _reply, 0);
                    // A remote exception is rethrown here, before any payload is read.
                    _reply.readException();
                    // A 0 marker means the callee returned null, so the caller's object is left
                    // unchanged.
                    if (0 != _reply.readInt()) {
                        time.readFromParcel(_reply);
                    }
                } finally {
                    // Recycled in finally so both parcels go back to the pool even if transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Call when a value is changed.
         */
        static final int TRANSACTION_timeChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    /**
     * This is called by the remote service regularly to tell us about
     * new values.  Note that IPC calls are dispatched through a thread
     * pool running in each process, so the code executing here will
     * NOT be running in our main thread like most other things -- so,
     * to update the UI, we need to use a Handler to hop over there.
     */
    public void timeChanged(DisplayedTimer time) throws RemoteException;

    /**
     * Nullable parcelables are prefixed with an int marker: 1 followed by the object, or 0 for
     * null.
     */
    class _Parcel {
        private static <T> T readTypedObject(final android.os.Parcel parcel, final android.os.Parcelable.Creator<T> c) {
            if ((0 != parcel.readInt())) {
                return c.createFromParcel(parcel);
            }
            return null;
        }

        private static <T extends android.os.Parcelable> void writeTypedObject(final android.os.Parcel parcel, final T value, final int parcelableFlags) {
            if (((value != null))) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
