/*
 * Keeps a small SQLite key/value table holding a uuid and one host record per appid, and resolves
 * hosts for an appid. A single instance, created by init or getInstance, opens the database.
 * lookupHost reads the stored "host:millis" value and either hands a fresh host straight to the
 * listener or queues a background fetch. The fetch loop runs on a one-thread executor and
 * schedules HTTP POST lookups with randomized, growing delays until a non-empty "nss" value
 * arrives. It then stores that value with updateHost or saveHost and calls the listener from the
 * fetch thread; the retry delay and request start time are shared by all fetches.
 */
package com.telteria.client.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonCache {
    private final SQLiteDatabase mDb;
    private static Context mContext;
    private static CommonCache instance;
    private Cursor mCursor;

    /**
     * Opens the writable database during construction, which may create the table through
     * onCreate, so the first getInstance call does disk work on the calling thread.
     */
    private CommonCache(Context context) {
        CacheDbHelper mDbHelper = new CacheDbHelper(context);
        mDb = mDbHelper.getWritableDatabase();
        random = new Random();
    }


    /**
     * Holds the time of the last saveHost or updateHost in this process, and is 0 until one of
     * them runs.
     */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Calls after the first only replace the stored context; the existing instance keeps the
     * database it opened first.
     */
    public static synchronized void init(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new CommonCache(mContext);
        }
    }

    /**
     * Lazy creation uses whatever context init last stored, so init is meant to run before this.
     */
    public static synchronized CommonCache getInstance() {
        if (instance == null) {
            instance = new CommonCache(mContext);
        }

        return instance;
    }


    /** 存储相关 */
    private static class CacheDbHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "telteriaCaches";
        private static final int DATABASE_VERSION = 1;


        public CacheDbHelper(final Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            // The uuid and every appid share this one table as keys, and the primary key allows
            // only one row per key.
            db.execSQL("CREATE TABLE common(key TEXT PRIMARY KEY, value TEXT);");
        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade drops all stored uuid and host rows rather than carrying them over.
            db.execSQL("DROP TABLE IF EXISTS common");
            onCreate(db);
        }
    }


    /**
     * Returns the stored non-empty value under the key "uuid", or null; the primary key allows at
     * most one matching row.
     */
    public synchronized String getUuid() {
        String sql = "SELECT " + "value" + " FROM common WHERE key = ? ";
        Cursor cursor = mDb.rawQuery(sql, new String[]{"uuid"});
        while (cursor.moveToNext()) {
            String value = cursor.getString(cursor.getColumnIndex("value"));
            if (!TextUtils.isEmpty(value)) {
                cursor.close();
                return value;
            }
        }
        cursor.close();
        return null;
    }

    public synchronized boolean saveUuid(String uuid) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("key", "uuid");
        initialValues.put("value", uuid);
        // insert does not replace an existing row, so a second save under "uuid" fails, insert
        // returns -1, and this returns false.
        return mDb.insert("common", null, initialValues) > 0;
    }

    /**
     * The stored value is "host:millis". For example, "a.example:1000" read at time 7201001 is
     * 7200001 ms old, so it is refetched with the existing-row flag set. A missing row starts a
     * fetch that inserts. After a fetch is queued, the listener is called later from the fetch
     * thread, not before this returns.
     */
    public synchronized void lookupHost(final String appid, final List<String> faildList, final LookupListener listener) {
        String sql = "SELECT " + "value" + " FROM common WHERE key = ? ";

        mCursor = mDb.rawQuery(sql, new String[]{appid});
        if (mCursor.getCount() > 0) {
            while (mCursor.moveToNext()) {
                String value = mCursor.getString(mCursor.getColumnIndex("value"));
                mCursor.close();
                if (!TextUtils.isEmpty(value)) {
                    String[] addrs = value.split(":");
                    // cached hosts older than two hours are fetched again
                    if ((System.currentTimeMillis() - Long.valueOf(addrs[1])) > 7200000) {
                        fetchHostInBackground(appid, faildList, listener, true);
                    } else {
                        listener.onHostResolved(addrs[0]);
                    }
                    break;
                }
            }
        } else {
            fetchHostInBackground(appid, faildList, listener, false);
            mCursor.close();
        }
        // Closes the cursor if any path left it open, and clears the field.
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
            mCursor = null;
        }
    }

    /**
     * retryDelay starts at 1 s, and requestStartTime is written by requestHost and read by the
     * next retry iteration; both persist across fetches.
     */
    private Long retryDelay = 1000l;
    private volatile Long requestStartTime = 0l;
    private Long lastDelay = 0l;
    /**
     * With one thread, queued fetches run one after another, each blocking until it gets a host.
     */
    private ExecutorService fetchExecutor = Executors.newFixedThreadPool(1);
    private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    private Random random;
    private long lastUpdateTime = 0L;

    private void fetchHostInBackground(final String appid, final List<String> faildList, final LookupListener listener,
                                       final boolean isRecordExsit) {

        fetchExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String host = null;
                // There is no limit on attempts; the loop ends only with a non-empty host.
                while (TextUtils.isEmpty(host)) {
                    // Once growth has reached the 30 s cap, the next iteration starts over at 1 s.
                    if (retryDelay >= 30 * 1000) {
                        retryDelay = 1000l;
                    }
                    long deltaTime = 0l;
                    if (requestStartTime > 0) {
                        deltaTime = System.currentTimeMillis() - requestStartTime;
                        requestStartTime = 0l;
                    }
                    // Time already spent on the previous attempt is subtracted from the delay
                    // bound. The max keeps nextInt's bound positive. For example, with retryDelay
                    // 1300 and a 400 ms previous attempt, the delay is random in [0, 900).
                    long recDelay = Math.max(1l, retryDelay - deltaTime);
                    recDelay = random.nextInt((int) recDelay);
                    Log.d("CommonCache", "recDelay:" + recDelay);
                    host = requestHost(appid, faildList, recDelay);
                    // Grows 1000 to 1300 to 1690 to 2197 and so on, truncated to a long and capped
                    // at 30000.
                    retryDelay = Math.min(30 * 1000l, (long) (retryDelay * 1.3));
                }

                // Chooses update or insert to match whether lookupHost found a row, since insert
                // fails on an existing key.
                if (isRecordExsit) {
                    updateHost(appid, host);
                } else {
                    saveHost(appid, host);
                }

                listener.onHostResolved(host);
            }
        });
    }

    private String requestHost(String appid, List<String> faildList, final Long delay) {
        // Set before scheduling, so the elapsed time measured by the next iteration includes both
        // the scheduled delay and the request itself.
        requestStartTime = System.currentTimeMillis();
        String nss = null;

        FutureTask<String> futureTask = new FutureTask<String>(new Callable() {
            @Override
            public String call() throws Exception {
                return fetchHostFromServer();
            }

            public String fetchHostFromServer() throws Exception {
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                OkHttpClient client = new OkHttpClient()
                        .newBuilder()
                        .connectTimeout(25000, TimeUnit.MILLISECONDS)
                        .build();
                Request.Builder builder = new Request.Builder();
                builder.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");

                StringBuilder stringBuilder = new StringBuilder("https://ns.hostservice.example/v1/lookup");
                stringBuilder.append("?appId=" + appid);

                // Joins faildList with commas; the fst parameter is left out when the list is
                // empty.
                StringBuilder fst = new StringBuilder();
                for (int i = 0; i < faildList.size(); i++) {
                    if (i > 0) {
                        fst.append(",");
                    }
                    fst.append(faildList.get(i));
                }
                if (!TextUtils.isEmpty(fst)) {
                    stringBuilder.append("&fst=" + fst);
                }
                builder.url(stringBuilder.toString());
                RequestBody requestBody = RequestBody.create(JSON, "");

                Request request = builder.post(requestBody).build();

                Call call = client.newCall(request);
                try {
                    Response response = call.execute();
                    // Any network, parse or missing-"nss" failure is printed and yields null,
                    // which makes the caller's loop retry.
                    String responseStr = response.body().string();
                    JSONObject jsonRes = new JSONObject(responseStr);
                    return jsonRes.getString("nss");
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        });

        // The scheduler only delays the request; get then blocks the fetch thread until the task
        // finishes, and an interruption yields null and another retry.
        scheduler.schedule(futureTask, delay, TimeUnit.MILLISECONDS);

        try {
            nss = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return nss;
    }


    public synchronized boolean saveHost(String appid, String host) {
        // The row value is "host:millis", the same format lookupHost splits on ":" and ages
        // against two hours.
        lastUpdateTime = System.currentTimeMillis();
        ContentValues initialValues = new ContentValues();
        initialValues.put("key", appid);
        initialValues.put("value", host + ":" + lastUpdateTime);
        return mDb.insert("common", null, initialValues) > 0;
    }


    /**
     * Rewrites the value of an existing appid row; it returns false when no row has that key.
     */
    public synchronized boolean updateHost(String appid, String host) {
        lastUpdateTime = System.currentTimeMillis();
        ContentValues cv = new ContentValues();
        cv.put("value", host + ":" + lastUpdateTime);
        String[] whereArgs = new String[]{appid};
        return mDb.update("common", cv, "key= ?", whereArgs) > 0;
    }

    /**
     * Receives the resolved host, either on the lookupHost caller's thread for a fresh cached row
     * or on the fetch thread after a request.
     */
    public interface LookupListener {
        void onHostResolved(String host);
    }
}
