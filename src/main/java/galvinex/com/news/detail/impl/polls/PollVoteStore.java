/*
 * Remembers, for each post, which option the user voted for, in the private preferences file named
 * polls.
 */
package galvinex.com.news.detail.impl.polls;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class PollVoteStore {
    private final Context context;
    private final SharedPreferences prefs;

    public PollVoteStore(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        // Mode 0 is MODE_PRIVATE.
        this.prefs = this.context.getSharedPreferences("polls", 0);
    }

    public final int getVote(String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        // -1 means no vote is stored, which matches the helper's not-voted value.
        return this.prefs.getInt("vote-" + id, -1);
    }

    public final void saveVote(String id, int vote) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        // apply writes in the background, so the call returns before the value reaches disk.
        this.prefs.edit().putInt("vote-" + id, vote).apply();
    }
}
