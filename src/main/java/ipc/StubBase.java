package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for binder implementations.
 */
public class StubBase extends Binder implements IInterface {

    /**
     * @param descriptor InterfaceToken
     */
    protected StubBase(String descriptor) {
        // Registers this object under the descriptor, so queryLocalInterface in the same process
        // returns it directly instead of a proxy.
        attachInterface(this, descriptor);
    }

    /**
     *  @return Binder object
     */
    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     *  Handles system transaction codes in Binder and passes the rest to handleTransaction
     *  @param code transaction code
     *  @param data request data
     *  @param reply reply data
     *  @param flags transaction flags
     *  @return whether the transaction was handled
     *  @throws RemoteException if the remote process is unavailable
     */
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // System codes carry no interface token, so enforceInterface is skipped for them. System
        // codes that Binder does not handle still reach handleTransaction.
        if (code > 0xffffff) { // codes above the user range are handled by Binder first
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            //pre-check
            data.enforceInterface(getInterfaceDescriptor());
        }
        //Custom logic is implemented by subclasses
        return handleTransaction(code, data, reply, flags);
    }

    /**
     *  Specific implementation logic
     *  @param code transaction code
     *  @param data request data
     *  @param reply reply data
     *  @param flags transaction flags
     *  @return whether the transaction was handled
     *  @throws RemoteException if the remote process is unavailable
     */
    protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // By default every code is rejected, and the sender sees the transaction as unknown.
        return false;
    }
}
