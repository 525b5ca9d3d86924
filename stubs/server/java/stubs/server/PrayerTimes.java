// Stands in for the prayer-time service on ApiUrls.apiUrl (solat/info, resource/adzan) and for the
// place search the place picker calls (place/search, the job of the missing
// com.galvinex.solat.place.MapboxAutoCompleteAdapter). Places, methods and the azan sound list
// come from data/praytime.json; the times are computed, not stored.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static java.lang.Math.abs;
import static java.lang.Math.floor;
import static stubs.server.ReplacementServer.arr;
import static stubs.server.ReplacementServer.num;
import static stubs.server.ReplacementServer.obj;
import static stubs.server.ReplacementServer.ok;
import static stubs.server.ReplacementServer.str;

final class PrayerTimes {
    /** Date forms accepted in "date"; solatDate is written back in the form that was sent. */
    private static final String[] DATE_FORMS = {"yyyy-MM-dd", "dd-MM-yyyy", "yyyyMMdd", "dd/MM/yyyy", "yyyy/MM/dd"};

    static final class Place {
        String name, state, zone, country, tz;
        double lat, lng;
    }

    private final List<Place> places = new ArrayList<>();
    private final JsonObject methods;
    private final JsonArray sounds;
    private final String soundsModified;

    PrayerTimes(JsonObject data) {
        for (JsonElement e : arr(data, "places")) {
            JsonObject o = e.getAsJsonObject();
            Place p = new Place();
            p.name = str(o, "name");
            p.state = str(o, "state");
            p.zone = str(o, "zone");
            p.country = str(o, "country");
            p.tz = str(o, "tz");
            p.lat = o.get("lat").getAsDouble();
            p.lng = o.get("lng").getAsDouble();
            places.add(p);
        }
        methods = obj(data, "methods");
        sounds = arr(data, "sounds");
        soundsModified = str(data, "soundsModified", "");
    }

    /**
     * POST solat/info {coordinate {lat, long}, date, period, country, locName {state, zone}}:
     * {status, location, method, timezone, address {country, state, zone}, solatTimesList
     * [{solatDate, imsak, subuh, syuruk, zohor, asar, maghrib, isyak}]}, times "HH:mm" (24 h,
     * local time of the place), one entry per day for `period` days from `date`.
     */
    JsonObject info(ReplacementServer.Call c) {
        JsonObject coord = obj(c.body, "coordinate");
        double lat = Double.NaN, lng = Double.NaN;
        try {
            lat = Double.parseDouble(str(coord, "lat"));
            lng = Double.parseDouble(str(coord, "long"));
        } catch (RuntimeException ignored) {
            // no usable coordinate: fall back to the place name
        }
        Place place = Double.isNaN(lat) || Double.isNaN(lng) ? null : nearest(lat, lng);
        if (place == null) {
            JsonObject loc = obj(c.body, "locName");
            place = byName(str(loc, "zone", ""), str(loc, "state", ""));
            if (place != null) {
                lat = place.lat;
                lng = place.lng;
            }
        }
        JsonObject r = ok();
        if (place == null) {
            r.addProperty("status", 0);
            r.addProperty("msg", "unknown place");
            r.add("solatTimesList", new JsonArray());
            return r;
        }
        ZoneId zone = ZoneId.of(place.tz);
        boolean far = distanceKm(lat, lng, place.lat, place.lng) > 1500;
        if (far) {
            try {
                zone = ZoneId.of(c.str("timezone", ""));
            } catch (RuntimeException ignored) {
                // keep the nearest place's zone
            }
        }
        String dateText = c.str("date", "");
        DateTimeFormatter form = DateTimeFormatter.ofPattern(DATE_FORMS[0], Locale.ENGLISH);
        LocalDate date = LocalDate.now(zone);
        for (String f : DATE_FORMS) {
            try {
                DateTimeFormatter fmt = DateTimeFormatter.ofPattern(f, Locale.ENGLISH);
                date = LocalDate.parse(dateText, fmt);
                form = fmt;
                break;
            } catch (RuntimeException ignored) {
                // try the next form
            }
        }
        JsonObject m = method(far ? "default" : place.country);
        JsonArray list = new JsonArray();
        int period = Math.max(1, Math.min(31, num(c.body, "period", 1)));
        for (int i = 0; i < period; i++) {
            LocalDate d = date.plusDays(i);
            double tz = zone.getRules().getOffset(d.atTime(12, 0).atZone(zone).toInstant()).getTotalSeconds() / 3600.0;
            double[] t = compute(d, lat, lng, tz, m);
            int ih = num(m, "ihtiyat", 0);
            JsonObject day = new JsonObject();
            day.addProperty("solatDate", d.format(form));
            day.addProperty("imsak", hhmm(t[0], ih - num(m, "imsak", 10)));
            day.addProperty("subuh", hhmm(t[0], ih));
            day.addProperty("syuruk", hhmm(t[1], -ih));
            day.addProperty("zohor", hhmm(t[2], ih));
            day.addProperty("asar", hhmm(t[3], ih));
            day.addProperty("maghrib", hhmm(t[4], ih));
            day.addProperty("isyak", hhmm(t[5], ih));
            list.add(day);
        }
        r.addProperty("location", place.name);
        r.addProperty("method", str(m, "name", ""));
        r.addProperty("timezone", zone.getId());
        JsonObject address = new JsonObject();
        address.addProperty("country", place.country);
        address.addProperty("state", place.state);
        address.addProperty("zone", place.zone);
        r.add("address", address);
        r.add("solatTimesList", list);
        return r;
    }

