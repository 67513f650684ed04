package standin;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's leaderboard server (rank.example). /rank/submit?qid=&nick=&score=[&friends=a,b]
 * stores a user's score (and the friends the user invited); /rank/list?qid=&access_token=&type=friend|global
 * &page=&count= ranks the stored users (friend: the user and those friends) by score, a page at a time,
 * with the time left until the weekly reset (Monday 00:00), the user's rank ("0": unranked) and invite count.
 */
public final class RankServer implements StandInServer.Endpoint {
    private final Map<String, String[]> users = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> friends = new ConcurrentHashMap<>();

    @Override
    public String answer(String path, Map<String, String> p, String body) {
        String qid = p.get("qid");
        if (path.equals("/rank/submit")) {
            users.put(qid, new String[] {p.getOrDefault("nick", qid), String.valueOf(Long.parseLong(p.get("score")))});
            if (p.get("friends") != null) {
                friends.computeIfAbsent(qid, k -> ConcurrentHashMap.newKeySet()).addAll(Arrays.asList(p.get("friends").split(",")));
            }
            return "{\"errno\":0,\"errmsg\":\"ok\"}";
        }
        if (!path.equals("/rank/list")) {
            return null;
        }
        if (qid == null || p.getOrDefault("access_token", "").isEmpty()) {
            return "{\"errno\":4010201,\"errmsg\":\"access_token invalid\"}";
        }
        Set<String> invited = friends.getOrDefault(qid, Set.of());
        boolean global = "global".equals(p.get("type"));
        List<String> ranked = new ArrayList<>();
        for (String user : users.keySet()) {
            if (global || user.equals(qid) || invited.contains(user)) {
                ranked.add(user);
            }
        }
        ranked.sort(Comparator.comparingLong((String user) -> -Long.parseLong(users.get(user)[1])).thenComparing(user -> user));
        int count = Integer.parseInt(p.getOrDefault("count", "20"));
        int from = Math.min(ranked.size(), Integer.parseInt(p.getOrDefault("page", "0")) * count);
        int to = Math.min(ranked.size(), from + count);
        StringBuilder all = new StringBuilder();
        for (String user : ranked.subList(from, to)) {
            all.append(all.length() == 0 ? "" : ",").append("{\"qid\":").append(quote(user)).append(",\"nick\":")
                    .append(quote(users.get(user)[0])).append(",\"score\":").append(users.get(user)[1]).append('}');
        }
        LocalDateTime now = LocalDateTime.now();
        Duration left = Duration.between(now, now.toLocalDate().with(TemporalAdjusters.next(DayOfWeek.MONDAY)).atStartOfDay());
        String countdown = left.toDays() + "\u5929" + left.toHoursPart() + "\u5c0f\u65f6" + left.toMinutesPart() + "\u5206\u949f";
        return "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"all\":[" + all + "],\"has_more\":" + (to < ranked.size())
                + ",\"countdown\":" + quote(countdown) + ",\"rank\":\"" + (ranked.indexOf(qid) + 1)
                + "\",\"invite_count\":" + invited.size() + "}}";
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
