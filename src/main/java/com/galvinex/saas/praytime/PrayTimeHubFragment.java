/*
 * Shows the current prayer's name and time, a countdown, the city line and a Qibla compass on one
 * screen, built on the shared prayer-time base fragment. The base class drives showPrayTime,
 * onPrayTimeUpdate, getCompassView and updateLocation. EventBus subscribers refresh the city on an
 * AddressHolder event and redraw the current prayer on a PrayTimesHolder event. Views are looked
 * up through findCachedView, whose map is emptied when the view is destroyed, and tapping the time
 * row opens PrayTimeListFragment.
 */
package com.galvinex.saas.praytime;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvinex.mg.saas.R;
import com.galvinex.solat.home.entity.PrayTimeEntity;
import com.galvinex.solat.parytime.PrayTimeAccess;
import com.galvinex.solat.parytime.ui.BasePrayTimeFragmennt;
import com.galvinex.solat.parytime.ui.qiblat.QiblatUtils;

import galvinex.com.common.base.ActivityLauncher;

import java.util.HashMap;
import java.util.TreeSet;

import org.greenrobot.eventbus.Subscribe;

import unnamed.AddressHolder;
import unnamed.PrayTimeNotificationFactory;
import unnamed.PrayTimesHolder;
import unnamed.TimeUtils;

public final class PrayTimeHubFragment extends BasePrayTimeFragmennt {
  /**
   * Rotation animator for the compass pointer; it stays null until the first non-null location,
   * which is how updateLocation tells the first fix from later ones.
   */
  private ObjectAnimator compassAnimator;
  /**
   * Maps view ids to views found under the fragment's root. findCachedView creates it lazily, and
   * onDestroyView empties it so a recreated view never gets views from the old hierarchy.
   */
  private HashMap viewCache;

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_pray_time_saas;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    TextView cityView = (TextView)this.findCachedView(R.id.pray_time_city_tv);
    String lastKnownZone = this.mGeneralStorage.getLastKnownZone();
    String country = this.mGeneralStorage.getCountry();
    // Initial city text from stored values: zone Z and country C give "Z, C". onAddressLoaded
    // later replaces it and uses " - " as the separator.
    cityView.setText((CharSequence)(lastKnownZone + ", " + country));
    ((LinearLayout)this.findCachedView(R.id.pray_time_time_layout)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        Context context = PrayTimeHubFragment.this.getContext();
        ActivityLauncher.open(context, PrayTimeListFragment.class, 34, null);
      }
    }));
    this.startPeriodicUpdate();
  }

  @Override
  public void onPrayTimeUpdate(PrayTimeEntity prayTime) {
    super.onPrayTimeUpdate(prayTime);
    // Only a positive result is written; zero or a negative value leaves the countdown text as it
    // was. The null check covers a destroyed view, since findCachedView returns null once
    // getView() is null.
    int secondsFromStartDay = TimeUtils.toSeconds(prayTime.value);
    if(secondsFromStartDay > 0) {
      TextView countdownView = (TextView)this.findCachedView(R.id.pray_time_countdown_tv);
      if(countdownView != null) {
        countdownView.setText((CharSequence)TimeUtils.formatSeconds(secondsFromStartDay));
      }
    }

  }

  @Override
  public void showPrayTime(PrayTimeEntity current, TreeSet<PrayTimeEntity> prayTimes, boolean animate) {
    TextView valueView = (TextView)this.findCachedView(R.id.pray_time_value_tv);
    Context context = this.getContext();
    // The shown name is derived from the prayer key through the notification factory, while the
    // time view gets the entity's raw value string.
    CharSequence text = (new PrayTimeNotificationFactory()).getPrayerName(context, current.key);
    valueView.setText(text);
    TextView timeView = (TextView)this.findCachedView(R.id.pray_time_time_tv);
    text = (CharSequence)current.value;
    timeView.setText(text);
  }

  @Override
  public View getCompassView() {
    return (View)((ImageView)this.findCachedView(R.id.compass_base));
  }

  @Subscribe
  @SuppressLint({"SetTextI18n"})
  public final void onAddressLoaded(final AddressHolder event) {
    // The null check lets this event arrive after the view is gone without touching a missing
    // view.
    final TextView cityView = (TextView)this.findCachedView(R.id.pray_time_city_tv);
    if(cityView != null) {
      final CharSequence text = event.getAddress().getZone() + " - " + event.getAddress().getCountry();
      cityView.setText(text);
    }

  }

  @Subscribe
  public final void onPrayTimeEvent(final PrayTimesHolder event) {
    // The progress dialog is dismissed on every PrayTimesHolder event, but the times are redrawn
    // only when the reader has a current prayer, and then without animation.
    this.dismissProgressDialog();
    PrayTimeEntity current = PrayTimeAccess.reader.getCurrent();
    if(current != null) {
      this.displayTime(current, event.prayTimes, false);
    }

  }

  @Override
  public void updateLocation(Location location) {
    this.setLastLocation(location);
    if(location != null) {
      this.dismissProgressDialog();
      // The computed bearing becomes the end angle of the pointer's rotation, which starts from 0.
      double direction = QiblatUtils.calculateDirection(location);
      boolean firstTime = this.compassAnimator == null;
      if(!firstTime) {
        // On later fixes, any animation on the compass arrow view left from the previous fix is
        // cleared first.
        this.getCompass().arrowView.clearAnimation();
      }

      this.compassAnimator = ObjectAnimator.ofFloat((ImageView)this.findCachedView(R.id.compass_pointer), "rotation", new float[]{0.0F, (float)direction});
      // The arrow view handed to the compass is the whole compass group, not the pointer that the
      // animator rotates.
      this.getCompass().arrowView = this.findCachedView(R.id.compass_groupview);
      // Only the first fix plays the one-second sweep; on later fixes the animator is replaced but
      // not started.
      if(firstTime) {
        this.compassAnimator.setDuration(1000L);
        this.compassAnimator.start();
      }

      // The compass is stopped before it is started again on every fix.
      this.getCompass().stop();
      this.getCompass().start();
    }

  }

  @Override
  public void clearViewCache() {
    HashMap cache = this.viewCache;
    if(cache != null) {
      cache.clear();
    }

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.clearViewCache();
  }

  /**
   * On a miss, looks the id up under getView() and stores the result. While getView() is null,
   * before the view exists or after onDestroyView, it returns null; an id not in the layout is
   * stored as null and searched again on the next call.
   */
  @Override
  public View findCachedView(int id) {
    if(this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    HashMap cache = this.viewCache;
    View view = (View)cache.get(Integer.valueOf(id));
    if(view == null) {
      View root = this.getView();
      if(root == null) {
        return null;
      }

      view = root.findViewById(id);
      cache.put(Integer.valueOf(id), view);
    }

    return view;
  }
}
