package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 *  Base class for Binder proxy objects
 */
public class RemoteProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    /**
     *  @param binder Binder
     *  @param descriptor InterfaceToken
     */
    protected RemoteProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    /**
     *  @return the wrapped IBinder
     */
    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     *  Sends the request to the remote binder and returns the reply; the request Parcel is always recycled
     *  @param code code
     *  @param data data
     *  @return Parcel
     *  @throws RemoteException if the remote process is unavailable
     */
    protected final Parcel transact(int code, Parcel data) throws RemoteException {
        // The caller owns the returned reply and must recycle it. On a RuntimeException or
        // RemoteException the reply is recycled here before rethrowing.
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            // Rethrows an exception the remote side wrote into the reply, so a remote failure
            // surfaces here instead of as unreadable reply data.
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }

    /**
     * Create a Parcel Object for interface communication
     * @return Parcel
     */
    protected final Parcel newRequestParcel() {
        Parcel parcel = Parcel.obtain();
        // The token is written first so that the stub's enforceInterface check sees this
        // descriptor.
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }
}
