/* Stand-in for the Google Play services Wearable data layer: a small in-process replacement, see README. */
package com.google.android.gms.wearable;

public class PutDataRequest {
    private final String mPath;
    private final DataMap mDataMap;

    PutDataRequest(String path, DataMap dataMap) {
        mPath = path;
        mDataMap = dataMap;
    }

    String getPath() {
        return mPath;
    }

    DataMap getDataMap() {
        return mDataMap;
    }
}
