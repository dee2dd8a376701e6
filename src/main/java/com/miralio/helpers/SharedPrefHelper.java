/*
 * Reads and writes app settings in one private preferences file named "miralio", and reports
 * device facts taken from the build and the locale. The constructor sets the static context and
 * preferences fields, so the static getters only work after some instance has been built. Writes
 * go through apply, which returns before the data reaches disk.
 */
package com.miralio.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.miralio.preview.R;

import java.util.Locale;
import java.util.UUID;

public class SharedPrefHelper {

    private static Context appContext;
    private static SharedPreferences prefs;

    public SharedPrefHelper(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("miralio", Context.MODE_PRIVATE);
    }

    private static void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Returns the Android release string, not the app's version code.
     */
    public String getVersionCode() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * A random UUID is made only the first time. Later calls keep the stored id, so it lasts until
     * the app data is cleared.
     */
    public void setDeviceId() {
        if (!prefs.contains("deviceId")) {
            put("deviceId", UUID.randomUUID().toString());
        }
    }

    public static String getDeviceId() {
        return prefs.getString("deviceId", "");
    }

    public String getRegistrationId(Context context) {
        return prefs.getString("registrationId", "");
    }

    public void setRegistrationId(Context context, String regId) {
        put("registrationId", regId);
    }

    /**
     * Any failure while looking up the package info gives an empty string.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceLang() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Falls back to the username string resource when no username is stored.
     */
    public static String getUsername() {
        return prefs.getString("username", appContext.getString(R.string.miralio_username));
    }

    public static String getLogoURL() {
        return prefs.getString("logoURL", "");
    }

    public static String getUserLoginMail() {
        return prefs.getString("userLoginMail", "");
    }

    public void setUserLoginMail(String email) {
        put("userLoginMail", email);
    }

    public static String getUserLoginPass() {
        return prefs.getString("userLoginPass", "");
    }

    public void setUserLoginPass(String pass) {
        put("userLoginPass", pass);
    }

    /**
     * Stored as a string, with "true" as the default when it is unset.
     */
    public static String getUserLoginRegistrationActive() {
        return prefs.getString("registration", "true");
    }

    public void setUserRole(String role) {
        put("userRole", role);
    }

    public void setUserLoginStatus(Context context, boolean loggedIn) {
        prefs.edit().putBoolean("userLoginStatus", loggedIn).apply();
    }

    public int getActionBarColor() {
        return prefs.getInt("actionBarColor", 0xFF1565C0);
    }
}
