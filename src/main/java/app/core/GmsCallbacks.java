/*
 * Declares a Binder callback interface whose Stub registers under the IGmsCallbacks descriptor and
 * decodes incoming transactions by code. dispatchTransaction casts the stub to
 * BaseClient.Callbacks, so a concrete Stub must also implement that type or the cast throws. Code
 * 1 forwards a result code, service binder and bundle. Code 3 forwards the same but first attaches
 * the ConnectionInfo to the connection and uses its extras. Code 2 is read and ignored.
 */
package app.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.util.Log;

public interface GmsCallbacks extends IInterface {

  /** Sub-class for Stub. */
  abstract class Stub extends StubBinder implements GmsCallbacks {
    public Stub() {
      super("com.google.android.gms.common.internal.IGmsCallbacks");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
      switch (code) {
        case 1:
          int connectionResultCode = data.readInt();
          IBinder binder = data.readStrongBinder();
          Bundle bundle = ParcelHelper.readTyped(data, Bundle.CREATOR);
          ((BaseClient.Callbacks) this).onPostInitComplete(connectionResultCode, binder, bundle);
          reply.writeNoException();
          return true;
        case 2:
          // The fields are still read in the order the sender wrote them, even though their values
          // are not used.
          data.readInt();
          Bundle bundle2 = ParcelHelper.readTyped(data, Bundle.CREATOR);
          Log.wtf("GmsClient", "received deprecated onAccountValidationComplete callback, ignoring",
              new Exception());
          reply.writeNoException();
          return true;
        case 3:
          int connectionResultCode2 = data.readInt();
          IBinder service = data.readStrongBinder();
          ConnectionInfo connectionInfo = ParcelHelper.readTyped(data, ConnectionInfo.CREATOR);
          BaseClient.Callbacks iVar = (BaseClient.Callbacks) this;
          Preconditions.a(iVar.connection,
              "onPostInitCompleteWithConnectionInfo can be called only once per call togetRemoteService");
          Preconditions.a(connectionInfo);
          // The ConnectionInfo is stored before the callback so that onPostInitComplete can
          // already see it on the connection.
          iVar.connection.connectionInfo = connectionInfo;
          iVar.onPostInitComplete(connectionResultCode2, service, connectionInfo.extras);
          reply.writeNoException();
          return true;
        default:
          // Unknown codes return false, so the transaction is reported as unhandled.
          return false;
      }
    }
  }

}
