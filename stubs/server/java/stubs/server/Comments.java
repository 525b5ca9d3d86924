// Stands in for the comment service under ApiUrls.commentApiUrl (idApiUrl + "comment/saas/api/"),
// which galvinex.com.news.detail.comments.CommentService calls for event discussions: threads keyed
// by the event id, two levels (top comments newest first, replies oldest first), cursor paging by
// createTime, likes, submit / reply / delete / amend. Seed comments come from data/content.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static stubs.server.ReplacementServer.arr;
import static stubs.server.ReplacementServer.fail;
import static stubs.server.ReplacementServer.num;
import static stubs.server.ReplacementServer.obj;
import static stubs.server.ReplacementServer.ok;
import static stubs.server.ReplacementServer.str;

final class Comments {
    static final int PAGE = 10;
    static final int INLINE_REPLIES = 3;

    static final class C {
        String id, thread, parentId, rci = "", content;
        long createTime;
        JsonObject owner, reply;
        boolean author;
        int seedLikes;
        final Set<String> likes = new HashSet<>();
    }

    private final Map<String, C> byId = new LinkedHashMap<>();
    private long lastTime;
    private int seq;

    Comments(JsonObject data) {
        for (JsonElement e : arr(data, "comments")) {
            JsonObject top = e.getAsJsonObject();
            C t = seed(top, str(top, "eventId"), null);
            for (JsonElement r : arr(top, "replies")) seed(r.getAsJsonObject(), t.thread, t);
        }
    }

    private C seed(JsonObject s, String thread, C parent) {
        C c = new C();
        c.id = s.has("id") ? str(s, "id") : "cm-seed-" + (++seq);
        c.thread = thread;
        c.content = str(s, "content", "");
        c.createTime = System.currentTimeMillis() - num(s, "minutesAgo", 60) * 60_000L;
        c.owner = obj(s, "user");
        c.seedLikes = num(s, "likes", 0);
        if (parent != null) {
            c.parentId = parent.id;
            c.rci = parent.id;
            c.reply = parent.owner;
        }
        byId.put(c.id, c);
        return c;
    }

    /** Comments (top and replies) in an event's thread: the event's stats.comments. */
    int count(String thread) {
        int n = 0;
        for (C c : byId.values()) if (c.thread.equals(thread)) n++;
        return n;
    }

    ReplacementServer.Reply handle(String op, ReplacementServer.Call call, Accounts.Account user) {
        JsonObject b = call.body;
        String thread = str(b, "id", "");
        long ts = Long.parseLong(str(b, "timestamp", "0").replaceAll("\\..*", ""));
        Set<String> hot = new HashSet<>();
        arr(b, "hotIds").forEach(h -> hot.add(h.getAsString()));
        Predicate<C> topOfThread = c -> c.parentId == null && c.thread.equals(thread) && !hot.contains(c.id);
        switch (op) {
            case "list/1st/fetch":
                return page(call, desc(topOfThread), 0, PAGE, null);
            case "notification/location": {
                C target = byId.get(str(b, "commentId", ""));
                if (target == null) return page(call, desc(topOfThread), 0, PAGE, null);
                C top = target.parentId == null ? target : byId.get(target.parentId);
                List<C> tops = desc(c -> c.parentId == null && c.thread.equals(top.thread));
                int from = Math.max(0, tops.indexOf(top) - 2);
                return page(call, tops, from, PAGE, target);
            }
            case "list/1st/more":
                return page(call, desc(topOfThread.and(c -> c.createTime < ts)), 0, PAGE, null);
            case "list/1st/previous": {
                List<C> newer = desc(topOfThread.and(c -> c.createTime > ts));
                return page(call, newer, Math.max(0, newer.size() - PAGE), PAGE, null);
            }
            case "list/2nd/more":
            case "list/2nd/previous": {
                String parent = str(b, "commentId", "");
                boolean more = op.endsWith("more");
                List<C> rs = asc(c -> parent.equals(c.parentId) && (more ? c.createTime > ts : c.createTime < ts));
                int from = more ? 0 : Math.max(0, rs.size() - PAGE);
                return ReplacementServer.Reply.json(200, ok(data(call, rs, from, PAGE, null)));
            }
            default:
                break;
        }
        if (user == null) return ReplacementServer.Reply.json(403, fail("invalid or expired access token"));
        return ReplacementServer.Reply.json(200, write(op, call, user));
    }

