// Stands in for the account, token, device and push-registration services of the app's API hosts
// (ApiUrls.idApiUrl / defaultApiUrl): user/auth/login, user/auth/token, user/api/*,
// system/saas/device/init, push/saas/api/register. State is in memory only.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import static stubs.server.ReplacementServer.fail;
import static stubs.server.ReplacementServer.ok;

final class Accounts {
    /** Access tokens live this long unless {@link #expireAccessTokens()} ends them sooner. */
    static final long ACCESS_TTL_MILLIS = 24L * 3600 * 1000;

    static final class Account {
        String id, provider, nickName, email = "", picture = "files/img/avatar.png";
        String gender = "U", birthday = "", country = "";
    }

    private final Map<String, Account> bySocial = new HashMap<>();
    private final Map<String, Account> byId = new HashMap<>();
    private final Map<String, String> accessOwner = new HashMap<>();
    private final Map<String, Long> accessExpiry = new HashMap<>();
    private final Map<String, String> refreshOwner = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    final Map<String, JsonObject> pushRegistrations = new HashMap<>();

    /** The account behind a bearer token, or null when the token is empty, unknown or expired. */
    Account authenticate(String token) {
        if (token == null || token.isEmpty()) return null;
        Long expiry = accessExpiry.get(token);
        if (expiry == null || expiry < System.currentTimeMillis()) return null;
        return byId.get(accessOwner.get(token));
    }

    void expireAccessTokens() {
        accessExpiry.replaceAll((k, v) -> 0L);
    }

    /** POST user/auth/login {socialAuth, socialProvider, socialToken}: one account per provider+token. */
    JsonObject login(ReplacementServer.Call c) {
        Account a = account(c);
        if (a == null) return fail("socialProvider and socialToken are required");
        String refresh = "rt-" + UUID.randomUUID();
        refreshOwner.put(refresh, a.id);
        return loginData(c, a, issueAccess(a), refresh);
    }

    /** POST user/api/login (BaseLoginActivity's older form): data is the user object itself. */
    JsonObject legacyLogin(ReplacementServer.Call c) {
        Account a = account(c);
        return a == null ? fail("socialProvider and socialToken are required") : ok(detail(c, a));
    }

    /** POST user/auth/token {refresh_token}: a new access token; an unknown refresh token gets status 0, never 403. */
    JsonObject refresh(ReplacementServer.Call c) {
        String refresh = c.str("refresh_token");
        Account a = refresh == null ? null : byId.get(refreshOwner.get(refresh));
        if (a == null) return fail("invalid refresh token");
        if (!c.bearer.isEmpty()) revoke(c.bearer);
        return loginData(c, a, issueAccess(a), refresh);
    }

    /** POST user/api/update {uid, nickName, gender, birthday, country}. */
    JsonObject update(ReplacementServer.Call c) {
        Account a = authenticate(c.bearer);
        if (a == null) a = byId.get(c.str("uid", ""));
        if (a == null) return fail("unknown user");
        a.nickName = c.str("nickName") != null ? c.str("nickName") : a.nickName;
        a.gender = c.str("gender") != null ? c.str("gender") : a.gender;
        a.birthday = c.str("birthday") != null ? c.str("birthday") : a.birthday;
        a.country = c.str("country") != null ? c.str("country") : a.country;
        return ok(detail(c, a));
    }

    /** POST user/api/logout {uid}: ends every token of that user (the caller sends no bearer token). */
    JsonObject logout(ReplacementServer.Call c) {
        Account a = authenticate(c.bearer);
        String uid = a != null ? a.id : c.str("uid", "");
        for (Map<String, String> owners : java.util.List.of(accessOwner, refreshOwner)) {
            for (Iterator<Map.Entry<String, String>> it = owners.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> e = it.next();
                if (e.getValue().equals(uid)) {
                    accessExpiry.remove(e.getKey());
                    it.remove();
                }
            }
        }
        return ok();
    }

    /** POST system/saas/device/init {deviceId = Android id}: data.token is the device id to store. */
    JsonObject deviceInit(ReplacementServer.Call c) {
        String androidId = c.str("deviceId", "");
        String key = androidId.isEmpty() ? UUID.randomUUID().toString() : androidId;
        String token = devices.computeIfAbsent(key, k -> "dev-" + UUID.nameUUIDFromBytes(k.getBytes()).toString().substring(0, 13));
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        return ok(data);
    }

    /** POST push/saas/api/register {token, provider, deviceId}. */
    JsonObject pushRegister(ReplacementServer.Call c) {
        String token = c.str("token", "");
        JsonObject reg = new JsonObject();
        reg.addProperty("token", token);
        reg.addProperty("provider", c.str("provider", ""));
        reg.addProperty("uid", c.str("uid", ""));
        pushRegistrations.put(c.str("deviceId", "") + "|" + token, reg);
        return ok();
    }

    private Account account(ReplacementServer.Call c) {
        String provider = c.str("socialProvider", "").trim();
        String token = c.str("socialToken", "").trim();
        if (provider.isEmpty() || token.isEmpty()) return null;
        return bySocial.computeIfAbsent(provider.toLowerCase() + "\n" + token, k -> {
            int n = byId.size() + 1;
            Account a = new Account();
            a.id = "usr-" + n;
            a.provider = provider;
            a.nickName = Character.toUpperCase(provider.charAt(0)) + provider.substring(1).toLowerCase() + " User " + n;
            byId.put(a.id, a);
            return a;
        });
    }

    private String issueAccess(Account a) {
        String token = "at-" + UUID.randomUUID();
        accessOwner.put(token, a.id);
        accessExpiry.put(token, System.currentTimeMillis() + ACCESS_TTL_MILLIS);
        return token;
    }

    private void revoke(String token) {
        accessOwner.remove(token);
        accessExpiry.remove(token);
    }

    /** LoginResponse: data = LoginData {access_token, expires_in, refresh_token, token_type, detail}. */
    private JsonObject loginData(ReplacementServer.Call c, Account a, String access, String refresh) {
        JsonObject d = new JsonObject();
        d.addProperty("access_token", access);
        d.addProperty("expires_in", ACCESS_TTL_MILLIS / 1000);
        d.addProperty("refresh_token", refresh);
        d.addProperty("token_type", "Bearer");
        d.add("detail", detail(c, a));
        JsonObject r = ok(d);
        r.addProperty("access_token", access); // RefreshTokenResponse's top-level form too
        return r;
    }

    /** galvinex.com.common.account.UserInfo field names. */
    private static JsonObject detail(ReplacementServer.Call c, Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("id", a.id);
        u.addProperty("email", a.email);
        u.addProperty("nickName", a.nickName);
        u.addProperty("picture", c.abs(a.picture));
        u.addProperty("gender", a.gender);
        u.addProperty("birthday", a.birthday);
        u.addProperty("country", a.country);
        u.addProperty("flags", 0);
        return u;
    }
}
