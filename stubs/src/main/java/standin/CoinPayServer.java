package standin;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the coin-pay server and its SMS sender (https://qcoin.example/): the account's bound
 * mobile, SMS codes (issued, stored and checked), the pay password, and orders. Orders stay unpaid
 * unless a test calls setPaid(true).
 */
public final class CoinPayServer implements StandInServer.Endpoint {
    private static final Map<String, String> MOBILES = new ConcurrentHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();
    private static final AtomicInteger ORDERS = new AtomicInteger(1000);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile boolean paid;

    /** Called only by tests: orders made from now on are paid or not. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** The last SMS code sent to mobile, as the phone would show it. */
    public static String smsCode(String mobile) {
        return CODES.get(mobile);
    }

    @Override
    public String answer(String path, Map<String, String> params, String body) {
        String qid = params.getOrDefault("qid", "");
        String mobile = params.getOrDefault("mobile", "");
        switch (path) {
            case "/user/mobile":
                return json("mobile", MOBILES.getOrDefault(qid, ""));
            case "/user/check":
                for (Map.Entry<String, String> e : MOBILES.entrySet()) {
                    if (e.getValue().equals(mobile) && !e.getKey().equals(qid)) {
                        return error("该手机号已绑定其他账号");
                    }
                }
                return json("mobile", mobile);
            case "/sms/send":
                if (!mobile.matches("1\\d{10}")) {
                    return error("手机号不正确");
                }
                CODES.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
                return json("mobile", mobile);
            case "/sms/verify":
                if (!codeMatches(mobile, params.get("code"))) {
                    return error("验证码错误");
                }
                MOBILES.put(qid, mobile);
                return json("mobile", mobile);
            case "/pwd/set":
                if (!codeMatches(mobile, params.get("code")) || params.getOrDefault("pwd", "").isEmpty()) {
                    return error("验证码错误");
                }
                PASSWORDS.put(qid, params.get("pwd"));
                return json("type", params.get("type"));
            case "/order":
                // The keyboard's token of the typed password must match the password set for qid.
                String pwd = PASSWORDS.get(qid);
                if (pwd != null && !Base64.getEncoder().encodeToString(pwd.getBytes(StandardCharsets.UTF_8))
                        .equals(params.get("pwd"))) {
                    return error("支付密码错误");
                }
                String seckey = params.getOrDefault("seckey", "");
                return json("order_id", seckey.isEmpty() ? "Q" + ORDERS.incrementAndGet() : seckey,
                        "paid", paid ? "Y" : "N");
            default:
                return null;
        }
    }

    private static boolean codeMatches(String mobile, String code) {
        return code != null && code.equals(CODES.get(mobile)) && CODES.remove(mobile, code);
    }

    private static String error(String msg) {
        return "{\"errno\":1,\"errmsg\":\"" + msg + "\"}";
    }

    private static String json(String... kv) {
        StringBuilder sb = new StringBuilder("{\"errno\":0");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(",\"").append(kv[i]).append("\":\"").append(kv[i + 1]).append('"');
        }
        return sb.append('}').toString();
    }
}
