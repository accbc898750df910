package app.core;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.common.wrappers.Wrappers;

import java.util.Collections;
import java.util.List;

public class ConnectionTracker {

    public static final Object lock = new Object();
    /**
     * The instance is volatile so that double-checked locking never hands another thread a partly
     * built instance.
     */
    public static volatile ConnectionTracker instance;

    public ConnectionTracker() {
        List<String> blacklistedPackages = Collections.emptyList();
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
     * Refuses to bind when the target package has the stopped flag set. Intents without an
     * explicit component skip the check.
     */
    public final boolean bindSafely(Context context, Intent intent, ServiceConnection serviceConnection, int i) {
        boolean isBlacklisted = false;
        ComponentName component = intent.getComponent();
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                // 2097152 is the "stopped" application flag
                isBlacklisted = (Wrappers.packageManager(context).getApplicationInfo(packageName, 0).flags & 2097152) != 0;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        if (isBlacklisted) {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            return false;
        }
        boolean bindService = context.bindService(intent, serviceConnection, i);
        return bindService;

    }
}
