/*
 * Wraps one private SharedPreferences file: each getter has a default, and each setter saves with
 * apply(), which updates memory at once and writes to disk in the background. The fixed keys share
 * the file with the keys that setUserRecord's callers choose, so a caller key equal to one of them
 * overwrites it.
 */
package com.app.olympus.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored user data: the login flag, the push token, the app version at login and the
 * user's records by key. A missing record reads as "".
 */
public class SharedPreferenceUtility {

    private static final String PREFERENCE_NAME = "olympus_preferences";
    private static final String USER_LOGGED_IN = "USER_LOGGED_IN";
    private static final String DEVICE_REGISTRATION_ID = "DEVICE_REGISTRATION_ID";
    private static final String PREFERENCE_VERSION = "PREFERENCE_VERSION";

    private final SharedPreferences preferences;

    public SharedPreferenceUtility(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getUserLoggedIn() {
        // Reads false until setUserLoggedin(true) has been called.
        return preferences.getBoolean(USER_LOGGED_IN, false);
    }

    public void setUserLoggedin(boolean loggedIn) {
        preferences.edit().putBoolean(USER_LOGGED_IN, loggedIn).apply();
    }

    public String getDeviceRegistrationId() {
        return preferences.getString(DEVICE_REGISTRATION_ID, "");
    }

    public void setDeviceRegistrationID(String token) {
        preferences.edit().putString(DEVICE_REGISTRATION_ID, token).apply();
    }

    public String getSharedPrefenceVersion() {
        return preferences.getString(PREFERENCE_VERSION, "");
    }

    public void setPreferenceVersionUpdate(String version) {
        preferences.edit().putString(PREFERENCE_VERSION, version).apply();
    }

    /**
     * Any key works here, including the fixed ones above.
     */
    public String getUserRecord(String key) {
        return preferences.getString(key, "");
    }

    public void setUserRecord(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * This also removes the login flag, push token and version, so getUserLoggedIn reads false
     * afterwards.
     */
    public void clearAllData() {
        preferences.edit().clear().apply();
    }
}
