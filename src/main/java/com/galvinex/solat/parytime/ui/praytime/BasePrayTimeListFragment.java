/*
 * Builds the list screen in onViewCreated. It puts the hub and the notification block into their
 * containers as child fragments, wires the all-sound button, draws the rows and joins the
 * EventBus. showPrayTimes is the single redraw path: it reads the global mode and per-prayer icons
 * from PraySoundPreferences and today's times from PrayTimeAccess.reader. The button and both
 * event handlers rerun it. Subclasses supply only the hub fragment. Registration lasts from
 * onViewCreated to onDestroyView, so the handlers run only while the view exists.
 */
package com.galvinex.solat.parytime.ui.praytime;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvinex.praytime.R;
import com.galvinex.solat.home.entity.PrayTimeEntity;
import com.galvinex.solat.parytime.PraySoundEvent;
import com.galvinex.solat.parytime.PraySoundPreferences;
import com.galvinex.solat.parytime.PrayTimeAccess;
import com.galvinex.solat.parytime.PrayTimeSettingFragment;
import com.galvinex.solat.parytime.ui.BaseSecondaryFragment;

import galvinex.com.common.base.ActivityLauncher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.PrayTimeNotificationFactory;
import unnamed.PrayTimesHolder;

/**
 * The prayer-time list screen: the hub on top, today's prayers with their sound mode (a tap opens
 * the prayer's sound settings), a button cycling the sound mode of all prayers, and the
 * foreground-notification block.
 */
public abstract class BasePrayTimeListFragment extends BaseSecondaryFragment {
    /**
     * Created in onViewCreated before the first draw and before the fragment registers, so every
     * later redraw finds it set.
     */
    private PraySoundPreferences praySound;

    public abstract Fragment createHubFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pray_time_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        praySound = new PraySoundPreferences(getContext());
        // On recreation the child fragment manager restores both children itself; replacing them
        // here would throw away the restored instances. commitAllowingStateLoss lets the commit go
        // through even after the state has been saved.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.pray_time_hub_container, createHubFragment())
                    .replace(R.id.layout_foreground_notification, new PersistentNotificationFragment())
                    .commitAllowingStateLoss();
        }
        view.findViewById(R.id.all_status_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode changes first, so the redraw and the posted event both see the new
                // state. The post also reaches this fragment's own onPraySoundEvent, which redraws
                // once more.
                praySound.cycleGlobalMode();
                showPrayTimes();
                EventBus.getDefault().post(new PraySoundEvent(PrayTimeAccess.reader.getCurrent()));
            }
        });
        showPrayTimes();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /** A prayer's sound mode changed elsewhere (its settings screen). */
    @Subscribe
    public void onPraySoundEvent(PraySoundEvent event) {
        if (getView() != null) showPrayTimes();
    }

    /** Today's prayers arrived from a fetch. */
    @Subscribe
    public void onPrayTimes(PrayTimesHolder event) {
        if (getView() != null) showPrayTimes();
    }

    private void showPrayTimes() {
        View root = getView();
        if (root == null) return;
        // Mode 1 shows the grey sound-off icon, 2 the grey disabled icon, and any other value the
        // sound-on icon.
        int globalMode = praySound.computeGlobalMode();
        ((ImageView) root.findViewById(R.id.all_status_button)).setImageResource(
                globalMode == 1 ? R.drawable.ic_sound_off_gray : globalMode == 2 ? R.drawable.ic_disable_gray : R.drawable.ic_sound_on);
        LinearLayout list = root.findViewById(R.id.pray_time_list);
        // The rows are rebuilt from scratch on every call, so repeated redraws never duplicate
        // them.
        list.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        PrayTimeNotificationFactory names = new PrayTimeNotificationFactory();
        // Each row's click listener captures its own final entity, so a tap opens the settings of
        // that row's prayer.
        for (final PrayTimeEntity entity : PrayTimeAccess.reader.getToday()) {
            View row = inflater.inflate(R.layout.item_pray_time, list, false);
            ((TextView) row.findViewById(R.id.pray_time_name_tv)).setText(names.getPrayerName(getContext(), entity.key));
            ((TextView) row.findViewById(R.id.pray_time_time_tv)).setText(entity.value);
            ((ImageView) row.findViewById(R.id.pray_time_sound_iv)).setImageResource(praySound.getIconRes(entity.key));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSetting(entity);
                }
            });
            list.addView(row);
        }
    }

    /** Opens the sound settings of one prayer in its own terminal screen (it adds its notification block there). */
    private void openSetting(PrayTimeEntity entity) {
        Bundle args = new Bundle();
        // The settings fragment receives this serialized entity as its argument, because
        // ActivityLauncher turns the bundle into intent extras.
        args.putSerializable("entity", entity);
        ActivityLauncher.open(getContext(), PrayTimeSettingFragment.class, 34, args);
    }
}
