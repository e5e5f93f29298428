package com.fenvolin.operate;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.fenvolin.operate.model.ResLoginBean;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.server.MockServer;
import com.fenvolin.operate.utils.UserUtil;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The host's part for the tests and the start: starts the server replacement, starts the activities and services
 * the app asks for (Robolectric only records them), and lets the main looper run with the clock.
 */
public final class AppHost {

    /** Starts the server replacement once per JVM; each test calls it first. */
    public static MockServer server() {
        // A ButterKnife tap of an earlier test, its re-enable dropped with that test's looper, must not block this one.
        try {
            // The flag is static, so a tap left pending by an earlier test would keep every
            // ButterKnife click ignored.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Returns the already running server after the first call in a JVM.
        return MockServer.start();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() creates, starts, resumes and shows the activity.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Services the activity asked for while starting are created now as well.
        startServices();
        pump(100);
        return activity;
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app(), cls));
    }

    /** Starts the next activity the app asked for, or returns null when it asked for none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow() {
        // Takes the intent off the queue, so a second call returns the next one.
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            // The intent must name an explicit component; getComponent() is null for an implicit
            // one.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return (T) start(cls, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static final List<ServiceController<?>> services = new ArrayList<>();

    /** Starts the services the app asked for. */
    @SuppressWarnings("unchecked")
    public static void startServices() {
        Intent next;
        // Drains every pending start request, including ones left by earlier screens.
        while ((next = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.Service> cls =
                        (Class<? extends android.app.Service>) Class.forName(next.getComponent().getClassName());
                // Every service gets start id 1 and flags 0.
                services.add(Robolectric.buildService(cls, next).create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stops the services started so far, as the app's stopService would. */
    public static void stopServices() {
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        // Cleared so a later call does not destroy the same services twice.
        services.clear();
    }

    /** Logs in through the app's own UserAction, as LoginView does, and waits for the stored login. */
    public static void login(String mobile, String password) throws Exception {
        JSONObject params = new JSONObject();
        params.put("mobile", mobile);
        params.put("password", password);
        new UserAction(app()).login(params, false, new BaseNetCallBack<ResLoginBean>() {
            @Override
            public void onSuccess(ResLoginBean result) {
                // LoginView keeps the nickname itself.
                UserUtil.setNickName(app(), result.getResponse().getData().getNickname());
            }

            @Override
            public void onFailure(String msg, NetBase.ErrorType errorType, int statusCode) {
                fail("login failed: " + statusCode);
            }
        });
        // Waits up to 10 s for the login to be stored.
        waitFor("login", () -> UserUtil.getIsLogin(app()));
    }

    /** The seeded test account of the server replacement. */
    public static void login() throws Exception {
        login("13800000000", "123456");
    }

    /** The server's answer to one of the app's own requests, read as the app reads it: read("x", cb -> action.x(p, cb)). */
    public static <T> T read(String what, Consumer<BaseNetCallBack<T>> request) {
        // A null value means no answer yet, so a successful answer of null would time out.
        AtomicReference<T> out = new AtomicReference<>();
        request.accept(new BaseNetCallBack<T>() {
            @Override
            public void onSuccess(T result) {
                out.set(result);
            }

            @Override
            public void onFailure(String msg, NetBase.ErrorType errorType, int statusCode) {
                fail(what + " failed: " + statusCode);
            }
        });
        waitFor(what, () -> out.get() != null);
        return out.get();
    }

    /** Lets the main looper run for about this many milliseconds of real and of app time. */
    public static void pump(long millis) {
        // Runs at least once, even for 0 ms.
        long end = System.currentTimeMillis() + millis;
        do {
            // Advances the looper clock 20 ms and runs due tasks; the sleep gives real threads
            // such as the network time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        } while (System.currentTimeMillis() < end);
        // Runs whatever became due at the end.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // Checked before any looper run, so a condition that already holds returns at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail() throws, ending the wait and the test.
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        }
    }

    /** The texts a person sees in this view tree. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Hidden or off-screen views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                out.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static boolean shows(Activity activity, String text) {
        for (String t : texts(activity.getWindow().getDecorView())) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Draws the activity's window into a PNG under target/. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Falls back to 480 by 800 when the window has not been laid out.
        int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the caller's loop carries on.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Only static helpers, so no instances.
     */
    private AppHost() {
    }
}
