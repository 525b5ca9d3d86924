/*
 * WorkManager worker that reads the int input "method" (default 0) and passes it to
 * AzanPlayer.playDuePrayers on the main thread. doWork only posts that task, so it returns success
 * before playback runs, and the result never shows whether playback worked.
 */
package com.galvinex.solat.parytime;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import unnamed.Logger;

/**
 * AzanWorker
 */
public final class AzanWorker extends Worker {
    private final WorkerParameters params;
    private final Handler handler;

    public final Context getContext() {
        return this.context;
    }

    public final WorkerParameters getParams() {
        return params;
    }

    @Override
    public ListenableWorker.Result doWork() {
        // Posting makes playDuePrayers run on the main looper rather than on the worker thread.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Input without "method" gives 0.
                int method = AzanWorker.this.getParams().getInputData().getInt("method", 0);
                Logger.log("MplusService", "doWork: " + method);
                AzanPlayer.getInstance(AzanWorker.this.getContext()).playDuePrayers(AzanWorker.this.getContext(), method);
            }
        });
        ListenableWorker.Result result = ListenableWorker.Result.success();
        return result;
    }

    public AzanWorker(Context context, WorkerParameters params) {
        super(context, params);

        this.context = context;
        this.params = params;
        // The worker is built on a background thread without a looper, so posted work runs on the
        // main thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    private final Context context;

}
