// Stand-in for the maker's switch-config library (not served by any registry): string values kept in SharedPreferences.
package com.dotools.switchmodel.util;

import android.content.Context;

public final class DataStoreUtils {
    private static final String PREFS_NAME = "switch_model_data_store";

    private DataStoreUtils() {
    }

    public static String getData(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putData(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
