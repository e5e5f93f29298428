/*
 * Shows an update prompt. On confirmation it downloads the package on a worker thread while a
 * main-looper handler drives a progress dialog, then hands the file to the system installer
 * through a FileProvider uri. The static isUpdating flag blocks a second download from any
 * instance until the first ends. isCancel records a declined prompt for the rest of the process.
 */
package com.fenvolin.operate.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示新版本，下载安装包（应用自己的下载目录，无需存储权限）后打开安装
 */
public class UpdateVersionUtil {

    private static final String FILE_PROVIDER = "com.fenvolin.invest51.MyFileProvider";

    /**
     * 正在下载
     */
    public static boolean isUpdating = false;
    /**
     * Static, so it stays set after the dialog closes and is read through isUpdateCancal.
     */
    private static boolean isCancel = false;

    private Context mContext;
    private String mVersion;
    private String mUrl;
    private String mContent;
    // "1" 为强制更新：不能取消
    private boolean mForce;
    private ProgressDialog mProgressDialog;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UpdateVersionUtil(Context context, String version, String url, String content, String isUpdate) {
        mContext = context;
        mVersion = version;
        mUrl = url;
        mContent = content;
        // Any value other than "1", including null, leaves the update optional.
        mForce = "1".equals(isUpdate);
    }

    /**
     * 用户选过"以后再说"
     */
    public static boolean isUpdateCancal() {
        return isCancel;
    }

    /**
     * 提示有新版本
     */
    public void checkUpdateInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("发现新版本 " + mVersion)
                .setMessage(mContent)
                .setCancelable(!mForce)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDownloadDialog();
                    }
                });
        if (!mForce) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isCancel = true;
                }
            });
        }
        builder.show();
    }

    /**
     * 显示下载进度并开始下载
     */
    public void showDownloadDialog() {
        // Returns without showing anything while another download is running.
        if (isUpdating) {
            return;
        }
        isUpdating = true;
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setTitle("正在下载新版本");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        // Non-cancelable, so the dialog stays until the worker posts its dismiss.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable, and the file then
        // goes to the internal files dir. Each download overwrites update.apk.
        final File apk = new File(dir != null ? dir : mContext.getFilesDir(), "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(apk);
            }
        }).start();
    }

    private void download(final File apk) {
        boolean success = false;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // getContentLength returns -1 when the server sends no length. In that case no
            // progress is posted and the bar stays at 0.
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            int count = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                count += len;
                if (total > 0) {
                    // The long multiply keeps count * 100 from overflowing int past about 21 MB.
                    // For example, 512 of 2048 bytes gives 25.
                    final int progress = (int) (count * 100L / total);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.setProgress(progress);
                        }
                    });
                }
            }
            out.close();
            in.close();
            conn.disconnect();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied into a final local because the anonymous Runnable can only capture effectively
        // final values.
        final boolean done = success;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared on the main thread after the download ends, whether it succeeded or
                // failed, so a later tap can start again.
                isUpdating = false;
                mProgressDialog.dismiss();
                if (done) {
                    install(apk);
                } else {
                    ToastUtil.showToast(mContext, "下载失败，请稍后重试");
                }
            }
        });
    }

    private void install(File apk) {
        try {
            // The authority must match a FileProvider in the manifest whose paths cover the chosen
            // directory. Otherwise getUriForFile throws and the toast shows the saved path
            // instead.
            Uri uri = FileProvider.getUriForFile(mContext, FILE_PROVIDER, apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK lets a non-Activity context start the installer. The read grant gives the
            // installer access to the content uri.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(mContext, "安装包已下载：" + apk.getAbsolutePath());
        }
    }
}
