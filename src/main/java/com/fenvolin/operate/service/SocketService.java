/*
 * A dedicated thread owns the socket loop, while the main thread does every write to the shared
 * price map. Main-thread readers therefore see each merged line together with its broadcast.
 * isRunning and mSocket are volatile because onDestroy runs on the main thread: it stops the loop
 * and closes the socket that the worker may be blocked reading.
 */
package com.fenvolin.operate.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.LatestProPriceBean;
import com.fenvolin.operate.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 行情推送：连接服务器的价格推送端口（settings.xml 的 server_host、push_port），
 * 每行是一个以产品代码为键的 JSON 对象。收到后更新最新价格并发送 tcp_price_change_action 广播。
 * 断线后隔一段时间重连，onDestroy 时断开。
 */
public class SocketService extends Service {

    private static final String TAG = "SocketService";
    private static final int CONNECT_TIMEOUT = 5000;
    private static final long RECONNECT_DELAY = 3000;

    // 每个产品最新的价格，MyApplication.setPriceMap() 从这里重建价格表
    private static final Map<String, LatestProPriceBean> sLatestPrices = new ConcurrentHashMap<>();

    /**
     * Handler on the main looper. The worker posts merges through it, and onDestroy drops any that
     * are still queued.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean isRunning;
    /**
     * Written by the worker for each connection attempt and read by closeSocket from either
     * thread.
     */
    private volatile Socket mSocket;
    private Thread mThread;

    public static Map<String, LatestProPriceBean> getLatestPrices() {
        return sLatestPrices;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final String host = getString(R.string.server_host);
        // Integer.parseInt throws here, before the thread starts, if push_port is not a number.
        final int port = Integer.parseInt(getString(R.string.push_port));
        isRunning = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                receive(host, port);
            }
        }, TAG);
        mThread.start();
    }

    private void receive(String host, int port) {
        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, LatestProPriceBean>>() {
        }.getType();
        // Each pass is one connection attempt. The loop reconnects after a failure or after the
        // stream ends.
        while (isRunning) {
            try {
                Socket socket = new Socket();
                // Published before connect so that onDestroy can close a socket still inside its
                // 5000 ms connect timeout.
                mSocket = socket;
                socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                String line;
                // readLine returns null when the server closes the stream, which ends this
                // connection and leads to a reconnect.
                while (isRunning && (line = reader.readLine()) != null) {
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    try {
                        // A line that fails to parse is logged and skipped without dropping the
                        // connection. A null result is ignored.
                        final Map<String, LatestProPriceBean> prices = gson.fromJson(line, type);
                        if (prices != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // putAll overwrites the entries for the codes in this line and
                                    // keeps the last prices of all other products.
                                    sLatestPrices.putAll(prices);
                                    sendBroadcast(new Intent("tcp_price_change_action"));
                                }
                            });
                        }
                    } catch (Exception e) {
                        LogUtil.d(TAG, "bad price line: " + line);
                    }
                }
            } catch (Exception e) {
                LogUtil.d(TAG, "price push disconnected: " + e);
            } finally {
                closeSocket();
            }
            // Waits 3000 ms before reconnecting. An interrupt here comes from onDestroy, so the
            // thread exits.
            if (isRunning) {
                try {
                    Thread.sleep(RECONNECT_DELAY);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void closeSocket() {
        Socket socket = mSocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Order matters. The flag goes first so the loop does not reconnect. Closing the socket
        // then unblocks readLine or connect, and interrupt ends the sleep.
        isRunning = false;
        closeSocket();
        if (mThread != null) {
            mThread.interrupt();
        }
        // Drops merges that are queued but not yet run, so no broadcast is sent after the service
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
