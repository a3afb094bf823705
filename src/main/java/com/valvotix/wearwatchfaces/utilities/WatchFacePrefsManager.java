/*
 * Stores and reads the index of the active watch face as one int entry in a private
 * SharedPreferences file. The constructor binds to the application context and opens the
 * preferences that both accessors share.
 */
package com.valvotix.wearwatchfaces.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class WatchFacePrefsManager {
    private static final String TAG = "WatchFacePrefsManager";
    public static final String PATH = "/com/valvotix/wearwatchfaces/facepref/";
    public static final String PREF_ACTIVE_WATCH_FACE = "watchface";
    public static final String WATCH_FACE_PREFS = "WatchFacePrefs";

    Context mContext;
    SharedPreferences mSharedPreferences;

    public WatchFacePrefsManager(Context context) {
        mContext = context.getApplicationContext();
        mSharedPreferences = mContext.getSharedPreferences(WATCH_FACE_PREFS, Context.MODE_PRIVATE);
    }

    public void setActiveWatchFace(int index) {
        Log.d(TAG, "active watchface changed: " + index);
        // commit() writes synchronously, so the new index is saved before this method returns.
        mSharedPreferences.edit().putInt(PREF_ACTIVE_WATCH_FACE, index).commit();
    }

    public int getActiveWatchFace() {
        // Returns 0 when no index has been stored yet.
        return  mSharedPreferences.getInt(PREF_ACTIVE_WATCH_FACE, 0);
    }
}
