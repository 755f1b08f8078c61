/*
 * Binder IPC to the timer service. A caller wraps the service's IBinder with Stub.asInterface and
 * gets the Stub itself when it lives in the same process, or a Proxy otherwise. Each Proxy method
 * writes the interface token and its arguments into a Parcel, calls transact with a fixed code,
 * then reads back the exception marker and any result. On the service side, Stub.onTransact checks
 * the token, decodes the same arguments in the same order and calls the implementation. Both sides
 * must agree on DESCRIPTOR, the TRANSACTION_ codes and the argument order, and _Parcel frames the
 * one nullable RoundTimer argument.
 */
package com.lorvalin;

import android.os.RemoteException;

/**
 * The AIDL interface of BoxingService: the timer screen drives the workout through it and hears
 * every tick through the IRemoteServiceCallback that it registers.
 */
public interface IRemoteService extends android.os.IInterface {
    /**
     * Written as the interface token and checked by enforceInterface, so both sides must use this
     * exact string.
     */
    String DESCRIPTOR = "com.lorvalin.IRemoteService";

    /**
     * Default implementation for IRemoteService.
     */
    public static class Default implements IRemoteService {
        /**
         * Each method here does nothing and each query answers false, so a caller holding a
         * Default sees a stopped, unmuted timer that ignores commands.
         */
        @Override
        public void registerCallback(IRemoteServiceCallback cb) throws RemoteException {
        }

        @Override
        public void unregisterCallback(IRemoteServiceCallback cb) throws RemoteException {
        }

        @Override
        public boolean isTimerRunning() throws RemoteException {
            return false;
        }

        @Override
        public void toggleTimer() throws RemoteException {
        }

        @Override
        public void setTimer(RoundTimer timer) throws RemoteException {
        }

        @Override
        public void muteTimer() throws RemoteException {
        }

        @Override
        public void unmuteTimer() throws RemoteException {
        }

        @Override
        public void muteTimerTF(boolean tf) throws RemoteException {
        }

        @Override
        public boolean checkmute() throws RemoteException {
            return false;
        }