    /** like, unlike, submit, reply/top, reply/second, delete, amend: BaseStringDataResponse (data = comment id). */
    private JsonObject write(String op, ReplacementServer.Call call, Accounts.Account user) {
        JsonObject b = call.body;
        C c = byId.get(str(b, "id", ""));
        switch (op) {
            case "like":
            case "unlike":
                if (c == null) return fail("no such comment");
                if (op.equals("like")) c.likes.add(user.id); else c.likes.remove(user.id);
                return ok(c.id);
            case "delete":
            case "amend":
                if (c == null) return fail("no such comment");
                if (!user.id.equals(str(c.owner, "id"))) return fail("only the author may change this comment");
                if (op.equals("amend")) {
                    String text = str(b, "content", "").trim();
                    if (text.isEmpty()) return fail("empty comment");
                    c.content = text;
                } else {
                    byId.values().removeIf(x -> x == c || c.id.equals(x.parentId));
                }
                return ok(c.id);
            case "submit":
            case "reply/top":
            case "reply/second":
                return submit(op, call, user);
            default:
                return fail("unknown comment call: " + op);
        }
    }

    private JsonObject submit(String op, ReplacementServer.Call call, Accounts.Account user) {
        JsonObject b = call.body;
        String text = str(b, "content", "").trim();
        if (text.isEmpty()) return fail("empty comment");
        C n = new C();
        n.thread = str(obj(b, "target"), "id", "");
        if (!op.equals("submit")) {
            C replied = byId.get(str(b, "rci", ""));
            C top = op.equals("reply/second") ? byId.get(str(b, "tci", "")) : replied;
            if (replied == null || top == null) return fail("the comment replied to is gone");
            if (top.parentId != null) top = byId.get(top.parentId);
            n.thread = top.thread;
            n.parentId = top.id;
            n.rci = replied.id;
            n.reply = obj(b, "reply") != null ? obj(b, "reply") : replied.owner;
        }
        if (n.thread.isEmpty()) return fail("target.id is required");
        n.id = "cm-" + (++seq);
        n.content = text;
        n.author = Boolean.parseBoolean(str(b, "author", "false"));
        n.createTime = lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        n.owner = new JsonObject();
        n.owner.addProperty("id", user.id);
        n.owner.addProperty("name", user.nickName);
        n.owner.addProperty("picture", call.abs(user.picture));
        byId.put(n.id, n);
        return ok(n.id);
    }

    private ReplacementServer.Reply page(ReplacementServer.Call call, List<C> tops, int from, int size, C target) {
        return ReplacementServer.Reply.json(200, ok(data(call, tops, from, size, target)));
    }

    /**
     * CommentData {list, operator {more, previous, start, end}}: list is items[from, from+size);
     * more/previous say whether items exist after/before it; start/end are the createTime of its
     * first/last item, the cursor the app sends back as "timestamp".
     */
    private JsonObject data(ReplacementServer.Call call, List<C> items, int from, int size, C target) {
        int to = Math.min(items.size(), from + size);
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) list.add(json(call, items.get(i), target));
        JsonObject op = new JsonObject();
        op.addProperty("more", to < items.size());
        op.addProperty("previous", from > 0);
        op.addProperty("start", from < to ? items.get(from).createTime : 0);
        op.addProperty("end", from < to ? items.get(to - 1).createTime : 0);
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.add("operator", op);
        return d;
    }

    /** Comment field names; a top comment carries its first replies (or those around target). */
    private JsonObject json(ReplacementServer.Call call, C c, C target) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("content", c.content);
        o.addProperty("createTime", c.createTime);
        o.addProperty("author", c.author);
        o.addProperty("hot", false);
        o.addProperty("top", false);
        o.addProperty("rci", c.rci);
        JsonObject owner = c.owner == null ? new JsonObject() : c.owner.deepCopy();
        if (owner.has("picture")) owner.addProperty("picture", call.abs(str(owner, "picture")));
        o.add("owner", owner);
        if (c.reply != null) o.add("reply", c.reply);
        JsonObject stats = new JsonObject();
        stats.addProperty("likeCount", c.seedLikes + c.likes.size());
        o.add("stats", stats);
        if (c.parentId == null) {
            List<C> rs = asc(x -> c.id.equals(x.parentId));
            int at = target != null && c.id.equals(target.parentId) ? rs.indexOf(target) : 0;
            int from = Math.max(0, Math.min(at - 1, rs.size() - INLINE_REPLIES));
            o.add("replies", data(call, rs, from, INLINE_REPLIES, null));
        }
        return o;
    }

    private List<C> asc(Predicate<C> which) {
        List<C> out = new ArrayList<>();
        for (C c : byId.values()) if (which.test(c)) out.add(c);
        out.sort((x, y) -> x.createTime != y.createTime ? Long.compare(x.createTime, y.createTime) : x.id.compareTo(y.id));
        return out;
    }

    private List<C> desc(Predicate<C> which) {
        List<C> out = asc(which);
        Collections.reverse(out);
        return out;
    }
}
