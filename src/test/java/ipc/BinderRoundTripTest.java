/*
 * Builds a one-call echo service on StubBase and RemoteProxy and sends requests with the stub
 * itself as the binder. It checks that a matching descriptor gets the upper-cased text back and a
 * mismatched one is refused.
 */
package ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A proxy sends a request through the binder and the stub answers it. */
@RunWith(RobolectricTestRunner.class)
public class BinderRoundTripTest {
    private static final String DESCRIPTOR = "courses.Echo";

    static final class EchoStub extends StubBase {
        EchoStub() {
            super(DESCRIPTOR);
        }

        @Override
        protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
            // Any other transaction code is reported as not handled.
            if (code != IBinder.FIRST_CALL_TRANSACTION) {
                return false;
            }
            // The reply carries the no-exception header first and the result string after it.
            reply.writeNoException();
            reply.writeString(data.readString().toUpperCase());
            return true;
        }
    }

    static final class EchoProxy extends RemoteProxy {
        EchoProxy(IBinder binder, String descriptor) {
            super(binder, descriptor);
        }

        String echo(String text) throws RemoteException {
            // The base class supplies the request parcel; the last assertion shows that the
            // descriptor given to the proxy decides whether the stub accepts it.
            Parcel request = newRequestParcel();
            request.writeString(text);
            Parcel reply = transact(IBinder.FIRST_CALL_TRANSACTION, request);
            try {
                return reply.readString();
            } finally {
                reply.recycle();
            }
        }
    }

    @Test
    public void proxyReachesStub() throws RemoteException {
        EchoStub stub = new EchoStub();
        // For its own descriptor the stub returns itself as the local interface.
        assertSame(stub, stub.queryLocalInterface(DESCRIPTOR));
        assertEquals("HELLO", new EchoProxy(stub, DESCRIPTOR).echo("hello"));
        // a request under another interface token is refused by the stub
        assertThrows(SecurityException.class, () -> new EchoProxy(stub, "other.Interface").echo("x"));
    }
}