    /** POST resource/adzan {lastModifiedDate}: {status, lastModifiedDate, contents [{name, url, type}]}; empty contents when up to date. */
    JsonObject sounds(ReplacementServer.Call c) {
        JsonObject r = ok();
        r.addProperty("lastModifiedDate", soundsModified);
        JsonArray contents = new JsonArray();
        if (!soundsModified.equals(c.str("lastModifiedDate"))) {
            for (JsonElement e : sounds) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                s.addProperty("url", c.abs(str(s, "url")));
                contents.add(s);
            }
        }
        r.add("contents", contents);
        return r;
    }

    /** GET place/search?q=TEXT: {status, data [{name, state, zone, country, lat, lng}]}, at most 10, every word must match. */
    JsonObject search(ReplacementServer.Call c) {
        String q = c.query.getOrDefault("q", c.str("q", "")).toLowerCase(Locale.ROOT).trim();
        List<Place> hits = new ArrayList<>();
        String[] words = q.split("[\\s,]+");
        for (Place p : places) {
            String text = (p.name + " " + p.zone + " " + p.state + " " + p.country).toLowerCase(Locale.ROOT);
            boolean all = !q.isEmpty();
            for (String w : words) all &= text.contains(w);
            if (all) hits.add(p);
        }
        hits.sort(Comparator.comparing((Place p) -> !p.name.toLowerCase(Locale.ROOT).startsWith(words[0])).thenComparing(p -> p.name));
        JsonArray out = new JsonArray();
        for (Place p : hits.subList(0, Math.min(10, hits.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("name", p.name);
            o.addProperty("state", p.state);
            o.addProperty("zone", p.zone);
            o.addProperty("country", p.country);
            o.addProperty("lat", p.lat);
            o.addProperty("lng", p.lng);
            out.add(o);
        }
        return ok(out);
    }

    private Place nearest(double lat, double lng) {
        Place best = null;
        for (Place p : places) if (best == null || distanceKm(lat, lng, p.lat, p.lng) < distanceKm(lat, lng, best.lat, best.lng)) best = p;
        return best;
    }

    private Place byName(String zone, String state) {
        for (Place p : places) if (!zone.isEmpty() && (p.zone.equalsIgnoreCase(zone) || p.name.equalsIgnoreCase(zone))) return p;
        for (Place p : places) if (!state.isEmpty() && p.state.equalsIgnoreCase(state)) return p;
        return null;
    }

    private JsonObject method(String country) {
        JsonObject m = obj(methods, country == null ? "" : country);
        return m != null ? m : obj(methods, "default");
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(dsin((lat2 - lat1) / 2), 2) + dcos(lat1) * dcos(lat2) * Math.pow(dsin((lng2 - lng1) / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- sun position and prayer times (the published PrayTimes.org astronomical method) ----

    /** Hours (local time) of fajr, sunrise, dhuhr, asr, sunset (maghrib), isha; NaN where the sun never reaches the angle. */
    static double[] compute(LocalDate d, double lat, double lng, double tz, JsonObject m) {
        double jd = julian(d.getYear(), d.getMonthValue(), d.getDayOfMonth()) - lng / (15 * 24.0);
        double fajr = m.get("fajr").getAsDouble(), isha = m.get("isha").getAsDouble();
        int asrFactor = num(m, "asr", 1);
        double[] t = {5, 6, 12, 13, 18, 18};
        for (int i = 0; i < 2; i++) {
            double[] p = new double[6];
            for (int k = 0; k < 6; k++) p[k] = t[k] / 24;
            t = new double[]{angleTime(jd, lat, fajr, p[0], true), angleTime(jd, lat, 0.833, p[1], true), midDay(jd, p[2]),
                    asr(jd, lat, asrFactor, p[3]), angleTime(jd, lat, 0.833, p[4], false), angleTime(jd, lat, isha, p[5], false)};
        }
        for (int k = 0; k < 6; k++) t[k] += tz - lng / 15;
        return t;
    }

    static double julian(int y, int mo, int d) {
        if (mo <= 2) {
            y--;
            mo += 12;
        }
        double a = floor(y / 100.0);
        double b = 2 - a + floor(a / 4);
        return floor(365.25 * (y + 4716)) + floor(30.6001 * (mo + 1)) + d + b - 1524.5;
    }

    /** {declination (deg), equation of time (hours)} for a Julian date. */
    private static double[] sun(double jd) {
        double n = jd - 2451545.0;
        double g = fix(357.529 + 0.98560028 * n, 360);
        double q = fix(280.459 + 0.98564736 * n, 360);
        double l = fix(q + 1.915 * dsin(g) + 0.020 * dsin(2 * g), 360);
        double e = 23.439 - 0.00000036 * n;
        double ra = Math.toDegrees(Math.atan2(dcos(e) * dsin(l), dcos(l))) / 15;
        return new double[]{Math.toDegrees(Math.asin(dsin(e) * dsin(l))), q / 15 - fix(ra, 24)};
    }

    private static double midDay(double jd, double t) {
        return fix(12 - sun(jd + t)[1], 24);
    }

    private static double angleTime(double jd, double lat, double angle, double t, boolean beforeNoon) {
        double decl = sun(jd + t)[0];
        double x = (-dsin(angle) - dsin(decl) * dsin(lat)) / (dcos(decl) * dcos(lat));
        double span = Math.toDegrees(Math.acos(x)) / 15;
        return midDay(jd, t) + (beforeNoon ? -span : span);
    }

    private static double asr(double jd, double lat, int factor, double t) {
        double decl = sun(jd + t)[0];
        double angle = -Math.toDegrees(Math.atan(1 / (factor + Math.tan(Math.toRadians(abs(lat - decl))))));
        return angleTime(jd, lat, angle, t, false);
    }

    private static String hhmm(double hours, int plusMinutes) {
        if (Double.isNaN(hours)) return null;
        int min = Math.floorMod((int) Math.round(hours * 60) + plusMinutes, 1440);
        return String.format(Locale.ROOT, "%02d:%02d", min / 60, min % 60);
    }

    private static double fix(double a, double b) {
        a = a - b * floor(a / b);
        return a < 0 ? a + b : a;
    }

    private static double dsin(double d) {
        return Math.sin(Math.toRadians(d));
    }

    private static double dcos(double d) {
        return Math.cos(Math.toRadians(d));
    }
}
