package com.fenvolin.operate.utils;

import android.Manifest;
import android.os.Build;

/**
 * 需要动态申请的权限组
 */
public class MyPermission {

    /**
     * 拍照和读取相册（Android 13 起读取图片用 READ_MEDIA_IMAGES）
     */
    public static final String[] CAMERA_STORAGE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES}
            : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
}
