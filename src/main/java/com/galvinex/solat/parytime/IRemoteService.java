/*
 * Binder contract for a remote sound service with seven calls: read the playing key, check
 * playback, mute, release, and set the mode, path or muted flag. Stub is the service side:
 * onTransact checks the interface token, calls the implementation and writes the reply. Proxy is
 * the client side: it writes the token and arguments, sends them and reads the reply. The
 * transaction codes are getPlayingKey 1, isPlaying 2, mute 3, release 4, setMode 5, setPath 6 and
 * setMuted 7, and both sides must use the same numbers and the same write and read order.
 */
package com.galvinex.solat.parytime;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
    String getPlayingKey() throws RemoteException;

    void setMode(int i) throws RemoteException;

    void setPath(String str) throws RemoteException;

    void setMuted(boolean z) throws RemoteException;

    boolean isPlaying() throws RemoteException;

    void mute() throws RemoteException;

    void release() throws RemoteException;

    /**
     * Extended by the service, which supplies the seven methods and returns this object from its
     * bind.
     */
    abstract static class Stub extends Binder implements IRemoteService {
        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object directly to
            // callers in the same process.
            attachInterface(this, "com.galvinex.solat.parytime.IRemoteService");
        }

        /**
         * A null binder gives null, a local binder is returned as is, and a remote one is wrapped
         * in Proxy.
         */
        public static IRemoteService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.galvinex.solat.parytime.IRemoteService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IRemoteService)) {
                return new Proxy(binder);
            }
            return (IRemoteService) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != IBinder.INTERFACE_TRANSACTION) {
                switch (i) {
                    case 1:
                        // enforceInterface checks that the caller wrote this descriptor first and
                        // throws if it did not, before the method is called.
                        parcel.enforceInterface("com.galvinex.solat.parytime.IRemoteService");
                        String playingKey = getPlayingKey();
                        // The no-exception header comes before the result because Proxy calls
                        // readException before reading the value.
                        parcel2.writeNoException();
                        parcel2.writeString(playingKey);
                        return true;
                    case 2:
                        parcel.enforceInterface("com.galvinex.solat.parytime.IRemoteService");
                        boolean isPlaying = isPlaying();
                        parcel2.writeNoException();
                        // Booleans travel as ints, 1 for true and 0 for false.
                        parcel2.writeInt(isPlaying ? 1 : 0);
                        return true;
                    case 3:
                        parcel.enforceInterface("com.galvinex.solat.parytime.IRemoteService");
                        mute();
                        parcel2.writeNoException();
                        return true;
                    case 4:
                        parcel.enforceInterface("com.galvinex.solat.parytime.IRemoteService");
                        release();
                        parcel2.writeNoException();
                        return true;
                    case 5:
                        parcel.enforceInterface("com.galvinex.solat.parytime.IRemoteService");
                        setMode(parcel.readInt());
                        parcel2.writeNoException();
                        return true;
                    case 6:
                        parcel.enforceInterface("com.galvinex.solat.parytime.IRemoteService");
                        setPath(parcel.readString());
                        parcel2.writeNoException();
                        return true;
                    case 7:
                        parcel.enforceInterface("com.galvinex.solat.parytime.IRemoteService");
                        // Any nonzero int is read as true, matching how Proxy writes 1 or 0.
                        setMuted(parcel.readInt() != 0);
                        parcel2.writeNoException();
                        return true;
                    default:
                        return super.onTransact(i, parcel, parcel2, i2);
                }
            } else {
                parcel2.writeString("com.galvinex.solat.parytime.IRemoteService");
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each call takes two pooled parcels, writes the token and any argument, makes a blocking
         * transact with flags 0, rethrows a remote exception through readException and recycles
         * both parcels in finally, even on failure.
         */
        private static class Proxy implements IRemoteService {
            private IBinder binder;

            Proxy(IBinder remote) {
                binder = remote;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            @Override
            public String getPlayingKey() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.galvinex.solat.parytime.IRemoteService");
                    binder.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken("com.galvinex.solat.parytime.IRemoteService");
                    binder.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    // A nonzero reply int means playing, matching the 1 or 0 that Stub writes.
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void mute() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.galvinex.solat.parytime.IRemoteService");
                    binder.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void release() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.galvinex.solat.parytime.IRemoteService");
                    binder.transact(4, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setMode(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.galvinex.solat.parytime.IRemoteService");
                    // Written after the token, the order in which Stub case 5 reads it.
                    obtain.writeInt(i);
                    binder.transact(5, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setPath(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.galvinex.solat.parytime.IRemoteService");
                    obtain.writeString(str);
                    binder.transact(6, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setMuted(boolean z) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.galvinex.solat.parytime.IRemoteService");
                    obtain.writeInt(z ? 1 : 0);
                    binder.transact(7, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
