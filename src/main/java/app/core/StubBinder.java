package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base Stub class for use with implementing server side for a Binder interface.
 */
public class StubBinder extends Binder implements IInterface {

    /**
     * Constructs the stub and attaches it to the given interface descriptor.
     */
    public StubBinder(String descriptor) {
        super();
        // Lets queryLocalInterface return this object for in-process callers.
        attachInterface(this, descriptor);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        boolean handled;
        if (code > 16777215) {
            // Codes above the user transaction range are handled by Binder itself.
            handled = super.onTransact(code, data, reply, flags);
        } else {
            // Throws SecurityException when the caller's token differs from this descriptor, so
            // mismatched calls never reach dispatchTransaction.
            data.enforceInterface(getInterfaceDescriptor());
            handled = false;
        }
        if (handled) {
            return true;
        }
        return dispatchTransaction(code, data, reply, flags);
    }

    /**
     * Process the data.
     */
    public boolean dispatchTransaction(int code, Parcel data, Parcel reply,
            int flags) {
        // Handles nothing; subclasses override and return true for codes they process.
        return false;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

}
