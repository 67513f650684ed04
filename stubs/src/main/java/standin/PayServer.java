package standin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's billing service (mgame.example: bank pay, result query, activity config,
 * pay types; api.gamebox.example: coupon exchange). A card number sent to query_card_no is bound
 * (bindid) for the user; confirmpay stores an order for a bound card, unpaid (600116, retry) unless
 * a test called setPaid(true); limits, exchange codes and configs are what was set or stored.
 */
public final class PayServer implements StandInServer.Endpoint {
    private static final String[] NEEDED = {"cvv2", "card_expire", "card_pwd", "card_phone", "idno", "accname"};
    private static final long PAY_TYPES_MODIFIED = 1700000000L;
    private static final long[] VALID_AMOUNTS = {20000, 50000, 100000};
    private static final Map<String, JSONObject> cards = new HashMap<>(), orders = new HashMap<>(),
            coupons = new HashMap<>(), configs = new HashMap<>();
    private static final Map<String, long[]> limits = new HashMap<>();
    private static final Set<String> usedCodes = new HashSet<>();
    private static boolean paid;
    private static int serial;

    /** Tests only: whether confirmed orders are paid. */
    public static synchronized void setPaid(boolean value) {
        paid = value;
    }

    /** Tests only: an exchange code worth one coupon. */
    public static synchronized void addExchangeCode(String code, String name, long amount) throws Exception {
        coupons.put(code, new JSONObject().put("name", name).put("amount", amount));
    }

    /** Tests only: the activity config (url, app_*, entries, channels) of an app. */
    public static synchronized void setConfig(String appKey, String json) throws Exception {
        configs.put(appKey, new JSONObject(json));
    }

    @Override
    public synchronized String answer(String path, Map<String, String> p, String body) throws Exception {
        JSONObject info = p.containsKey("info") ? new JSONObject(p.get("info")) : new JSONObject();
        String qid = info.optString("qid");
        if (path.equals("/9/coupon/exchange")) {
            return exchange(p);
        } else if (path.equals("/act/get_config.json")) {
            JSONObject config = configs.get(p.get("app_key"));
            if (empty(p.get("token")) || config == null) {
                return error(empty(p.get("token")) ? 4010201 : 1, "no config");
            }
            return new JSONObject(config.toString()).put("error_code", 0).put("token", "act" + (++serial)).toString();
        } else if (path.equals("/page/mobile_config_v3.json")) {
            if (empty(p.get("app_key")) || empty(p.get("user_id")) || empty(p.get("st")) || empty(p.get("sign"))) {
                return error(400, "missing parameter");
            }
            JSONObject out = new JSONObject().put("error_code", 0).put("last_modified", PAY_TYPES_MODIFIED);
            if (!String.valueOf(PAY_TYPES_MODIFIED).equals(p.get("last_modified"))) {
                out.put("data", new JSONArray().put(payType("BANK_QUICKPAY", 300000)).put(payType("ALIPAY", 500000))
                        .put(payType("WEIXIN_PAY", 300000)).put(payType("360bi", 1000000)));
            }
            return out.toString();
        } else if (path.equals("/bankpay/query_result.json")) {
            JSONObject order = orders.get(p.get("order_id"));
            if (order == null || !order.optString("token").equals(p.get("access_token"))) {
                return error(600404, "order not found");
            }
            return order.optBoolean("paid") ? new JSONObject().put("error_code", 0).put("order_id", p.get("order_id"))
                    .put("amount", order.optLong("amount")).toString() : error(600116, "paying");
        } else if (!path.startsWith("/bankpay/")) {
            return null;
        } else if (empty(info.optString("app_key")) || empty(qid)) {
            return error(400, "missing app_key or qid");
        } else if (path.equals("/bankpay/query_card_no.json")) {
            return cardNo(info, qid);
        } else if (path.equals("/bankpay/query_limit.json")) {
            long[] limit = limits.get(qid);
            JSONArray amounts = new JSONArray();
            for (long a : VALID_AMOUNTS) {
                amounts.put(a);
            }
            JSONObject out = new JSONObject().put("error_code", 0).put("has_mobilepwd", "0").put("valid_amounts", amounts);
            return (limit == null ? out : out.put("pin_amount", limit[0]).put("limit_switch", limit[1])).toString();
        } else if (path.equals("/bankpay/set_limit.json")) {
            long amount = number(p.get("pin_amount"));
            for (long a : VALID_AMOUNTS) {
                if (a == amount) {
                    limits.put(qid, new long[] {amount, number(p.get("limit_switch")) == 1 ? 1 : 0});
                    return error(0, "");
                }
            }
            return new JSONObject().put("error_code", 600301).put("error_msg", "invalid pin_amount").toString();
        } else if (path.equals("/bankpay/confirmpay.json")) {
            JSONObject card = cards.get(info.optString("bindid"));
            if (card == null || !qid.equals(card.optString("qid"))) {
                return error(600121, "card not bound");
            } else if (number(p.get("amount")) <= 0 || empty(p.get("access_token"))) {
                return error(400, "missing amount or access_token");
            }
            String orderId = "PO" + (++serial);
            orders.put(orderId, new JSONObject().put("token", p.get("access_token")).put("paid", paid)
                    .put("amount", number(p.get("amount"))));
            return new JSONObject(paid ? error(0, "") : error(600116, "paying")).put("order_id", orderId).toString();
        }
        return null;
    }

