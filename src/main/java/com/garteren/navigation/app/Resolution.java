/*
 * Lists the density buckets, each with a numeric id and a name, and converts from an id, a name,
 * or the app's dpi string resource. Both lookup tables are filled in a static block from values().
 * Every lookup that finds no match falls back to HDPI.
 */
package com.garteren.navigation.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Describes the available dpi resolutions.
 */
public enum Resolution {
    /**
     * The ids equal declaration order, 0 to 4, and fromInt relies on this because it indexes the
     * list by id.
     */
    HDPI(0, "hdpi"), MDPI(1, "mdpi"), XHDPI(2, "xhdpi"), LARGE_HDPI(3, "large-hdpi"), XLARGE_HDPI(4, "xlarge-hdpi");

    private int id = 0;
    private String str;

    // helpers to map Ids to Resolutions
    static ArrayList<Resolution> byIdMap = new ArrayList<>();
    static HashMap<String, Resolution> byNameMap = new HashMap<>();
    static {
        for (Resolution res : values()) {
            byIdMap.add(res);
            byNameMap.put(res.toName(), res);
        }
    }

    Resolution(int id, String str) {
        this.id = id;
        this.str = str;
    }

    public int getId() {
        return id;
    }

    /**
     * Example: 2 gives XHDPI, while -1 or 5 give HDPI.
     */
    public static Resolution fromInt(int val) {
        Resolution result = (val >= 0 && val < byIdMap.size()) ? byIdMap.get(val) : null;
        if (result == null) {
            result = HDPI;
        }
        return result;
    }

    @Override
    public String toString() {
        return String.valueOf(getId());
    }

    /**
     * Example: "xlarge-hdpi" gives XLARGE_HDPI, while null or an unknown name gives HDPI.
     */
    public static Resolution fromName(String val) {
        Resolution result = byNameMap.get(val);
        if (result == null) {
            result = HDPI;
        }
        return result;
    }

    /**
     * Reads the resolution from the context's dpi string resource.
     * @param context
     * @return the resolution
     */
    public static Resolution fromContext(Context context) {
        return fromName(context.getString(R.string.dpi));
    }

    public String toName() {
        return str;
    }
}
