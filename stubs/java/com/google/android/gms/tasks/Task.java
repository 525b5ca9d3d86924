// Stand-in for Play services' Task (Google's servers can't be had here): the Firebase stand-ins'
// tasks are complete when returned (see Tasks.forResult).
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    /** The listener is called at once when the task is already complete. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
