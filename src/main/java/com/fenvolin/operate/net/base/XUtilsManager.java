/*
 * Keeps one lazily created BitmapUtils for the whole process. It is built on the application
 * context, so the holder does not keep whichever context first calls getInstance.
 */
package com.fenvolin.operate.net.base;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * Holds the one BitmapUtils the app loads its images with.
 */
public class XUtilsManager {

    private static XUtilsManager sInstance;
    private final BitmapUtils mBitmapUtils;

    private XUtilsManager(Context context) {
        mBitmapUtils = new BitmapUtils(context.getApplicationContext());
    }

    public static synchronized XUtilsManager getInstance(Context context) {
        // Only the first caller's context is used. Contexts passed on later calls are ignored.
        if (sInstance == null) sInstance = new XUtilsManager(context);
        return sInstance;
    }

    public BitmapUtils getBitmapUtils() {
        return mBitmapUtils;
    }
}
