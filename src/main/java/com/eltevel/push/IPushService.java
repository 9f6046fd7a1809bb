/*
 * Defines a Binder interface for reading and writing two boolean push switches across processes,
 * shaped like an AIDL-generated stub. Callers get an implementation from Stub.asInterface: in the
 * same process that is the local Stub subclass, otherwise a Proxy that packs each call into a
 * Parcel. Every call carries the descriptor as an interface token, uses transaction codes 1 to 4,
 * and sends booleans as ints. On the service side, Stub.onTransact checks the token, calls the
 * matching method and writes the reply in the layout the Proxy reads.
 */
package com.eltevel.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPushService extends IInterface
{
    public boolean getPushSwitch() throws RemoteException;

    public void setPushSwitch(boolean pushswitch) throws RemoteException;

    public boolean getTempPushSwitch() throws RemoteException; 

    public void setTempPushSwitch(boolean pushswitch) throws RemoteException;

    public static abstract class Stub extends Binder implements IPushService
    {

        /**
         * Must match the token that every Proxy call writes and that onTransact enforces; a
         * mismatch makes enforceInterface throw. The string literals used throughout this file
         * repeat this value, so they must all change together.
         */
        private static final String DESCRIPTOR = "com.eltevel.push.IPushService";
        /**
         * These codes are shared by the Proxy's transact calls and the onTransact cases. The Proxy
         * passes them as the literals 1 to 4, so renumbering here needs the same change there.
         */
        static final int TRANSACTION_getPushSwitch = 1;
        static final int TRANSACTION_setPushSwitch = 2;
        static final int TRANSACTION_getTempPushSwitch = 3;
        static final int TRANSACTION_setTempPushSwitch = 4;

        /**
         * Client-side implementation. Each method obtains two Parcels, makes a synchronous call
         * and recycles both Parcels in finally, even when transact or readException throws.
         */
        private static class Proxy implements IPushService
        {

            private IBinder mRemote;

            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return "com.eltevel.push.IPushService";
            }

            public boolean getPushSwitch() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try
                {
                    _data.writeInterfaceToken("com.eltevel.push.IPushService");
                    // Flags 0 makes a blocking two-way call. readException rethrows any exception
                    // the service wrote, before the result is read.
                    mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true.
                    _result = _reply.readInt() != 0;
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public void setPushSwitch(boolean pushswitch)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.eltevel.push.IPushService");
                    // Encoded as 1 or 0 to match the readInt() != 0 decode in onTransact.
                    _data.writeInt(((int) (pushswitch ? 1 : 0)));
                    mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean getTempPushSwitch() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try
                {
                    _data.writeInterfaceToken("com.eltevel.push.IPushService");
                    mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public void setTempPushSwitch(boolean pushswitch) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.eltevel.push.IPushService");
                    _data.writeInt(((int) (pushswitch ? 1 : 0)));
                    mRemote.transact(4, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }
        }

        /**
         * Returns null for a null binder. If the binder lives in this process and was registered
         * under this descriptor, the Stub itself is returned and calls skip parceling; otherwise
         * calls go through a new Proxy.
         */
        public static IPushService asInterface(IBinder obj)
        {
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface("com.eltevel.push.IPushService");
            if (iin != null && (iin instanceof IPushService))
                return (IPushService) iin;
            else
                return new Proxy(obj);
        }

        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Each case checks the token, runs the method, writes no-exception and then any result, so
         * the write order must mirror the Proxy's reads. Codes not listed fall through to Binder's
         * default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            switch (code)
            {
            
            // Answers this code with the descriptor string, without a token check.
            case 1598968902:
                reply.writeString("com.eltevel.push.IPushService");
                return true;

            case TRANSACTION_getPushSwitch:
                data.enforceInterface("com.eltevel.push.IPushService");
                boolean _result = getPushSwitch();
                reply.writeNoException();
                reply.writeInt(((int) (_result ? 1 : 0)));
                return true;

            case TRANSACTION_setPushSwitch:
                data.enforceInterface("com.eltevel.push.IPushService");
                boolean _arg0 = data.readInt() != 0;
                setPushSwitch(_arg0);
                reply.writeNoException();
                return true;

            case TRANSACTION_getTempPushSwitch:
                data.enforceInterface("com.eltevel.push.IPushService");
                boolean _reTem = getTempPushSwitch();
                reply.writeNoException();
                reply.writeInt(((int) (_reTem ? 1 : 0)));
                return true;

            case TRANSACTION_setTempPushSwitch:
                data.enforceInterface("com.eltevel.push.IPushService");
                boolean _tempSwitch = data.readInt() != 0;
                setTempPushSwitch(_tempSwitch);
                reply.writeNoException();
                return true;
            
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * attachInterface registers this object under the descriptor, which lets
         * queryLocalInterface in asInterface find it in the same process.
         */
        public Stub()
        {
            attachInterface(this, "com.eltevel.push.IPushService");
        }
    }

}
