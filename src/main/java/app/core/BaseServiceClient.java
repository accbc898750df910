/*
 * Supplies a ServiceClient subclass whose constructor passes null and zero for every super
 * argument, and whose onChannelReady hook does nothing. Its getMinApkVersion calls the superclass
 * version, ignores the result and returns 12451000.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;

public class BaseServiceClient<T extends IInterface>
        extends ServiceClient<T> {

    @Override
    public int getMinApkVersion() {
        super.getMinApkVersion();
        return 12451000;
    }

    public void onChannelReady() {
    }

    @Override
    public T createServiceInterface(IBinder binder) {
        throw null;
    }

    @Override
    public void onSetState(int i, T t) {
        throw null;
    }

    @Override
    public String getStartServiceAction() {
        throw null;
    }

    @Override
    public String getServiceDescriptor() {
        throw null;
    }

    protected BaseServiceClient() {
        super(null, null, 0, null, null, null);
    }

}
