/* Stand-in for the Google Play services Wearable data layer: a small in-process replacement, see README. */
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

public class DataMap {
    private final Map<String, Object> mValues = new HashMap<>();

    public DataMap() {
    }

    DataMap(DataMap other) {
        mValues.putAll(other.mValues);
    }

    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    /** Returns 0 when the key is missing or holds no int. */
    public int getInt(String key) {
        Object value = mValues.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }
}
