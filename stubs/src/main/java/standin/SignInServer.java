package standin;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the sign-in service (login.example): registers accounts, checks passwords, issues
 * and checks access tokens and one-time login codes, all kept in memory.
 */
public final class SignInServer implements StandInServer.Endpoint {
    private static final Map<String, String[]> ACCOUNTS = new HashMap<>();
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final Map<String, String> CODES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The user id for an access token this service issued, or null. */
    public static synchronized String userOf(String accessToken) {
        return accessToken == null ? null : TOKENS.get(accessToken);
    }

    @Override
    public synchronized String answer(String path, Map<String, String> params, String body) {
        String account = params.get("account");
        String password = params.get("password");
        String user = userOf(params.get("access_token"));
        switch (path) {
        case "/register":
            if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
                return error(1002, "account and password are required");
            }
            if (ACCOUNTS.containsKey(account)) {
                return error(1001, "account already exists");
            }
            user = String.valueOf(100000 + ACCOUNTS.size());
            ACCOUNTS.put(account, new String[] {user, password});
            return session(user);
        case "/login":
            if (params.containsKey("code")) {
                user = CODES.remove(params.get("code"));
                return user == null ? error(1003, "invalid code") : session(user);
            }
            if (params.containsKey("access_token")) {
                return user == null ? error(1004, "invalid access token") : session(user);
            }
            String[] known = ACCOUNTS.get(account);
            return known == null || !known[1].equals(password) ? error(1000, "wrong account or password") : session(known[0]);
        case "/code":
            if (user == null) {
                return error(1004, "invalid access token");
            }
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            CODES.put(code, user);
            return "{\"errno\":0,\"data\":{\"code\":\"" + code + "\"}}";
        case "/token/check":
            return "{\"errno\":0,\"data\":{\"valid\":" + (user != null) + "}}";
        default:
            return null;
        }
    }

    /** A new access token and Q/T cookies for the user. */
    private static String session(String user) {
        String token = random();
        TOKENS.put(token, user);
        return "{\"errno\":0,\"data\":{\"user_id\":\"" + user + "\",\"access_token\":\"" + token
                + "\",\"q\":\"Q=" + random() + "\",\"t\":\"T=" + random() + "\"}}";
    }

    private static String random() {
        return String.format("%032x", new java.math.BigInteger(128, RANDOM));
    }

    private static String error(int errno, String errmsg) {
        return "{\"errno\":" + errno + ",\"errmsg\":\"" + errmsg + "\"}";
    }
}
