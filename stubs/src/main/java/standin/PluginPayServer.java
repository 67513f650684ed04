package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the pay plug-in's billing gateway (plugin.example, form fields in and out) and the
 * fentenix pay server (fentenix.example, form fields in, JSON out). An order is unpaid until a
 * test calls setPaid.
 */
public final class PluginPayServer implements StandInServer.Endpoint {

    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();

    /** Tests only: marks an order paid. */
    public static void setPaid(String orderId) {
        PAID.add(orderId);
    }

    @Override
    public String answer(String path, Map<String, String> params, String body) {
        if (path.startsWith("/fentenix/")) {
            String id = params.get("TransId");
            return id == null ? "{\"RetCode\":1,\"ErrMsg\":\"TransId missing\"}"
                    : "{\"RetCode\":0,\"TransId\":\"" + id.replaceAll("[\"\\\\]", "") + "\",\"Paid\":" + PAID.contains(id) + "}";
        }
        if (!path.equals("/plugin/gateway")) {
            return null;
        }
        // A request needs an order id and a positive amount; scan passes, any other A001 only for a paid order
        Map<String, String> out = new TreeMap<>(params);
        String order = params.get("orderId");
        boolean wellFormed = order != null && params.getOrDefault("amount", "").matches("0*[1-9][0-9]*");
        String code = !wellFormed ? "E001" : "scan".equals(params.get("funcode")) || PAID.contains(order) ? "A001" : "E002";
        out.put("responseCode", code);
        out.put("responseMsg", code.equals("A001") ? "ok" : code.equals("E001") ? "bad request" : "unpaid");
        out.put("responseTime", String.valueOf(System.currentTimeMillis()));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : out.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}
