/*
 * Wraps one private preferences file behind a process-wide instance tied to the application
 * context. String and boolean getters default to "" and false. Writes use apply, which updates the
 * in-memory values at once and reaches disk asynchronously.
 */
package com.fenvolin.operate.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储（UserUtil 的各项设置都保存在这里）
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "operate_config";
    private static SharedPreferencesUtil instance;

    private final Context mContext;
    private final SharedPreferences mPreferences;

    private SharedPreferencesUtil(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new instance is made only when none exists or the application context differs from the
        // stored one.
        if (instance == null || instance.mContext != appContext) {
            instance = new SharedPreferencesUtil(appContext);
        }
        return instance;
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    /**
     * @return 未保存时返回 ""
     */
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }
}