    private static String cardNo(JSONObject info, String qid) throws Exception {
        JSONObject card = cards.get(info.optString("bindid"));
        String no = info.optString("card_no");
        if (card == null && no.matches("\\d{12,19}")) {
            boolean credit = no.charAt(0) == '4' || no.charAt(0) == '5';
            card = new JSONObject().put("qid", qid).put("bindid", "B" + (++serial)).put("cardlastno", no.substring(no.length() - 4))
                    .put("cardtype", credit ? "CREDIT_QUICKPAY" : "DEBIT_QUICKPAY").put("card_no", no.substring(0, 4) + "****" + no.substring(no.length() - 4))
                    .putOpt("cardphone", info.opt("card_phone"));
            JSONArray fields = new JSONArray();
            String notNeeded = credit ? "card_pwd" : "cvv2 card_expire";
            for (String f : NEEDED) {
                if (!info.has(f) && !notNeeded.contains(f)) {
                    fields.put(f);
                }
            }
            cards.put(card.getString("bindid"), card.put("ui_fields", fields));
        }
        if (card == null || !qid.equals(card.optString("qid"))) {
            return new JSONObject().put("error_code", 600201).put("error_msg", "card not found").toString();
        }
        return new JSONObject(card.toString()).put("error_code", 0).toString();
    }

    private static String exchange(Map<String, String> p) throws Exception {
        for (String k : new String[] {"access_token", "app_key", "code", "ts", "user_id", "sign"}) {
            if (empty(p.get(k))) {
                return new JSONObject().put("errno", 400).put("errmsg", "missing " + k).toString();
            }
        }
        JSONObject coupon = coupons.get(p.get("code"));
        if (coupon == null || !usedCodes.add(p.get("code"))) {
            return new JSONObject().put("errno", coupon == null ? 1 : 2).put("errmsg", coupon == null ? "bad code" : "code used").toString();
        }
        JSONObject data = new JSONObject(coupon.toString()).put("id", "C" + (++serial)).put("order_id", "EX" + serial);
        return new JSONObject().put("errno", 0).put("errmsg", "").put("data", data).toString();
    }

    private static JSONObject payType(String type, long max) throws Exception {
        return new JSONObject().put("type", type).put("max_amount", max);
    }

    private static String error(int code, String message) throws Exception {
        return new JSONObject().put("error_code", code).put("error", message).toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return -1;
        }
    }
}
