/*
 * Checks how NetBase handles each kind of server answer, using a MockWebServer on a free loopback
 * port that is started fresh for every test and shut down afterwards. Every case goes through
 * post, which sends params the way the app's requests do and waits until one of the three CallBack
 * methods has filled a Result. The login stored through UserUtil is state that persists across
 * posts. The tests that depend on it seed it with storeLogin first and then read it back to see
 * whether the answer ended it.
 */
package com.fenvolin.operate.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fenvolin.operate.AppHost;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.net.base.CallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.UserUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * NetBase's rules against a local HTTP server: what each kind of answer does to the CallBack and the stored login,
 * and the login data it adds to every request.
 */
@RunWith(RobolectricTestRunner.class)
public class NetBaseTest {

    private MockWebServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system pick any free port, so url can only be built after start, from
        // getPort().
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        url = "http://127.0.0.1:" + server.getPort() + "/api/test";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void successHandsOnTheBody() throws Exception {
        String body = "{\"ret\":0,\"response\":{\"message\":\"success\",\"data\":{\"x\":1}}}";
        server.enqueue(new MockResponse().setBody(body));
        // isPublic is true, so a missing login could not turn this success into a logout.
        Result r = post(new JSONObject(), true);
        assertEquals("success", r.kind);
        assertEquals(body, r.msg);
        assertEquals(url, r.tag);
        // The FX feed answers without a ret at all: that is a success too.
        server.enqueue(new MockResponse().setBody("{\"list\":[]}"));
        assertEquals("success", post(new JSONObject(), true).kind);
    }

    @Test
    public void anotherRetIsAFailureWithThatRetAndTheBody() throws Exception {
        String body = "{\"ret\":-2,\"response\":{\"message\":\"余额不足\",\"data\":null}}";
        server.enqueue(new MockResponse().setBody(body));
        // Login-bound request (isPublic false) with ret -2: this is not the not-logged-in code, so
        // it arrives as an ERROR failure, not a logout.
        Result r = post(new JSONObject(), false);
        assertEquals("failure", r.kind);
        assertEquals(NetBase.ErrorType.ERROR, r.type);
        assertEquals(-2, r.code);
        assertEquals(body, r.msg);
    }

    @Test
    public void notLoggedInEndsTheLoginOnlyForLoginBoundRequests() throws Exception {
        String body = "{\"ret\":1001,\"response\":{\"message\":\"请先登录\",\"data\":null}}";
        // A stored login is needed first, so the assertions below can show it being cleared:
        // is-login false and token emptied.
        storeLogin("tok-1", "100001");
        server.enqueue(new MockResponse().setBody(body));
        Result r = post(new JSONObject(), false);
        assertEquals("logout", r.kind);
        assertFalse(UserUtil.getIsLogin(AppHost.app()));
        assertEquals("", UserUtil.getToken(AppHost.app()));

        // A public request (login, SMS codes, lists) gets it as a plain failure and keeps the login.
        storeLogin("tok-2", "100001");
        server.enqueue(new MockResponse().setBody(body));
        r = post(new JSONObject(), true);
        assertEquals("failure", r.kind);
        assertEquals(NetBase.RET_NOT_LOGIN, r.code);
        assertTrue(UserUtil.getIsLogin(AppHost.app()));
    }

    @Test
    public void transportTroubleIsAFailureOfAnotherType() throws Exception {
        // The body carries ret 0, yet status 500 is still expected to fail, so the HTTP status
        // must be judged before the ret.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"ret\":0}"));
        Result r = post(new JSONObject(), true);
        assertEquals("failure", r.kind);
        assertNotEquals(NetBase.ErrorType.ERROR, r.type);

        // A 200 answer whose body is not JSON also counts as transport trouble, not a server
        // ERROR.
        server.enqueue(new MockResponse().setBody("<html>bad gateway</html>"));
        r = post(new JSONObject(), true);
        assertEquals("failure", r.kind);
        assertNotEquals(NetBase.ErrorType.ERROR, r.type);

        // With the server stopped the connection itself fails, which is the third transport case.
        server.shutdown();
        r = post(new JSONObject(), true);
        assertEquals("failure", r.kind);
        assertNotEquals(NetBase.ErrorType.ERROR, r.type);
    }

    @Test
    public void addsTheLoginDataToTheRequest() throws Exception {
        storeLogin("tok-3", "100042");
        ((MyApplication) AppHost.app()).setAppId("5");
        server.enqueue(new MockResponse().setBody("{\"ret\":0}"));
        post(new JSONObject().put("page", 2), false);
        // takeRequest hands back requests in arrival order, so this is the post just made.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        JSONObject sent = new JSONObject(request.getBody().readUtf8());
        assertEquals(2, sent.getInt("page"));
        assertEquals("tok-3", sent.getString("token"));
        assertEquals("100042", sent.getString("uid"));
        assertEquals("5", sent.getString("app_id"));

        // A uid or app_id the caller put itself is kept.
        server.enqueue(new MockResponse().setBody("{\"ret\":0}"));
        // The caller's own uid and app_id must survive, while the token is still filled in from
        // the stored login.
        post(new JSONObject().put("uid", "7").put("app_id", "-1"), false);
        sent = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("7", sent.getString("uid"));
        assertEquals("-1", sent.getString("app_id"));
        assertEquals("tok-3", sent.getString("token"));
    }

    private static void storeLogin(String token, String uid) {
        UserUtil.setIsLogin(AppHost.app(), true);
        UserUtil.setToken(AppHost.app(), token);
        UserUtil.setUid(AppHost.app(), uid);
    }

    /** Posts through NetBase as the Actions do and waits for the one callback. */
    private Result post(JSONObject params, boolean isPublic) {
        final Result r = new Result();
        new NetBase(AppHost.app()).getDataFromServerByPost(url, params, false, isPublic, new CallBack() {
            @Override
            public void onSuccess(String result, String tag) {
                r.kind = "success";
                r.msg = result;
                r.tag = tag;
            }

            @Override
            public void onFailure(String msg, NetBase.ErrorType errorType, int statusCode) {
                r.kind = "failure";
                r.msg = msg;
                r.type = errorType;
                r.code = statusCode;
            }

            @Override
            public void onLogout() {
                r.kind = "logout";
            }
        });
        // The callback arrives asynchronously, so this waits until some callback has set kind; a
        // null kind means no answer yet.
        AppHost.waitFor("the answer", () -> r.kind != null);
        return r;
    }

    /**
     * Only the fields of the callback that fired get set; the rest keep their defaults (null, or 0
     * for code).
     */
    private static class Result {
        String kind;
        String msg;
        String tag;
        NetBase.ErrorType type;
        int code;
    }
}
