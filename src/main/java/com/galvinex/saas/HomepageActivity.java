/*
 * Hosts a three-tab screen. Taps on the bottom navigation bar go to a FragNavController, which
 * asks this activity for each tab's root fragment through getRootFragment. The home, client and me
 * fragments are built lazily, one of each per activity instance, and the indices 0, 1 and 2 tie
 * bar positions to fragments. onCreate also starts and binds AzhanService and marks the main
 * activity alive in GeneralStorage, and onDestroy undoes all three. When the binding connects
 * while the service is playing, a dialog for today's matching prayer time offers to mute it;
 * otherwise the binding is dropped at once.
 */
package com.galvinex.saas;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.View;

import com.activeandroid.query.Select;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.galvinex.mg.saas.R;
import com.galvinex.saas.clients.ClientDetailFragment;
import com.galvinex.saas.tabs.home.HomeFragment;
import com.galvinex.saas.tabs.me.MeFragment;
import com.galvinex.solat.common.BaseActivity;
import com.galvinex.solat.home.entity.PrayTimeEntity;
import com.galvinex.solat.parytime.AzhanService;
import com.galvinex.solat.parytime.IRemoteService;
import com.galvinex.solat.parytime.NotificationText;
import com.galvinex.solat.storage.GeneralStorage;

import common.ActivityInitializer;

import com.ncapdevi.fragnav.FragNavController;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import unnamed.PrayTimeNotificationFactory;
import unnamed.TimeUtils;

public final class HomepageActivity extends BaseActivity implements FragNavController.RootFragmentListener {
    /**
     * These indices must match the order in which initBottomBar adds its items, because a tapped
     * position goes straight to switchTab and from there to getRootFragment.
     */
    private static int CLIENT_TAB_INDEX = 1;
    private static int ME_TAB_INDEX = 2;
    public FragNavController navController;
    /**
     * Each Lazy calls its factory at most once, so every getRootFragment call for a tab returns
     * the same fragment for this activity.
     */
    private final Lazy<HomeFragment> homeFragment = LazyKt.lazy(HomeFragmentFactory.INSTANCE);
    private final Lazy<ClientDetailFragment> clientFragment = LazyKt.lazy(ClientFragmentFactory.INSTANCE);
    private final Lazy<MeFragment> meFragment = LazyKt.lazy(MeFragmentFactory.INSTANCE);

