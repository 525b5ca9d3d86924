/*
 * Keeps the signed-in user's profile in the "user" SharedPreferences and mirrors the user id to
 * PushManager. save writes the id plus six profile strings, load rebuilds a UserInfo from them,
 * and clear empties both.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import common.config.PushManager;
import galvinex.com.common.account.UserInfo;

public final class UserSessionStore {
    private final SharedPreferences prefs;

    public UserSessionStore(final Context context) {
        this.prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public final void clear() {
        new PushManager().setUserId("");
        this.prefs.edit().clear().apply();
    }

    public final void save(final UserInfo user) {
        new PushManager().setUserId(user.id);
        // apply writes to disk in the background, but a load right after still sees the new values
        // in memory.
        this.prefs.edit().putString("id", user.id).putString("name", user.nickName).putString("profile", user.picture)
                .putString("birthday", user.birthday).putString("gender", user.gender)
                .putString("country", user.country).putString("pgcId", user.pgcId).apply();
    }

    public final UserInfo load() {
        // The "id" key marks a saved session: without it load returns null, and any other missing
        // field reads as "".
        if (this.prefs.contains("id")) {
            final UserInfo userInfo = new UserInfo();
            userInfo.id = this.prefs.getString("id", "");
            userInfo.nickName = this.prefs.getString("name", "");
            userInfo.picture = this.prefs.getString("profile", "");
            userInfo.pgcId = this.prefs.getString("pgcId", "");
            userInfo.country = this.prefs.getString("country", "");
            userInfo.gender = this.prefs.getString("gender", "");
            userInfo.birthday = this.prefs.getString("birthday", "");
            return userInfo;
        }
        return null;
    }
}
