// Stand-in for Play services' Tasks: tasks that are already complete.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(final TResult result) {
        return new Task<TResult>() {
            @Override public boolean isComplete() { return true; }

            @Override public boolean isSuccessful() { return true; }

            @Override public TResult getResult() { return result; }

            @Override public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
                // Runs on the caller's thread, where Play services posts the listener to the main
                // thread.
                listener.onComplete(this);
                return this;
            }
        };
    }
}
