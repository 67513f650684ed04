/*
 * Tests the authorization flow of QikuAuth with a scripted TKTResolver and AccountServer. Resolver
 * hands out queued account bundles, one per login-type call, and records each call name, so tests
 * assert both the result and the call sequence; its authorize grants the app on the server and
 * asks WsApi for a code with the current ticket. signedIn registers a random uid and ticket pair,
 * optionally pre-granted, so each test works with fresh accounts. login starts StandInServer and
 * passes appId, scope and responseType, and Rec.await polls up to 10 s until a result or error
 * arrives.
 */
package com.zalrelor.uac.android.api.qiku;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.OnResultListener;
import com.zalrelor.uac.android.api.ResultFutureHandler;
import com.zalrelor.uac.android.api.invoker.TKTResolver;
import com.zalrelor.uac.android.common.callback.IActivityResponse;
import com.zalrelor.uac.android.common.ws.WsApi;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.AccountServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QikuAuthTest {
    /**
     * App id and scope sent with each login and used for grants.
     */
    static final String APP = "app1", SCOPE = "basic";
    final Context ctx = RuntimeEnvironment.getApplication();
    final Resolver resolver = new Resolver();
    final QikuAuth auth = new QikuAuth(ctx, resolver);

    /** Plays the account app: each login answers the next queued account; the grant screen grants. */
    class Resolver implements TKTResolver {
        final List<Bundle> accounts = new ArrayList<>();
        final List<String> calls = new ArrayList<>();
        /**
         * current is the account last handed out, which authorize reads; cached is what
         * getTKTCached answers, null unless a test sets it.
         */
        Bundle current, cached;
        /**
         * Removes from the front of the queue, so accounts are consumed in the order added; an
         * empty queue throws.
         */
        void next(String call, OnResultListener l) { calls.add(call); l.onResult(current = accounts.remove(0)); }
        public void login(Activity a, Bundle p, OnResultListener l) { next("login", l); }
        public void relogin(Activity a, Bundle p, OnResultListener l) { next("relogin", l); }
        public void loginBySystem(Activity a, Bundle p, OnResultListener l) { next("system", l); }
        public void loginByUser(Activity a, Bundle p, OnResultListener l) { next("user", l); }
        /**
         * logout echoes its input bundle back as the result.
         */
        public void logout(Context c, Bundle p, OnResultListener l) { calls.add("logout"); l.onResult(p); }
        public void getTKTCached(Context c, Bundle p, OnResultListener l) { l.onResult(cached); }
        public boolean isSSOEnabled(Context c, Bundle p) { calls.add("sso"); return true; }
        public void authorize(Activity a, Bundle p, IActivityResponse r) {
            calls.add("authorize");
            String uid = current.getString("uid");
            AccountServer.grant(uid, p.getString("appId"), p.getString("scope"));
            // The code is requested with the fixed APP and SCOPE, not with the values in p.
            WsApi.get(ctx, null, null).getAuthCode(uid, current.getString("tkt"), APP, SCOPE, (rc, code) -> {
                Bundle b = new Bundle();
                b.putString("code", code);
                r.onResult(b);
            });
        }
    }

    static class Rec implements ResultFutureHandler {
        Bundle result;
        ErrInfo error;
        public void onCancel() {}
        public void onError(ErrInfo e) { error = e; }
        public void onResult(Bundle b) { result = b; }
        Rec await() throws Exception {
            // Stops at a result, an error or 10 s; onCancel sets neither, so a cancel just waits
            // out the time.
            for (long end = System.currentTimeMillis() + 10000; result == null && error == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    static Bundle account(String uid, String tkt, String username) {
        Bundle b = new Bundle();
        b.putString("uid", uid);
        b.putString("tkt", tkt);
        b.putString("username", username);
        // Every account carries this login source, which the result tests expect to see returned.
        b.putString("loginsource", "qiku");
        return b;
    }

    static Bundle signedIn(boolean granted) {
        String uid = UUID.randomUUID().toString(), tkt = UUID.randomUUID().toString();
        // The ticket is known to the server, so it is accepted; without granted the app still
        // needs the grant step.
        AccountServer.putTicket(uid, tkt);
        if (granted) AccountServer.grant(uid, APP, SCOPE);
        return account(uid, tkt, "name");
    }

    Rec login(String responseType) throws Exception {
        StandInServer.start();
        Bundle in = new Bundle();
        in.putString("appId", APP);
        in.putString("scope", SCOPE);
        in.putString("responseType", responseType);
        Rec rec = new Rec();
        // A null activity is passed; the scripted resolver never uses it.
        auth.login(null, in, rec);
        return rec.await();
    }

    @Test
    public void codeLogin() throws Exception {
        resolver.accounts.add(signedIn(true));
        assertNotNull(login("code").result.getString("code"));
    }

    @Test
    public void tokenLogin() throws Exception {
        resolver.accounts.add(signedIn(true));
        Bundle r = login("token").result;
        for (String k : asList("openId", "accessToken", "refreshToken")) assertNotNull(k, r.getString(k));
        assertTrue(r.getLong("expireTimeMillis") > System.currentTimeMillis());
    }

    @Test
    public void qihooTokenLogin() throws Exception {
        resolver.accounts.add(signedIn(true));
        Bundle r = login("360token").result;
        for (String k : asList("openId", "accessToken", "tuid", "taccesstoken")) assertNotNull(k, r.getString(k));
        assertEquals("qiku", r.getString("loginsource"));
    }

    @Test
    public void ungrantedAccountGoesThroughGrant() throws Exception {
        resolver.accounts.add(signedIn(false));
        Bundle r = login("code").result;
        // Not granted yet, so the login is followed by exactly one authorize call.
        assertEquals(asList("login", "authorize"), resolver.calls);
        assertNotNull(r.getString("code"));
        assertEquals("qiku", r.getString("loginsource"));
    }

    @Test
    public void emptyUidTktOrUsernameOrUnknownResponseTypeFails() throws Exception {
        // Four accounts feed four logins in order: empty uid, null ticket and empty username each
        // fail with the code listed below in that order, then a valid account is used with an
        // unknown responseType.
        resolver.accounts.addAll(asList(account("", "t", "n"), account("u", null, "n"), account("u", "t", ""), signedIn(true)));
        for (int code : new int[] {1007, 1016, 1011}) assertEquals(code, login("code").error.getError());
        // The unknown response type gives error 2 even though the account is valid.
        assertEquals(2, login("ticket").error.getError());
    }

    @Test
    public void staleOrForeignTicketRestartsLogin() throws Exception {
        Bundle other = signedIn(true);
        AccountServer.grant("u-old", APP, SCOPE);
        // An unknown ticket, then another user's ticket under u-old, each lead to a relogin; the
        // third, valid account ends the loop.
        resolver.accounts.addAll(asList(account("u-old", "t-unknown", "n"), account("u-old", other.getString("tkt"), "n"), signedIn(true)));
        assertNotNull(login("token").result.getString("accessToken"));
        assertEquals(asList("login", "relogin", "relogin"), resolver.calls);
    }

    @Test
    public void code4PayNeedsCachedTicket() throws Exception {
        StandInServer.start();
        Bundle in = new Bundle();
        in.putString("appId", APP);
        Rec none = new Rec();
        auth.getCode4Pay(ctx, in, none);
        // With no cached ticket the pay code request fails with 4016.
        assertEquals(4016, none.await().error.getError());
        // A cached ticket that is not granted still yields a pay code.
        resolver.cached = signedIn(false);
        // The devid returned in the result comes from the ANDROID_ID setting.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        Rec rec = new Rec();
        auth.getCode4Pay(ctx, in, rec);
        Bundle r = rec.await().result;
        assertNotNull(r.getString("code"));
        assertEquals("dev-1", r.getString("devid"));
    }

    @Test
    public void logoutAndSsoReachResolver() {
        Bundle p = new Bundle();
        Rec rec = new Rec();
        auth.logout(ctx, p, rec);
        // Same instance: logout passes the bundle through without replacing it.
        assertSame(p, rec.result);
        assertTrue(auth.isSSOEnabled(ctx, p));
        assertEquals(asList("logout", "sso"), resolver.calls);
    }
}
