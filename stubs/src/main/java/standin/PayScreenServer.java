package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the SDK's pay server (pay.example): coupons and password switches of the user of
 * an access token (as tests stored them), prefetch, and orders (/order for the Alipay and Weixin
 * payers, /prepay for coin pay). Every answer is {"error_code":n,"error":..,"data":{..}}.
 */
public final class PayScreenServer implements StandInServer.Endpoint {

    private static final Map<String, List<String>> COUPONS = new ConcurrentHashMap<>();
    private static final Map<String, String> SWITCHES = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQ = new AtomicInteger();

    /** Tests only: gives the user of a token a coupon worth amount fen. */
    public static void addCoupon(String token, String id, String name, long amount) {
        COUPONS.computeIfAbsent(token, t -> new ArrayList<>())
                .add("{\"id\":" + quote(id) + ",\"name\":" + quote(name) + ",\"amount\":" + amount + "}");
    }

    /** Tests only: sets the pay-password and coin-password switches of the user of a token. */
    public static void setPasswordSwitches(String token, boolean payPwd, boolean qcoinPwd) {
        SWITCHES.put(token, "{\"pay_pwd\":" + (payPwd ? 1 : 0) + ",\"qcoin_pwd\":" + (qcoinPwd ? 1 : 0) + "}");
    }

    private static String quote(String s) {
        return s == null ? "\"\"" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String answer(int code, String error, String data) {
        return "{\"error_code\":" + code + ",\"error\":" + quote(error) + (data == null ? "" : ",\"data\":" + data) + "}";
    }

    @Override
    public String answer(String path, Map<String, String> p, String body) {
        String token = p.get("access_token");
        if (token == null || token.isEmpty() || p.get("app_key") == null) {
            return answer(4010201, "access_token or app_key missing", null);
        }
        switch (path) {
            case "/coupon/query":
                return answer(0, "", "{\"coupons\":" + COUPONS.getOrDefault(token, new ArrayList<>()) + "}");
            case "/coupon/count":
                return answer(0, "", "{\"count\":" + COUPONS.getOrDefault(token, new ArrayList<>()).size() + "}");
            case "/password/switch":
                return answer(0, "", SWITCHES.getOrDefault(token, "{\"pay_pwd\":0,\"qcoin_pwd\":0}"));
            case "/prefetch":
                return answer(0, "", "{\"scene\":" + quote(p.get("scene")) + "}");
            case "/order":
            case "/prepay":
                String amount = p.getOrDefault("amount", "");
                String order = p.get("app_order_id");
                if (!amount.matches("0*[1-9][0-9]*") || order == null) {
                    return answer(1, "amount or app_order_id missing", null);
                }
                String id = "T" + SEQ.incrementAndGet();
                return answer(0, "", path.equals("/prepay") ? "{\"token\":" + quote(id) + ",\"order_id\":" + quote(order) + "}"
                        : "{\"trade_id\":" + quote(id) + ",\"pay_info\":" + quote("out_trade_no=\"" + order + "\"&total_fee=\""
                        + Long.parseLong(amount) / 100.0 + "\"&subject=\"" + p.getOrDefault("product_name", "") + "\"") + "}");
            default:
                return null;
        }
    }
}
