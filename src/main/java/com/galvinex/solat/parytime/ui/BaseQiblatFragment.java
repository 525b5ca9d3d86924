/*
 * Fragment base that turns a QiblaCompass toward the qibla direction computed from the device
 * location. onViewCreated builds the compass, registers with EventBus and feeds the last stored
 * location into updateLocation; later LocationHolder events take the same path. updateLocation
 * stores the direction from QiblatUtils as the compass angle, attaches the subclass's compass view
 * and restarts the compass. Pausing stops it, resuming restarts it, and destroying the view stops
 * it and unregisters from EventBus. The compass must be built before getCompass and the other
 * lifecycle methods run, since those throw otherwise.
 */
package com.galvinex.solat.parytime.ui;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.galvinex.solat.common.fragment.BaseFragment;
import com.galvinex.solat.parytime.ui.qiblat.QiblaCompass;
import com.galvinex.solat.parytime.ui.qiblat.QiblatUtils;
import com.galvinex.solat.storage.GeneralStorage;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.LocationHolder;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseQiblatFragment extends BaseFragment {
    private Location lastLocation;

    /**
     * Throws an uninitialized-property exception if onViewCreated has not run yet.
     */
    public final QiblaCompass getCompass() {
        QiblaCompass compass = this.compass;
        if(compass == null) {
            Intrinsics.throwUninitializedPropertyAccessException("compass");
        }

        return compass;
    }


    public final void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
   }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Built first because updateLocation, called below and from events, dereferences it.
        this.compass = new QiblaCompass(this.getContext());
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
      GeneralStorage storage = this.mGeneralStorage;
      Intrinsics.checkExpressionValueIsNotNull(storage, "mGeneralStorage");
      // A null stored location leaves the compass without an angle or view until an event brings
      // one.
      this.updateLocation(storage.getLastKnownLocation());
   }

    /**
     * The compass stops listening while the screen is hidden; onResume starts it again once a
     * location has pointed it.
     */
    @Override
    public void onPause() {
      super.onPause();
      this.getCompass().stop();
   }

    @Override
    public void onResume() {
      super.onResume();
      // arrowView is set only by updateLocation, so before any location a resume leaves the
      // compass off.
      if(this.getCompass().arrowView != null) {
         this.getCompass().stop();
         this.getCompass().start();
      }
   }

    @Override
    public void onDestroyView() {
      super.onDestroyView();
      QiblaCompass compass = this.compass;
      if(compass == null) {
         Intrinsics.throwUninitializedPropertyAccessException("compass");
      }

      compass.stop();
      // Paired with the register in onViewCreated, so each view lifetime registers once.
      EventBus.getDefault().unregister(this);
      clearViewCache();
   }

    @Subscribe
   public final void onLocationChanged(LocationHolder event) {
      // Receives each posted LocationHolder while registered.
      Intrinsics.checkParameterIsNotNull(event, "event");
      this.updateLocation(event.location);
   }

    public void updateLocation(Location lastLocation) {
      this.lastLocation = lastLocation;
      if(lastLocation != null) {
         // The progress dialog closes only once a non-null location arrives.
         this.dismissProgressDialog();
         double angle = QiblatUtils.calculateDirection(lastLocation);
          QiblaCompass compass = this.compass;
         if(compass == null) {
            Intrinsics.throwUninitializedPropertyAccessException("compass");
         }

         compass.qiblaAngle = (float)angle;
         // If the subclass returns null, the angle is still stored but the compass is not started.
         View compassView = this.getCompassView();
         if(compassView != null) {
             compass = this.compass;
            if(compass == null) {
               Intrinsics.throwUninitializedPropertyAccessException("compass");
            }

            compass.arrowView = compassView;
             compass = this.compass;
            if(compass == null) {
               Intrinsics.throwUninitializedPropertyAccessException("compass");
            }

            // Stopping before starting restarts a running compass with the new angle and view.
            compass.stop();
             compass = this.compass;
            if(compass == null) {
               Intrinsics.throwUninitializedPropertyAccessException("compass");
            }

            compass.start();
         }
      }

   }

    public View findCachedView(int viewId) {
        if(this.viewCache == null) {
            viewCache = new HashMap();
        }

            View view = (View)this.viewCache.get(viewId);
         if(view == null) {
            View root = this.getView();
            if(root == null) {
               return null;
            }

            view = root.findViewById(viewId);
            viewCache.put(viewId, view);
         }

         return view;
    }

    /**
     * Supplies the view the compass rotates; null means none is ready.
     */
    public abstract View getCompassView();

    public void clearViewCache() {
        if(this.viewCache != null) {
            viewCache.clear();
        }

   }

    private HashMap viewCache;
    public QiblaCompass compass;
}