    public final FragNavController getNavController() {
        FragNavController controller = this.navController;
        // Throws UninitializedPropertyAccessException if this is called before onCreate has
        // assigned the controller.
        if (this.navController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNavController");
        }

        return controller;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_homepage);
        ActivityInitializer.init(this);
        // The controller is built from savedInstanceState, and this activity is passed in as the
        // RootFragmentListener whose getRootFragment(int) supplies each tab's fragment.
        FragNavController controller = (new FragNavController.Builder(savedInstanceState, this.getSupportFragmentManager(), R.id.fragment_place_holder)).rootFragmentListener(this, 3).eager(true).build();
        Intrinsics.checkExpressionValueIsNotNull(controller, "FragNavController.Builde…\n                .build()");
        this.navController = controller;
        // The controller must be assigned first, because the bar's tab listener calls
        // getNavController.
        this.initBottomBar();
        this.bindAzhanService();
        new GeneralStorage(this).setMainActivityAlive(true);
    }

    private final void initBottomBar() {
        View view = this.findViewById(R.id.navigation_bar);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.navigation_bar)");
        this.bottomBar = (BottomNavigationBar)view;
        if (this.bottomBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBottomBar");
        }

        this.bottomBar.setAutoHideEnabled(true);
        if (this.bottomBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBottomBar");
        }

        this.bottomBar.clearAll();
        if (this.bottomBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBottomBar");
        }

        // Items are added in home, client, me order, which gives positions 0, 1 and 2.
        // initialise() comes after all addItem calls so the bar is built with all three items.
        this.bottomBar.addItem(new BottomNavigationItem(R.drawable.ic_home_selected, R.string.menu_home_home).setInactiveIconResource(R.drawable.ic_home_unselected).setActiveColorResource(R.color.theme).setInActiveColorResource(galvinex.com.news.R.color.gray_text)).addItem(new BottomNavigationItem(R.drawable.ic_client_selected, R.string.menu_home_client).setInactiveIconResource(R.drawable.ic_client_unselected).setActiveColorResource(R.color.theme).setInActiveColorResource(galvinex.com.news.R.color.gray_text)).addItem(new BottomNavigationItem(R.drawable.ic_me_selected, R.string.menu_home_me).setInactiveIconResource(R.drawable.ic_me_unselected).setActiveColorResource(R.color.theme).setInActiveColorResource(galvinex.com.news.R.color.gray_text)).initialise();
        // A missing "tab" extra selects home. The value is handed to the bar as is, while
        // getRootFragment maps any index other than 1 or 2 to the home fragment.
        int tab = this.getIntent().getIntExtra("tab", HOME_TAB_INDEX);
        if (this.bottomBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBottomBar");
        }

        this.bottomBar.selectTab(tab);
        if (this.bottomBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBottomBar");
        }

        // The listener is attached after selectTab, so the initial selection is not forwarded to
        // the controller; only later selections call switchTab.
        this.bottomBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabReselected(int position) {
            }

            @Override
            public void onTabSelected(int position) {
                HomepageActivity.this.getNavController().switchTab(position);
            }

            @Override
            public void onTabUnselected(int position) {
            }
        });
    }

    @Override
    public Fragment getRootFragment(int index) {
        Fragment fragment;
        // Index 0 gives home, 1 gives client and 2 gives me. Any other index, for example 5, falls
        // back to the home fragment.
        if (index == HomepageActivity.HOME_TAB_INDEX) {
            fragment = this.homeFragment.getValue();
        } else if (index == CLIENT_TAB_INDEX) {
            fragment = this.clientFragment.getValue();
        } else if (index == ME_TAB_INDEX) {
            fragment = this.meFragment.getValue();
        } else {
            fragment = this.homeFragment.getValue();
        }

        return fragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        new GeneralStorage(this).setMainActivityAlive(false);
        // The service is stopped explicitly because it was started with startService, and
        // unbinding alone would not end a started service.
        this.stopService(new Intent((Context)this, AzhanService.class));
        // serviceBound is already false when onServiceConnected has unbound. Checking it keeps
        // unbindService from being called twice on one connection, which Android rejects with
        // IllegalArgumentException.
        if (this.serviceBound) {
            this.unbindService((ServiceConnection)this.connection);
        }
    }

    private final void bindAzhanService() {
        this.logMessage("binding");
        // The service is started before it is bound so it outlives the binding. Bind flag 0 omits
        // BIND_AUTO_CREATE, so the connection relies on the service started on this line.
        this.startService(new Intent((Context)this, AzhanService.class));
        this.bindService(new Intent((Context)this, AzhanService.class), (ServiceConnection)this.connection, 0);
        this.serviceBound = true;
    }

    public BottomNavigationBar bottomBar;
    // Whether the connection is still registered and may be unbound.
    private boolean serviceBound;
    /**
     * This single instance is passed to bindService and to every unbindService call, so Android
     * treats them as the same connection.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            HomepageActivity.this.logMessage("disconnect binding");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The whole callback is wrapped so that any failure in the remote calls below leaves
            // it unchecked.
            try {
                HomepageActivity.this.logMessage("bind succeed");
                final IRemoteService remoteService = IRemoteService.Stub.asInterface(service);
                // Throws IllegalStateException if asInterface returned null, which it does for a
                // null binder.
                Intrinsics.checkExpressionValueIsNotNull(remoteService, "service");
                if (remoteService.isPlaying()) {
                    HomepageActivity.this.logMessage("is playing");
                    String playingKey = remoteService.getPlayingKey();
                    // Looks up the one stored prayer time for today's date whose cKey equals the
                    // key the service reports as playing; executeSingle gives null when no row
                    // matches.
                    PrayTimeEntity current = (PrayTimeEntity)(new Select())
                            .from(PrayTimeEntity.class)
                            .where("cDate = ? and cKey = ?", TimeUtils.getCurrentDate(), playingKey)
                            .executeSingle();
                    // The title is formatted from the prayer name for the entity's key and from
                    // its value. The dialog can be cancelled, and only its mute button talks to
                    // the service.
                    if (current != null) {
                        (new AlertDialog.Builder((Context)HomepageActivity.this))
                                .setTitle((CharSequence)HomepageActivity.this.getString(R.string.azan_noti_title,
                                        new Object[]{(new PrayTimeNotificationFactory()).getPrayerName((Context)HomepageActivity.this,
                                                current.key),
                                                current.value}))
                                .setMessage((CharSequence)NotificationText.getNotificationMessage((Context)HomepageActivity.this,
                                        current))
                                .setPositiveButton(R.string.mute,
                                        (DialogInterface.OnClickListener) (new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // remoteService is captured from onServiceConnected,
                                                    // and mute goes through the binding, which is why
                                                    // the connection stays bound while the dialog is
                                                    // shown.
                                                    remoteService.mute();
                                                    dialog.dismiss();
                                                } catch (Throwable thrown) {
                                                    throw sneakyThrow(thrown);
                                                }
                                            }
                                        }))
                                .setCancelable(true)
                                .show();
                        // Returning here keeps the binding open, so serviceBound stays true and
                        // onDestroy unbinds later.
                        return;
                    } else {
                        HomepageActivity.this.logMessage("current playing is null");
                    }
                } else {
                    HomepageActivity.this.logMessage("not playing");
                }
                // Reached when nothing is playing or no row matched, so the binding is no longer
                // needed. The flag is cleared before unbinding so that onDestroy skips a second
                // unbind.
                HomepageActivity.this.serviceBound = false;
                HomepageActivity.this.unbindService((ServiceConnection)this);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows exceptions of the remote service without declaring them.
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so the original Throwable is thrown as is. The
            // method never returns; its RuntimeException return type only lets callers write throw
            // sneakyThrow(...).
            throw (T) thrown;
        }
    };
    public static final HomepageActivity.Companion companion;
    /**
     * This is the default for the "tab" extra and the first case in getRootFragment(int).
     */
    private static final int HOME_TAB_INDEX = 0;

    public HomepageActivity() {
    }

    public static final void log(HomepageActivity activity, String message) {
        activity.logMessage(message);
    }

    static {
        CLIENT_TAB_INDEX = 1;
        ME_TAB_INDEX = 2;
        companion = new HomepageActivity.Companion(null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
