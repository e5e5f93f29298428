// Stand-in for ShareSDK (cn.sharesdk.framework): a share platform without its app: authorize and share complete at once (on the main thread) and send nothing anywhere.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    /**
     * This stub never calls the listener's onCancel, whereas ShareSDK calls it when the user backs
     * out of authorizing or sharing.
     */
    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Authorizes a user whose id stays the same for this platform while the app runs. */
    public void authorize(String[] permissions) {
        if (db.getUserId() == null) {
            db.setUserId(UUID.randomUUID().toString().replace("-", ""));
        }
        complete(ACTION_AUTHORIZING);
    }

    /** A web page share needs its address; anything else completes. */
    public void share(ShareParams params) {
        if (params.shareType == SHARE_WEBPAGE && (params.url == null || params.url.isEmpty())) {
            fail(ACTION_SHARE, new IllegalArgumentException("分享网页缺少地址"));
        } else {
            complete(ACTION_SHARE);
        }
    }

    private void complete(final int action) {
        final PlatformActionListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onComplete(Platform.this, action, new HashMap<String, Object>());
                }
            }
        });
    }

    private void fail(final int action, final Throwable t) {
        final PlatformActionListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onError(Platform.this, action, t);
                }
            }
        });
    }

    public static class ShareParams {
        private String title;
        private String imageUrl;
        private String url;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
