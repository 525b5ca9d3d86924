/*
 * ListenableWorker that refreshes prayer times. startWork creates a new SettableFuture, starts a
 * PrayTimeService with location updates and registers a cleanup callback. The work counts as
 * running until the service calls that callback, which stops location updates and completes the
 * future with success. The future field is the state that startWork and the callback share, so it
 * must be created before the service starts.
 */
package com.galvinex.solat.parytime;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;
import com.galvinex.solat.service.LocationUpdatesKt;
import com.galvinex.solat.service.PrayTimeService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import unnamed.Analytics;
import unnamed.Logger;

/**
 * PrayTimeRefreshWorker
 */
public final class PrayTimeRefreshWorker extends ListenableWorker {
    private final Context context;
    private final WorkerParameters params;
    private final String TAG = "PrayTimeRefreshWorker";
    /**
     * Set freshly in each startWork before reloadPrayTime, so the callback completes the future of
     * the current run.
     */
    private SettableFuture<ListenableWorker.Result> future;

    public final String getTag() {
        return this.TAG;
    }

    /**
     * SettableFuture belongs to WorkManager's restricted API, which is why the lint check is
     * suppressed.
     */
    @Override
    @SuppressLint({"RestrictedApi"})
    public ListenableFuture<ListenableWorker.Result> startWork() {
        future = SettableFuture.create();
        // Returns as soon as the service starts. Location updates go on until the cleanup callback
        // runs, which also finishes the work.
        this.reloadPrayTime(this.context);
        return future;
    }

    private final void reloadPrayTime(Context context) {
        Analytics.reportEvent(context, "reloadPrayTimeWithWorker");
        // A new service per run; only this run's callback stops its location updates.
        PrayTimeService prayTimeService = new PrayTimeService(context);
        prayTimeService.start();
        Logger.log(this.TAG, "startLocationUpdates");
        LocationUpdatesKt.startLocationUpdates(prayTimeService);

        // Implements the Kotlin Function0 interface by extending Lambda, so the callback can be
        // passed to the Kotlin setter; super(0) declares that it takes no arguments.
        final class ReloadCallback extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                this.cleanup();
                return Unit.INSTANCE;
            }

            public final void cleanup() {
                Logger.log(PrayTimeRefreshWorker.this.getTag(), "destroy");
                prayTimeService.stopLocationUpdates();
                // A future can be set only once, so later calls to the callback do not change the
                // result.
                future.set(ListenableWorker.Result.success());
            }

            ReloadCallback() {
                super(0);
            }
        }

        // Registered after the service and its location updates have started; until the service
        // calls it, the work stays running.
        prayTimeService.setCleanupCallback(new ReloadCallback());
    }

    public PrayTimeRefreshWorker(Context context, WorkerParameters params) {
        super(context, params);

        this.context = context;
        this.params = params;
    }

}
