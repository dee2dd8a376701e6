// Stand-in for the push service's client library (GCMRegistrar), which no registry here serves.
// It checks what it can on the device and logs the registration request; no push server is reached.
package com.google.android.gcm;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Arrays;

public final class GCMRegistrar {

    /**
     * Library also rejects old platforms and devices lacking the push framework; this stub
     * doesn't.
     */
    public static void checkDevice(Context context) {
        if (context.getPackageManager() == null) {
            throw new UnsupportedOperationException("Device has no package manager");
        }
    }

    public static void checkManifest(Context context) {
        try {
            String[] permissions = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (permissions != null && Arrays.asList(permissions).contains(Manifest.permission.INTERNET)) {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("Application does not define permission " + Manifest.permission.INTERNET);
    }

    public static void register(Context context, String... senderIds) {
        if (senderIds.length == 0) {
            throw new IllegalArgumentException("No sender id");
        }
        Log.i("GCMRegistrar", "Registering with sender ids " + Arrays.toString(senderIds));
    }
}
