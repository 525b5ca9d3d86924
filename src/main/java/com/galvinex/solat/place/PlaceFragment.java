/*
 * Lets the user pick a place from an autocomplete field backed by the Mapbox adapter and applies
 * it as the manual location. The "from" launch argument picks how the screen exits. From settings,
 * a selection shows a loading dialog, and the activity closes only when a PrayTimesHolder event
 * arrives through EventBus; from any other source the activity finishes right after the pick. The
 * fragment registers with EventBus in onCreateView and unregisters in onDestroyView. saveAddress
 * writes country, state and zone to storage before posting an AddressHolder.
 */
package com.galvinex.solat.place;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.galvinex.praytime.R;
import com.galvinex.solat.common.fragment.BaseFragment;
import com.galvinex.solat.service.AzanReport;
import com.galvinex.solat.service.SimpleAddress;
import com.galvinex.solat.storage.GeneralStorage;

import galvinex.com.common.base.ActivityLauncher;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AddressHolder;
import unnamed.CurrentLocation;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.PrayTimesHolder;

public final class PlaceFragment extends BaseFragment {

    private ProgressDialog p_progressDialog;

    /**
     * Defaults to FROM_SETTINGS and is overwritten from the "from" argument in onCreateView.
     */
    private int p_source = FROM_SETTINGS;

    private boolean locationRequested = false;

    private HashMap viewCache;

    public static final Companion Companion = new Companion(null);

    /** Opens the place picker with the default source, FROM_SPLASH. */
    public static void start(Context context) {
        Companion.start(context, FROM_SPLASH);
    }

    public final boolean isLocationRequested() {
        return locationRequested;
    }

    public final int getSource() {
        return p_source;
    }

    public final void setProgressDialog(ProgressDialog progressDialog) {
        p_progressDialog = progressDialog;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The static Companion field is built through this constructor with a null marker, which
         * it ignores.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final int getFromSplash() {
            return FROM_SPLASH;
        }

        public final int getFromSettings() {
            return FROM_SETTINGS;
        }

        /**
         * Start place fragment.
         * @param from where to start this fragment. Can be {@link PlaceFragment#FROM_SPLASH} or {@link PlaceFragment#FROM_SETTINGS}
         */
        public final void start(Context context, int from) {
            Bundle args = new Bundle();
            args.putInt("from", from);
            ActivityLauncher.open(context, PlaceFragment.class, 0, args);
        }

        // Default-argument bridge: bit 2 of the mask means "from" was left out and FROM_SPLASH is used.
        public static void start$default(Companion companion, Context context, int from, int mask, Object marker) {
            companion.start(context, (mask & 2) != 0 ? companion.getFromSplash() : from);
        }
    }

    /**
     * Source codes passed as the "from" argument: 1 makes a pick close the activity at once, 2
     * makes it wait for prayer times behind a loading dialog.
     */
    private static int FROM_SPLASH = 1;
    private static int FROM_SETTINGS = 2;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView; EventBus rejects registering the same
        // subscriber twice, so a recreated view must find this fragment unregistered.
        EventBus.getDefault().unregister(this);
        clearViewCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Arguments must be present; a fragment created without them fails here with a null
        // pointer.
        Bundle args = getArguments();
        p_source = args.getInt("from", FROM_SETTINGS);
        return inflater.inflate(R.layout.fragment_place_input, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        final MapboxAutoCompleteAdapter adapter = new MapboxAutoCompleteAdapter(context, R.layout.autocomplete_list_text);
        AutoCompleteTextView p_placeTv = view.findViewById(R.id.autoPlaceTv);
        // Suggestions are requested only after at least three characters are typed.
        p_placeTv.setThreshold(3);
        p_placeTv.setAdapter(adapter);
        p_placeTv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Automatic location is switched off even when getPlace returns null, but then no
                // address, location or report is posted.
                PlaceInfo place = adapter.getPlace(position);
                if (!isLocationRequested()) {
                    GeneralStorage storage = new GeneralStorage(getContext());
                    storage.setAutomatic(false);
                    if (place != null) {
                        Location location = place.getLocation();
                        SimpleAddress address = new SimpleAddress(place.getCountry(), place.getState(), place.getZone());
                        // saveAddress stores the address and posts AddressHolder before the
                        // CurrentLocation event is posted.
                        PlaceFragment.this.saveAddress(address);
                        EventBus.getDefault().post(new CurrentLocation(location));
                        AzanReport.reporter.report(getContext(), "LocationSelected");
                    }
                }
                if (getSource() == Companion.getFromSettings()) {
                    // The indeterminate, cancelable dialog stays up until onStateZoneSelect
                    // dismisses it and closes the activity.
                    setProgressDialog(ProgressDialog.show(getContext(), "", getString(R.string.loading), true, true));
                } else {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Save country, state and zone for the saved places
     * So we know we are located
     */
    protected final void saveAddress(SimpleAddress address) {
        // mGeneralStorage is inherited; the address is marked as located before the country, state
        // and zone are written.
        mGeneralStorage.setAddressLocated(true);
        String country = address.getCountry();
        // Null parts become empty strings, so storage never receives null for country, state or
        // zone.
        if (country == null) {
            country = "";
        }
        String state = address.getState();
        if (state == null) {
            state = "";
        }
        String zone = address.getZone();
        if (zone == null) {
            zone = "";
        }

        log("address:" + state + ", " + zone);
        // The previous state and zone are read only for logging, before setAddressInfo overwrites
        // them.
        String lastKnownState = mGeneralStorage.getLastKnownState();
        String lastKnownZone = mGeneralStorage.getLastKnownZone();
        log("address before:" + lastKnownState + ", " + lastKnownZone);
        log("on address loaded. trying request");
        mGeneralStorage.setCountry(country);
        mGeneralStorage.setAddressInfo(state, zone);
        // The address object itself, nulls included, is posted, not the empty-string defaults
        // written to storage.
        EventBus.getDefault().post(new AddressHolder(address));}

    @Subscribe
    public final void onStateZoneSelect(PrayTimesHolder event) {
        // A dialog exists only after a pick on the settings path, so a null dialog is skipped.
        if(p_progressDialog != null) p_progressDialog.dismiss();
        // Any PrayTimesHolder posted while this fragment is registered closes the activity,
        // whatever the source.
        getActivity().finish();
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            viewCache.clear();
        }

    }
}
