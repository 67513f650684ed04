package standin;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the account web service (https://account.example/) that com.zalrelor.uac's WsApi
 * calls: authorization checks, codes, tokens and pay codes. It answers from the tickets and
 * grants it holds, which only a test's own call stores (putTicket, grant); an unknown ticket
 * answers 4010 (log in again), a ticket of another account 4012 (unbound), an app without grant
 * 2034 and a scope outside the grant 2028.
 */
public final class AccountServer implements StandInServer.Endpoint {

    private static final Map<String, String> TICKETS = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> GRANTS = new ConcurrentHashMap<>();
    private static final Map<String, String> IDS = new ConcurrentHashMap<>();

    /** Signs uid in with ticket tkt (tests only). */
    public static void putTicket(String uid, String tkt) {
        TICKETS.put(tkt, uid);
    }

    /** The user uid grants appId the scope (tests only). */
    public static void grant(String uid, String appId, String scope) {
        GRANTS.computeIfAbsent(uid + "|" + appId, k -> ConcurrentHashMap.newKeySet()).add(scope);
    }

    @Override
    public String answer(String path, Map<String, String> p, String body) {
        String uid = p.get("uid"), app = p.get("client_id");
        switch (path) {
            case "/oauth2/check_authorized":
                return json("errno", granted(uid, app, p.get("scope")));
            case "/oauth2/authorize": {
                int rc = ticket(uid, p.get("tkt"));
                rc = rc != 0 ? rc : granted(uid, app, p.get("scope"));
                if (rc != 0) {
                    return json("errno", rc);
                }
                if ("code".equals(p.get("response_type"))) {
                    return json("errno", 0, "code", UUID.randomUUID());
                }
                return json("errno", 0, "open_id", id("open|" + uid + "|" + app), "access_token", UUID.randomUUID(),
                        "refresh_token", UUID.randomUUID(), "expires_in", 3600);
            }
            case "/oauth2/qihoo_token": {
                int rc = ticket(uid, p.get("tkt"));
                return rc != 0 ? json("errno", rc, "errmsg", "ticket")
                        : json("errno", 0, "errmsg", "ok", "access_token", UUID.randomUUID(), "user_id", id(p.get("platform") + "|" + uid));
            }
            case "/pay/code": {
                int rc = ticket(uid, p.get("tkt"));
                return rc != 0 ? json("errno", rc) : json("errno", 0, "code", UUID.randomUUID());
            }
            default:
                return null;
        }
    }

    private static int ticket(String uid, String tkt) {
        String owner = tkt == null ? null : TICKETS.get(tkt);
        return owner == null ? 4010 : owner.equals(uid) ? 0 : 4012;
    }

    private static int granted(String uid, String app, String scope) {
        Set<String> scopes = GRANTS.get(uid + "|" + app);
        return scopes == null ? 2034 : scopes.contains(scope) ? 0 : 2028;
    }

    /** A stable id for key, made on first use. */
    private static String id(String key) {
        return IDS.computeIfAbsent(key, k -> String.valueOf(Math.abs((long) UUID.randomUUID().hashCode())));
    }

    private static String json(Object... kv) {
        StringBuilder s = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            s.append(i == 0 ? "" : ",").append('"').append(kv[i]).append("\":");
            s.append(kv[i + 1] instanceof Number ? kv[i + 1] : "\"" + kv[i + 1] + "\"");
        }
        return s.append('}').toString();
    }
}
