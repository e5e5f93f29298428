package com.fenvolin.operate.net.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.utils.UserUtil;
import com.fenvolin.operate.utils.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a request's JSON (plus token, uid and app_id) to the server and drives the CallBack on the
 * main thread: ret 0 (or no ret, as in the FX feed's bare answers) → onSuccess(body, url); another
 * ret → onFailure(body, ERROR, ret); no answer or an unreadable one → onFailure(message, NET_ERROR, -1).
 * The server answers "not logged in" with ret 1001 and message "请先登录": for a request that needs
 * login (isPublic false) the stored login is cleared and onLogout() is called instead.
 * When "imgPath" names a file, the JSON goes as the part "data" of a multipart form and the file as its part "imgPath".
 */
public class NetBase {

    public enum ErrorType {
        ERROR, NET_ERROR
    }

    public static final int RET_NOT_LOGIN = 1001;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by every request: 15 s to connect, 30 s to read.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    protected Context mContext;

    public NetBase(Context context) {
        mContext = context;
    }

    public void getDataFromServerByPost(String url, JSONObject params, boolean showWaitDialog, boolean isPublic, CallBack cb) {
        getDataFromServerByPost(url, params, null, showWaitDialog, isPublic, cb);
    }

    /**
     * @param tag            okhttp request tag (null at every call)
     * @param showWaitDialog shows ViewUtil's loading dialog until the answer
     * @param isPublic       true: needs no login and never reports onLogout
     */
    public void getDataFromServerByPost(final String url, JSONObject params, Object tag, boolean showWaitDialog,
                                        final boolean isPublic, final CallBack cb) {
        String body;
        try {
            // Works on a copy, so the token, uid and app_id never land in the caller's object.
            JSONObject json = new JSONObject(params.toString());
            // The token is always overwritten; uid and app_id are added only when the caller has
            // not set them.
            json.put("token", UserUtil.getToken(mContext));
            if (!json.has("uid")) json.put("uid", UserUtil.getUid(mContext));
            if (!json.has("app_id")) json.put("app_id", ((MyApplication) mContext.getApplicationContext()).getAppId());
            body = json.toString();
        } catch (JSONException e) {
            // Reported at once on the caller's thread, before any dialog is shown.
            cb.onFailure(e.getMessage(), ErrorType.NET_ERROR, -1);
            return;
        }
        // Only an Activity can host the dialog; other contexts still send the request.
        if (showWaitDialog && mContext instanceof Activity) {
            ViewUtil.createLoadingDialog((Activity) mContext, "", true);
        }
        RequestBody requestBody = RequestBody.create(JSON, body);
        File img = new File(params.optString("imgPath"));
        // has() is checked too, so only an existing file switches to multipart. The imgPath key
        // also stays inside the "data" part.
        if (params.has("imgPath") && img.isFile()) {
            requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("data", null, requestBody)
                    .addFormDataPart("imgPath", img.getName(), RequestBody.create(MediaType.parse("image/*"), img)).build();
        }
        Request request = new Request.Builder().url(url).tag(tag).post(requestBody).build();
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection and timeout errors become NET_ERROR, -1, with the exception text.
                deliver(cb, isPublic, url, null, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read even for an HTTP error, so the response is closed. A non-2xx status passes
                // a null body, e.g. 500 gives NET_ERROR with "HTTP 500".
                String text = response.body().string();
                deliver(cb, isPublic, url, response.isSuccessful() ? text : null, "HTTP " + response.code());
            }
        });
    }

    private void deliver(final CallBack cb, final boolean isPublic, final String url, final String body, final String error) {
        // OkHttp calls back on its own threads, so every outcome is moved to the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Closed on every outcome, even for requests that never showed the dialog.
                ViewUtil.cancelLoadingDialog();
                if (body == null) {
                    cb.onFailure(error, ErrorType.NET_ERROR, -1);
                    return;
                }
                int ret;
                try {
                    // A missing ret counts as 0, e.g. {"list":[]} succeeds; non-JSON text becomes
                    // NET_ERROR, -1.
                    ret = new JSONObject(body).optInt("ret", 0);
                } catch (JSONException e) {
                    cb.onFailure(body, ErrorType.NET_ERROR, -1);
                    return;
                }
                if (ret == 0) {
                    cb.onSuccess(body, url);
                } else if (ret == RET_NOT_LOGIN && !isPublic) {
                    // Cleared before onLogout, so the callback already sees the logged-out state.
                    UserUtil.clearUserInfo(mContext);
                    cb.onLogout();
                } else {
                    cb.onFailure(body, ErrorType.ERROR, ret);
                }
            }
        });
    }
}