        @Override
        public void resetTimer() throws RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            // A Default has no binder behind it, unlike Stub, which returns itself, and Proxy,
            // which returns the remote one.
            return null;
        }
    }

    /**
     * The local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IRemoteService {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // This registers the object under DESCRIPTOR. That is what lets queryLocalInterface in
            // asInterface find it within the same process and skip the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.lorvalin.IRemoteService interface, generating a
         * proxy if needed.
         */
        public static IRemoteService asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface rather than a Proxy around nothing, so callers
            // must check the result.
            if ((obj == null)) {
                return null;
            }
            // In the service's own process the binder is the Stub attached in its constructor, so
            // calls go straight to the implementation without any parceling. From another process
            // this lookup finds nothing and the binder is wrapped.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRemoteService))) {
                return ((IRemoteService) iin);
            }
            return new IRemoteService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is its own binder, so the object the service hands out is this same
            // instance.
            return this;
        }

        /**
         * This runs on the service side for every incoming call; the Parcel is read in exactly the
         * order the matching Proxy method wrote it.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            // Only the application's own call codes carry the interface token. System codes such
            // as INTERFACE_TRANSACTION are sent without one, so checking them would fail.
            // enforceInterface throws when the token differs from DESCRIPTOR, which rejects a
            // caller built for another interface.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            // This answers the framework's descriptor query with the same string that a Proxy's
            // getInterfaceDescriptor returns.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            // Each case calls the implementation first and writes the no-exception marker
            // afterwards, so an exception thrown by the implementation leaves onTransact before
            // any marker or result is written.
            switch (code) {
                case TRANSACTION_registerCallback: {
                    // The callback arrives as a binder and is wrapped the same way as this
                    // interface. A callback from the same process is used directly, and one from
                    // another process becomes a callback proxy.
                    IRemoteServiceCallback _arg0 = IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    IRemoteServiceCallback _arg0 = IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isTimerRunning: {
                    boolean _result = this.isTimerRunning();
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false. The Proxy reads any
                    // nonzero value as true, and it reads this after readException.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_toggleTimer: {
                    this.toggleTimer();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTimer: {
                    // The 1 or 0 marker is read first. With 0, setTimer receives null and nothing
                    // else is read from the parcel.
                    RoundTimer _arg0 = _Parcel.readTypedObject(data, RoundTimer.CREATOR);
                    this.setTimer(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_muteTimer: {
                    this.muteTimer();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unmuteTimer: {
                    this.unmuteTimer();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_muteTimerTF: {
                    // Any nonzero int counts as true, matching the 1 or 0 that the Proxy writes.
                    boolean _arg0 = (0 != data.readInt());
                    this.muteTimerTF(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkmute: {
                    boolean _result = this.checkmute();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_resetTimer: {
                    this.resetTimer();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes outside the ten handled here, including anything above
                    // TRANSACTION_resetTimer, fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * This is the client side across processes. Flags 0 makes every transact a two-way call,
         * so each method blocks until the service has replied.
         */
        private static class Proxy implements IRemoteService {
            /**
             * All calls go through this binder, and asBinder returns it, so passing a Proxy's
             * binder on reaches the same service.
             */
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

            @Override
            public void registerCallback(IRemoteServiceCallback cb) throws RemoteException {
                // Parcels come from a pool. The finally block recycles both even when transact or
                // readException throws, so none is lost on a failed call.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token must come first, because onTransact's enforceInterface reads it
                    // before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The callback is sent as a binder so that the service can call back into it.
                    // A null callback goes as a null binder.
                    _data.writeStrongInterface(cb);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // This rethrows in the caller any exception that the service side recorded in
                    // the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IRemoteServiceCallback cb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This is sent exactly like registerCallback, as the callback's binder under
                    // its own transaction code.
                    _data.writeStrongInterface(cb);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isTimerRunning() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isTimerRunning, _data, _reply, 0);
                    _reply.readException();
                    // The result is read only after readException, which is the order in which
                    // onTransact wrote the marker and then the result.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // _result is returned after the finally block, so both parcels are already
                // recycled when the caller gets the value.
                return _result;
            }

            @Override
            public void toggleTimer() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_toggleTimer, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setTimer(RoundTimer timer) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This writes 1 followed by the timer's fields, or a lone 0 for null, with
                    // flags 0. onTransact decodes it through RoundTimer.CREATOR.
                    _Parcel.writeTypedObject(_data, timer, 0);
                    mRemote.transact(Stub.TRANSACTION_setTimer, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void muteTimer() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_muteTimer, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unmuteTimer() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_unmuteTimer, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void muteTimerTF(boolean tf) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // true is written as 1 and false as 0, matching the nonzero check in
                    // onTransact.
                    _data.writeInt(((tf) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_muteTimerTF, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean checkmute() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_checkmute, _data, _reply, 0);
                    _reply.readException();
                    // This follows the same int encoding and read order as isTimerRunning: the
                    // exception marker first, then the flag.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void resetTimer() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_resetTimer, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION in declaration order. Proxy
         * and onTransact share these constants, so both ends of one build agree. A peer built with
         * a different numbering would land calls on the wrong method.
         */
        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isTimerRunning = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_toggleTimer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_setTimer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_muteTimer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_unmuteTimer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_muteTimerTF = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_checkmute = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        /**
         * resetTimer has the highest code, FIRST_CALL_TRANSACTION + 9. Any code above it falls to
         * Binder in onTransact.
         */
        static final int TRANSACTION_resetTimer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    }

    /**
     * Registers a client that gets every tick through timeChanged.
     */
    public void registerCallback(IRemoteServiceCallback cb) throws RemoteException;

    /**
     * Stops the ticks to a registered client.
     */
    public void unregisterCallback(IRemoteServiceCallback cb) throws RemoteException;

    /**
     * True while a workout is running or paused.
     */
    public boolean isTimerRunning() throws RemoteException;

    /**
     * Starts, pauses or resumes the workout.
     */
    public void toggleTimer() throws RemoteException;

    /**
     * Hands the service the timer to run; the workout is reset.
     */
    public void setTimer(RoundTimer timer) throws RemoteException;

    /**
     * Toggles mute.
     */
    public void muteTimer() throws RemoteException;

    /**
     * Turns mute off.
     */
    public void unmuteTimer() throws RemoteException;

    /**
     * Turns mute on or off.
     */
    public void muteTimerTF(boolean tf) throws RemoteException;

    /**
     * True while muted.
     */
    public boolean checkmute() throws RemoteException;

    /**
     * Stops the workout and shows the timer's first round again.
     */
    public void resetTimer() throws RemoteException;

    /**
     * Nullable parcelables are prefixed with an int marker: 1 followed by the object, or 0 for
     * null.
     */
    class _Parcel {
        /**
         * A nonzero marker hands the following bytes to the creator. A creator that reads a
         * different amount than writeToParcel wrote shifts every later read from the same parcel.
         */
        private static <T> T readTypedObject(final android.os.Parcel parcel, final android.os.Parcelable.Creator<T> c) {
            if ((0 != parcel.readInt())) {
                return c.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * Null is sent as a lone 0, so readTypedObject returns null without calling the creator.
         */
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
