/*
 * Process-wide helper for binding to and unbinding from services. Binding is refused, with a
 * warning logged, when the intent names a component whose package carries
 * ApplicationInfo.FLAG_STOPPED; unbinding passes straight through to the context.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.common.wrappers.Wrappers;

public class ConnectionTracker {

    public static final Object lock = new Object();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile ConnectionTracker instance;

    public ConnectionTracker() {
    }

    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        return instance;
    }

    @SuppressLint("UntrackedBindService")
    public void unbindSafely(Context context, ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    /**
     * Only intents with an explicit component are checked. If the package cannot be found, the
     * exception is swallowed and the bind is still attempted; only a stopped package returns false
     * without calling bindService. Otherwise the result is whatever Context.bindService returns.
     */
    public final boolean bindSafely(Context context, Intent intent, ServiceConnection serviceConnection, int flags) {
        boolean isBlacklisted = false;
        ComponentName component = intent.getComponent();
        if (component != null) {
            String packageName = component.getPackageName();
            try {
                isBlacklisted = (Wrappers.packageManager(context).getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        if (isBlacklisted) {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            return false;
        }
        return context.bindService(intent, serviceConnection, flags);

    }
}
