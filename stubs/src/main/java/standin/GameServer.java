package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the game's own server (the plug-in's api_url): op "360login" looks the sign-in
 * stand-in's access token up and answers that user, keeping it as the config's logged-in user; a
 * request without a token answers the user the config names.
 */
public final class GameServer implements StandInServer.Endpoint {
    private final Map<Integer, JSONObject> users = new ConcurrentHashMap<>();

    @Override
    public String answer(String path, Map<String, String> params, String body) throws Exception {
        JSONObject req = new JSONObject(body);
        if (!"360login".equals(req.optString("op"))) {
            return "{\"ret\":-1,\"msg\":\"unknown op\"}";
        }
        JSONObject token = req.optJSONObject("accesstoken");
        if (token == null) {
            JSONObject user = users.get(req.getJSONObject("config").optInt("userId", -1));
            return user == null ? "{\"ret\":-1,\"msg\":\"not logged in\"}" : new JSONObject().put("ret", 0).put("data", user).toString();
        }
        String userId = SignInServer.userOf(token.getJSONObject("data").getString("access_token"));
        if (userId == null) {
            return "{\"ret\":-1,\"msg\":\"bad token\"}";
        }
        int id = Integer.parseInt(userId);
        JSONObject user = new JSONObject().put("id", id).put("qihoo_user_id", userId);
        users.put(id, user);
        return new JSONObject().put("ret", 0).put("data", user).toString();
    }
}
