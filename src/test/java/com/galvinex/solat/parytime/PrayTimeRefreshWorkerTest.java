/*
 * Tests PrayTimeRefreshWorker in the ":azan" process with no prayer times stored yet. runWorker
 * builds the worker by hand and returns the future from its startWork. The first run has to fetch
 * times for the device's last known location, so the future completes later. It must finish with
 * location updates stopped and nothing subscribed to CurrentLocation. A second run, with current
 * times for the same place, must complete at once.
 */
package com.galvinex.solat.parytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.galvinex.saas.Idle;
import com.galvinex.solat.storage.GeneralStorage;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CurrentLocation;

@RunWith(RobolectricTestRunner.class)
public class PrayTimeRefreshWorkerTest {
    private Application app;

    @Before
    public void setUp() {
        // No times are fetched in set-up, so the first worker run finds no current prayer time.
        app = AzanDevice.startAzanProcess();
    }

    @After
    public void tearDown() {
        AzanDevice.stop();
    }

    private ListenableFuture<ListenableWorker.Result> runWorker() {
        // Each run gets its own single-thread executor, used both for the background work and for
        // WorkManager's task executor.
        Executor executor = Executors.newSingleThreadExecutor();
        // The worker is tagged PrayTime, the tag its refresh jobs use, and receives empty input
        // data.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.singletonList("PrayTime"),
                new WorkerParameters.RuntimeExtras(), 0, executor, new WorkManagerTaskExecutor(executor),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        // The default factory instantiates the worker class by name, as WorkManager would.
        ListenableWorker worker = WorkerFactory.getDefaultWorkerFactory()
                .createWorkerWithDefaultFallback(app, PrayTimeRefreshWorker.class.getName(), params);
        return worker.startWork();
    }

    @Test
    public void refreshFetchesTimesWhenNoneIsCurrentThenFinishesAndStopsLocationUpdates() throws Exception {
        // Location permission is granted, and a last known network position is set in Surabaya for
        // the worker to read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(-7.2575);
        here.setLongitude(112.7521);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        ListenableFuture<ListenableWorker.Result> work = runWorker();
        // The future must still be pending straight after startWork, because the times are fetched
        // asynchronously.
        assertFalse("waits for the times", work.isDone());
        Idle.until("refresh work done", work::isDone);
        assertEquals(ListenableWorker.Result.success(), work.get());
        // The stored zone and a Subuh row show that the Surabaya times were fetched and stored.
        assertEquals("Kota Surabaya", new GeneralStorage(app).getLastKnownZone());
        assertNotNull(AzanDevice.today("subuh"));
        // The worker must unregister its location listeners and its EventBus subscriber when it
        // finishes.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(CurrentLocation.class));

        // a current prayer time and the same place: nothing is due, the work finishes at once
        assertTrue(runWorker().isDone());
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }
}
