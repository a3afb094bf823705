/* Stand-in for the Google Play services Wearable data layer: a small in-process replacement, see README. */
package com.google.android.gms.common.api;

public final class Api {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
