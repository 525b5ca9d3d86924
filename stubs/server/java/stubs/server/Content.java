// Stands in for the SaaS content and stats services of the app's API host (ApiUrls.idApiUrl):
// content/saas/client, content/saas/banner, content/saas/event/{upcoming|past|id},
// stats/saas/{event|ustad|client}/{id}/{action}, and the event share page. Clients, ustadz,
// banners and events come from data/content.json; event dates there are day offsets from today.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.server.ReplacementServer.arr;
import static stubs.server.ReplacementServer.fail;
import static stubs.server.ReplacementServer.num;
import static stubs.server.ReplacementServer.obj;
import static stubs.server.ReplacementServer.ok;
import static stubs.server.ReplacementServer.str;

final class Content {
    static final int PAGE_SIZE = 5;
    private static final String[] HIJRI_MONTHS = {"Muharram", "Safar", "Rabiul Awal", "Rabiul Akhir", "Jumadil Awal",
            "Jumadil Akhir", "Rajab", "Sya'ban", "Ramadhan", "Syawal", "Dzulqa'dah", "Dzulhijjah"};

    static final class Event {
        final JsonObject src;
        final String id, clientId;
        final long start, end;

        Event(JsonObject src, long start, long end) {
            this.src = src;
            this.id = str(src, "id");
            this.clientId = str(src, "clientId");
            this.start = start;
            this.end = end;
        }
    }

    Comments comments;
    private final List<JsonObject> clients = new ArrayList<>();
    private final Map<String, JsonObject> ustads = new LinkedHashMap<>();
    private final List<JsonObject> banners = new ArrayList<>();
    final Map<String, Event> events = new LinkedHashMap<>();
    /** "client:ID", "ustad:ID", "going:ID", "interest:ID" -> ids of the users who did it. */
    private final Map<String, Set<String>> sets = new HashMap<>();
    private final Map<String, Integer> shares = new HashMap<>();

