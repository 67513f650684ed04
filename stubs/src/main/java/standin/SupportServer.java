package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's support service (support.example: user info with the forum login ticket
 * rd, forum query, game settings) and its weibo service (weibo.example: bind check, bind page,
 * share). Binding happens only when the bind page it hands out is visited.
 */
public final class SupportServer implements StandInServer.Endpoint {
    private final Set<String> bound = ConcurrentHashMap.newKeySet();
    private final List<String> shares = new CopyOnWriteArrayList<>();

    @Override
    public String answer(String path, Map<String, String> p, String body) {
        String token = p.get("access_token");
        String appKey = p.get("app_key");
        boolean noToken = token == null || token.isEmpty();
        boolean signed = appKey != null && p.get("sign") != null;
        switch (path) {
            case "/user/info.json":
                if (!signed) {
                    return "{\"error_code\":400,\"content\":\"{}\"}";
                }
                if (noToken) {
                    return content("{\"errno\":4010201,\"errmsg\":\"invalid access_token\"}");
                }
                String rd = UUID.randomUUID().toString().replace("-", "");
                return content("{\"errno\":0,\"data\":" + quote("{\"rd\":" + quote(rd) + "}") + "}");
            case "/forum/query.json":
                return signed ? content("{\"forum_url\":" + quote(forumUrl(appKey)) + "}") : null;
            case "/game/settings.json":
                return signed ? content("{\"app_key\":" + quote(appKey) + ",\"forum_url\":" + quote(forumUrl(appKey)) + "}") : null;
            case "/bind/check":
                if (noToken) {
                    return "{\"errno\":4010201,\"errmsg\":\"invalid access_token\"}";
                }
                return "{\"errno\":0,\"errmsg\":\"ok\",\"data\":" + (bound.contains(token) ? "{\"status\":1}"
                        : "{\"status\":0,\"bindurl\":" + quote("https://weibo.example/bind/page?access_token="
                        + URLEncoder.encode(token, StandardCharsets.UTF_8)) + "}") + "}";
            case "/bind/page":
                if (noToken) {
                    return null;
                }
                bound.add(token);
                return "<html><body>bound</body></html>";
            case "/share":
                if (noToken || !bound.contains(token)) {
                    return "{\"errno\":4020001,\"errmsg\":\"weibo not bound\",\"data\":{\"status\":0}}";
                }
                String status = p.get("status");
                if (status == null || status.isEmpty()) {
                    return null;
                }
                shares.add(token + "\t" + status + "\t" + p.getOrDefault("pic", ""));
                return "{\"errno\":0,\"errmsg\":\"ok\",\"data\":{\"status\":1,\"id\":" + shares.size() + ",\"text\":" + quote(status) + "}}";
            default:
                return null;
        }
    }

    private static String forumUrl(String appKey) {
        return "https://support.example/forum/" + URLEncoder.encode(appKey, StandardCharsets.UTF_8);
    }

    private static String content(String json) {
        return "{\"error_code\":0,\"content\":" + quote(json) + "}";
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
