package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Unity Ads SDK's metadata: values are gathered, and a commit logs them. */
public class MetaData {
    private final JSONObject values = new JSONObject();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        try {
            values.put(key, value);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public void commit() {
        Log.i("UnityAds", "metadata committed " + values);
    }
}
