/* Stand-in for the Google Play services Wearable data layer: a small in-process replacement, see README. */
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
    private final String mPath;
    private final DataMap mDataMap;

    DataItem(String path, DataMap dataMap) {
        mPath = path;
        mDataMap = new DataMap(dataMap);
    }

    String getPath() {
        return mPath;
    }

    DataMap getDataMap() {
        return mDataMap;
    }

    public Uri getUri() {
        return new Uri.Builder().scheme("wear").path(mPath).build();
    }
}