    Content(JsonObject data) {
        arr(data, "clients").forEach(e -> clients.add(e.getAsJsonObject()));
        arr(data, "ustads").forEach(e -> ustads.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject()));
        arr(data, "banners").forEach(e -> banners.add(e.getAsJsonObject()));
        LocalDate today = LocalDate.now();
        for (JsonElement e : arr(data, "events")) {
            JsonObject ev = e.getAsJsonObject();
            JsonObject client = clientById(str(ev, "clientId"));
            ZoneId zone = ZoneId.of(str(client, "timezone", "Asia/Jakarta"));
            long start = today.plusDays(num(ev, "day", 0)).atTime(LocalTime.parse(str(ev, "time", "19:30")))
                    .atZone(zone).toInstant().toEpochMilli();
            events.put(str(ev, "id"), new Event(ev, start, start + num(ev, "minutes", 90) * 60_000L));
        }
    }

    /** The shown client: body client_id if it names one, else the first of type client_type, else the first. */
    JsonObject resolveClient(ReplacementServer.Call c) {
        JsonObject byId = clientById(c.str("client_id"));
        if (byId != null) return byId;
        for (JsonObject cl : clients) if (str(cl, "type", "").equalsIgnoreCase(c.str("client_type", ""))) return cl;
        return clients.get(0);
    }

    private JsonObject clientById(String id) {
        for (JsonObject cl : clients) if (str(cl, "id", "").equals(id)) return cl;
        return null;
    }

    /** content/saas/client/ -> data = ClientItem. */
    JsonObject client(ReplacementServer.Call c) {
        JsonObject cl = resolveClient(c);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "type", "name", "brief", "description"}) o.addProperty(k, str(cl, k, ""));
        o.addProperty("bannerUrl", c.abs(str(cl, "bannerUrl")));
        o.addProperty("profilePicture", c.abs(str(cl, "profilePicture")));
        o.add("location", obj(cl, "location"));
        o.add("photoGallery", urls(c, arr(cl, "photoGallery")));
        JsonArray us = new JsonArray();
        arr(cl, "ustads").forEach(u -> us.add(ustad(c, u.getAsString())));
        o.add("ustads", us);
        JsonObject stats = new JsonObject();
        stats.addProperty("users", num(cl, "followers", 0) + set("client:" + str(cl, "id")).size());
        stats.addProperty("events", (int) events.values().stream().filter(e -> e.clientId.equals(str(cl, "id"))).count());
        o.add("stats", stats);
        return ok(o);
    }

    /** event.Ustad: {id, name, profilePicture} plus its live follower count. */
    private JsonObject ustad(ReplacementServer.Call c, String id) {
        JsonObject src = ustads.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", str(src, "name", id));
        o.addProperty("profilePicture", c.abs(str(src, "profilePicture", "files/img/avatar.png")));
        o.addProperty("followers", num(src, "followers", 0) + set("ustad:" + id).size());
        return o;
    }

    /** content/saas/banner/ -> data = [BannerItem] of the shown client (and those with no clientId). */
    JsonObject banners(ReplacementServer.Call c) {
        String clientId = str(resolveClient(c), "id");
        JsonArray list = new JsonArray();
        for (JsonObject b : banners) {
            String owner = str(b, "clientId", "");
            if (!owner.isEmpty() && !owner.equals(clientId)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", str(b, "id"));
            o.addProperty("action", num(b, "action", 1));
            o.addProperty("actionUrl", c.abs(str(b, "actionUrl")));
            o.addProperty("clientId", owner);
            o.addProperty("image", c.abs(str(b, "image")));
            o.addProperty("publishedAt", System.currentTimeMillis() + num(b, "day", 0) * 86_400_000L);
            list.add(o);
        }
        return ok(list);
    }

    /**
     * content/saas/event/upcoming|past {firstReq, uPref}. Upcoming = not yet ended, soonest first;
     * past = ended, latest first. uPref is the cursor {list, start, id, page}: the next page holds
     * the events after it. The last page is the first one with no events (uPref echoed back).
     */
    JsonObject events(ReplacementServer.Call c, boolean upcoming) {
        String clientId = str(resolveClient(c), "id");
        long now = System.currentTimeMillis();
        Comparator<Event> order = Comparator.<Event>comparingLong(e -> e.start).thenComparing(e -> e.id);
        if (!upcoming) order = order.reversed();
        List<Event> list = new ArrayList<>();
        for (Event e : events.values()) if (e.clientId.equals(clientId) && (e.end > now) == upcoming) list.add(e);
        list.sort(order);
        JsonObject cursor = obj(c.body, "uPref");
        boolean first = !"false".equals(c.str("firstReq")) || cursor == null || !cursor.has("start");
        int from = 0;
        if (!first) {
            JsonObject markId = new JsonObject();
            markId.addProperty("id", str(cursor, "id", ""));
            Event mark = new Event(markId, Long.parseLong(str(cursor, "start")), 0);
            while (from < list.size() && order.compare(list.get(from), mark) <= 0) from++;
        }
        List<Event> page = list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
        JsonArray items = new JsonArray();
        page.forEach(e -> items.add(eventJson(c, e, false)));
        JsonObject pref = new JsonObject();
        pref.addProperty("list", upcoming ? "upcoming" : "past");
        if (!page.isEmpty()) {
            Event last = page.get(page.size() - 1);
            pref.addProperty("start", last.start);
            pref.addProperty("id", last.id);
        } else if (!first) {
            pref.add("start", cursor.get("start"));
            pref.addProperty("id", str(cursor, "id", ""));
        }
        pref.addProperty("page", first ? 1 : num(cursor, "page", 1) + 1);
        pref.addProperty("hasMore", from + page.size() < list.size());
        JsonObject data = new JsonObject();
        data.add("events", items);
        data.add("uPref", pref);
        return ok(data);
    }

    /** content/saas/event/{eventId} -> data = EventDetailItem. */
    JsonObject eventDetail(ReplacementServer.Call c, String id) {
        Event e = events.get(id);
        return e == null ? fail("no such event: " + id) : ok(eventJson(c, e, true));
    }

    /** EventItem (list) or EventDetailItem (detail) field names. */
    private JsonObject eventJson(ReplacementServer.Call c, Event e, boolean detail) {
        JsonObject cl = clientById(e.clientId);
        JsonObject o = new JsonObject();
        o.addProperty("id", e.id);
        o.addProperty("clientId", e.clientId);
        o.addProperty("title", str(e.src, "title", ""));
        o.addProperty("category", str(e.src, "category", ""));
        o.addProperty("categoryIcon", c.abs(str(e.src, "categoryIcon", "files/img/logo.png")));
        o.addProperty("banner", c.abs(str(e.src, "banner", "files/img/event.png")));
        o.addProperty("admission", Boolean.parseBoolean(str(e.src, "admission", "false")));
        o.addProperty("startDate", e.start);
        o.addProperty("endDate", e.end);
        o.addProperty("hijriDate", hijri(java.time.Instant.ofEpochMilli(e.start)
                .atZone(ZoneId.of(str(cl, "timezone", "Asia/Jakarta"))).toLocalDate()));
        o.addProperty("shareUrl", c.base + "share/event/" + e.id + "?ref=app");
        o.add("stats", eventStats(e));
        JsonArray us = new JsonArray();
        arr(e.src, "ustads").forEach(u -> us.add(ustad(c, u.getAsString())));
        o.add("ustads", us);
        if (detail) {
            List<String> nameList = new ArrayList<>();
            arr(e.src, "ustads").forEach(u -> nameList.add(str(ustads.get(u.getAsString()), "name", "")));
            String names = String.join(", ", nameList);
            o.addProperty("description", str(e.src, "description",
                    "<p><b>" + str(e.src, "title", "") + "</b>" + (names.isEmpty() ? "" : " bersama " + names) + ".</p>"));
            o.add("location", obj(e.src, "location") != null ? obj(e.src, "location") : obj(cl, "location"));
            JsonArray gallery = arr(e.src, "photoGallery");
            o.add("photoGallery", urls(c, gallery.size() > 0 || e.end > System.currentTimeMillis() ? gallery : arr(cl, "photoGallery")));
        }
        return o;
    }

    /** event.Stats: {goings, interests, shares, comments}. */
    private JsonObject eventStats(Event e) {
        JsonObject s = new JsonObject();
        s.addProperty("goings", num(e.src, "goings", 0) + set("going:" + e.id).size());
        s.addProperty("interests", num(e.src, "interests", 0) + set("interest:" + e.id).size());
        s.addProperty("shares", num(e.src, "shares", 0) + shares.getOrDefault(e.id, 0));
        s.addProperty("comments", comments.count(e.id));
        return s;
    }

    /**
     * stats/saas/event/{id}/{going|interest|share}, stats/saas/ustad/{id}/{follow|unfollow},
     * stats/saas/client/{id}/{follow|unfollow}: BaseResponse, status 1 on success, data = the new counters.
     */
    JsonObject stat(ReplacementServer.Call c, String kind, String id, String action, Accounts.Account user) {
        if (kind.equals("event")) {
            Event e = events.get(id);
            if (e == null) return fail("no such event: " + id);
            switch (action) {
                case "going": case "interest": set(action + ":" + id).add(user.id); break;
                case "ungoing": case "uninterest": set(action.substring(2) + ":" + id).remove(user.id); break;
                case "share": shares.merge(id, 1, Integer::sum); break;
                default: return fail("unknown event action: " + action);
            }
            return ok(eventStats(e));
        }
        boolean known = kind.equals("ustad") ? ustads.containsKey(id) : kind.equals("client") && clientById(id) != null;
        if (!known) return fail("no such " + kind + ": " + id);
        if (!action.equals("follow") && !action.equals("unfollow")) return fail("unknown action: " + action);
        Set<String> followers = set(kind + ":" + id);
        if (action.equals("follow")) followers.add(user.id); else followers.remove(user.id);
        JsonObject base = kind.equals("ustad") ? ustads.get(id) : clientById(id);
        JsonObject s = new JsonObject();
        s.addProperty(kind.equals("ustad") ? "followers" : "users", num(base, "followers", 0) + followers.size());
        s.addProperty("followed", followers.contains(user.id));
        return ok(s);
    }

    /** GET share/event/{id}: the page an event's shareUrl points at. */
    ReplacementServer.Reply sharePage(String id) {
        Event e = events.get(id);
        if (e == null) return ReplacementServer.Reply.json(404, fail("no such event: " + id));
        String title = str(e.src, "title", "").replace("<", "&lt;");
        String html = "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + java.time.Instant.ofEpochMilli(e.start) + "</p></body></html>";
        return new ReplacementServer.Reply(200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private Set<String> set(String key) {
        return sets.computeIfAbsent(key, k -> new HashSet<>());
    }

    private static JsonArray urls(ReplacementServer.Call c, JsonArray in) {
        JsonArray out = new JsonArray();
        in.forEach(u -> out.add(c.abs(u.getAsString())));
        return out;
    }

    /** Tabular (arithmetic) Islamic calendar date, e.g. "1 Ramadhan 1445 H". */
    static String hijri(LocalDate date) {
        long l = date.toEpochDay() + 2440588 - 1948440 + 10632;
        long n = (l - 1) / 10631;
        l = l - 10631 * n + 354;
        long j = ((10985 - l) / 5316) * ((50 * l) / 17719) + (l / 5670) * ((43 * l) / 15238);
        l = l - ((30 - j) / 15) * ((17719 * j) / 50) - (j / 16) * ((15238 * j) / 43) + 29;
        long m = (24 * l) / 709;
        long d = l - (709 * m) / 24;
        long y = 30 * n + j - 30;
        return d + " " + HIJRI_MONTHS[(int) m - 1] + " " + y + " H";
    }
}
