// Code of the test bundle com.example.plugin (RuntimeTestSupport.bundleApk), which Robolectric
// cannot define from dex: the bundle's class loader finds it on the test class path.
package com.example.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The bundle's service: keeps the last intent it was started with.
 */
public class WorkService extends Service {
    public Intent started;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        started = intent;
        // Not sticky, so the service is not restarted with a null intent after being killed, and
        // started keeps the last intent delivered.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding gives no interface.
        return null;
    }
}
