/*
 * Shows one client's detail page. onViewCreated creates the local EventCollection, shows or hides
 * the follow button by the configured API name, then subscribes to clientObservable. That
 * observable fetches the client through ClientDetailSource, and bindDetails fills the banner,
 * icon, text, follower avatars, a child fragment chosen by client type and the follow button. A
 * follow click sends the opposite of the locally stored follow state to the API. Only a successful
 * response updates EventCollection and the button. Subscriptions go into the inherited disposable,
 * and view lookups use a cache that onDestroyView clears.
 */
package com.galvinex.saas.clients;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvinex.mg.saas.R;
import com.galvinex.saas.ApiConfig;
import com.galvinex.saas.entities.client.ClientItem;
import com.galvinex.saas.entities.client.Stats;
import com.galvinex.saas.entities.list.EventCollection;
import com.galvinex.saas.tabs.BaseTabFragment;
import com.galvinex.saas.tabs.client.ClientDetailMosqueFragment;
import com.galvinex.saas.tabs.client.ClientDetailSimpleUstadzFragment;
import com.galvinex.solat.common.fragment.BaseFragment;

import common.config.ImageLoader;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import unnamed.ApiClient;
import unnamed.SaasApi;
import unnamed.SaasRequestBuilder;

public final class ClientDetailFragment extends BaseTabFragment {
    public static final Companion Companion = new Companion(null);

    /**
     * Id-to-view cache for the current view hierarchy, emptied in onDestroyView.
     */
    private HashMap viewCache;
    /**
     * Assigned in onViewCreated. bindDetails and toggleFollow both read it, so neither may run
     * earlier.
     */
    public EventCollection collections;

    /**
     * Throws an uninitialized-property exception instead of returning null before onViewCreated.
     */
    public final EventCollection getCollections() {
        EventCollection eventCollection = this.collections;
        if (eventCollection == null) {
            Intrinsics.throwUninitializedPropertyAccessException("collections");
        }

        return eventCollection;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        // Created before loadClient so that the binding callback finds it set.
        this.collections = new EventCollection(context);

        // Following is not offered when the app runs as a mosque client
        boolean mosqueMode = Intrinsics.areEqual(ApiConfig.companion.getName(), "mosque");
        if (mosqueMode) {
            LinearLayout btnFollow = (LinearLayout) findCachedView(R.id.btn_follow);
            Intrinsics.checkExpressionValueIsNotNull(btnFollow, "btn_follow");
            btnFollow.setVisibility(View.GONE);
        } else {
            LinearLayout btnFollow = (LinearLayout) findCachedView(R.id.btn_follow);
            Intrinsics.checkExpressionValueIsNotNull(btnFollow, "btn_follow");
            btnFollow.setVisibility(View.VISIBLE);
        }

        // Runs last, after the follow button visibility has been set.
        loadClient();
    }

    private final void loadClient() {
        // A failed load only prints its stack trace through ErrorLogger, leaving the views
        // unbound.
        this.disposable.add(this.clientObservable().subscribe(new Consumer<ClientItem>() {
            @Override
            public final void accept(ClientItem it) {
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                ClientDetailFragment.bindItem(ClientDetailFragment.this, it);
            }
        }, ErrorLogger.INSTANCE));
    }

    /**
     * Each subscription runs ClientDetailSource again and so issues a new request.
     */
    public final Observable<ClientItem> clientObservable() {
        Observable<ClientItem> observable = Observable.create(ClientDetailSource.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.create { emit…             })\n        }");
        return observable;
    }

    private final void bindDetails(final ClientItem item) {
        ImageLoader.create()
                .display(item.getBannerUrl(), (ImageView) this.findCachedView(R.id.client_detail_banner));
        ImageLoader.create()
                .display(item.getProfilePicture(), (ImageView) this.findCachedView(R.id.client_detail_icon));
        Stats stats = item.getStats();
        // A null stats object or a null user count both give 0 followers.
        Integer users = stats != null ? stats.getUsers() : null;
        int followerCount = users != null ? users : 0;
        TextView nameView = (TextView) this.findCachedView(R.id.client_detail_name);
        Intrinsics.checkExpressionValueIsNotNull(nameView, "client_detail_name");
        nameView.setText((CharSequence) item.getName());
        TextView descriptionView = (TextView) this.findCachedView(R.id.client_detail_description);
        Intrinsics.checkExpressionValueIsNotNull(descriptionView, "client_detail_description");
        descriptionView.setText((CharSequence) item.getBrief());
        TextView followersView = (TextView) this.findCachedView(R.id.client_detail_followers);
        Intrinsics.checkExpressionValueIsNotNull(followersView, "client_detail_followers");
        // Formats the count into the xx_followers string, for example 12 followers.
        followersView.setText((CharSequence) this.getString(R.string.xx_followers, followerCount));
        // Existing avatars are removed first so a repeated bind does not stack them. The loop
        // below adds one placeholder per follower, up to seven: 3 followers give 3 avatars, 20
        // give 7.
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        ((LinearLayout) this.findCachedView(R.id.client_detail_followers_avatars)).removeAllViews();

        // Show at most 7 follower avatars
        for (int i = 0; i < Math.min(7, followerCount); i++) {
            ((LinearLayout) this.findCachedView(R.id.client_detail_followers_avatars))
                    .addView(inflater.inflate(R.layout.item_user_avaitor, (LinearLayout) findCachedView(R.id.client_detail_followers_avatars), false));
        }

        // Only an exact "ustadz" type picks the simple ustadz fragment; any other type, null
        // included, gets the mosque fragment. replace swaps out any earlier child.
        final BaseFragment detailFragment = Intrinsics.areEqual(item.getType(), "ustadz")
                ? (BaseFragment) ClientDetailSimpleUstadzFragment.companion.newInstance(item)
                : (BaseFragment) ClientDetailMosqueFragment.companion.newInstance(item);
        this.getChildFragmentManager().beginTransaction()
                .replace(R.id.client_detail_place_holder, detailFragment)
                .commit();

        // Reads the field directly and throws the same uninitialized-property exception as
        // getCollections if it is unset.
        EventCollection eventCollection = this.collections;
        if (eventCollection == null) {
            Intrinsics.throwUninitializedPropertyAccessException("collections");
        }

        String clientId = item.getId();
        // A missing client id is looked up as an empty string.
        this.applyFollowState(eventCollection.hasFollowed(clientId != null ? clientId : ""));
        ((LinearLayout) this.findCachedView(R.id.btn_follow)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ClientDetailFragment.followItem(ClientDetailFragment.this, item);
            }
        }));
    }

    /**
     * Decides the direction from local EventCollection state, not from the server.
     */
    private final void toggleFollow(final ClientItem item) {
        ProgressBar followProgress = (ProgressBar) this.findCachedView(R.id.follow_progress);
        Intrinsics.checkExpressionValueIsNotNull(followProgress, "follow_progress");
        // Shown while the request is in flight and hidden when it ends: a result, true or false,
        // or a failure.
        followProgress.setVisibility(View.VISIBLE);

        EventCollection eventCollection = this.collections;
        if (eventCollection == null) {
            Intrinsics.throwUninitializedPropertyAccessException("collections");
        }

        String clientId = item.getId();
        // Final so the callback stores and displays the same direction that was sent.
        final boolean follow = !eventCollection.hasFollowed(clientId != null ? clientId : "");
        // A followed client sends "unfollow" and an unfollowed one sends "follow". The request
        // runs on the io scheduler and is observed on the main thread, where
        // FollowSuccessPredicate turns the response into a boolean.
        this.disposable.add(ApiClient.getRetrofit().create(SaasApi.class).followClient(item.getId(), follow ? "follow" : "unfollow", new SaasRequestBuilder().buildCommonBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(FollowSuccessPredicate.INSTANCE).subscribe((new Consumer<Boolean>() {
            @Override
            public final void accept(Boolean it) {
                ProgressBar followProgress = (ProgressBar) ClientDetailFragment.this.findCachedView(R.id.follow_progress);
                Intrinsics.checkExpressionValueIsNotNull(followProgress, "follow_progress");
                followProgress.setVisibility(View.GONE);
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                boolean success = it.booleanValue();
                // When the result is false, only the progress bar changes and the stored state and
                // button stay as they were.
                if (success) {
                    EventCollection eventCollection = ClientDetailFragment.this
                            .getCollections();
                    String clientId = item.getId();
                    eventCollection
                            .follow(clientId != null ? clientId : "", follow);
                    ClientDetailFragment.updateFollowState(ClientDetailFragment.this, follow);
                }
            }
        }), (new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable e) {
                e.printStackTrace();
                // On failure, the local follow state and the button are left unchanged.
                ClientDetailFragment.this.findCachedView(R.id.follow_progress).setVisibility(View.GONE);
            }
        })));
    }

    /**
     * true shows the unfollow label on the disabled-style background; false shows the follow label
     * on the normal background.
     */
    private final void applyFollowState(boolean isFollowed) {
        if (isFollowed) {
            TextView textFollow = (TextView) this.findCachedView(R.id.text_follow);
            textFollow.setText(galvinex.com.news.R.string.unfollow);
            LinearLayout btnFollow = (LinearLayout) this.findCachedView(R.id.btn_follow);
            btnFollow.setBackgroundResource(galvinex.com.news.R.drawable.btn_theme_large_disabled);
        } else {
            TextView textFollow = (TextView) this.findCachedView(R.id.text_follow);
            textFollow.setText(R.string.follow);
            LinearLayout btnFollow = (LinearLayout) this.findCachedView(R.id.btn_follow);
            btnFollow.setBackgroundResource(galvinex.com.news.R.drawable.btn_theme_large);
        }

    }

    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_client_detail;
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears after the view is torn down so a recreated view does not get stale references.
        clearViewCache();
    }

    /**
     * Static bridges let the anonymous callbacks reach the private bind, follow-state and toggle
     * methods.
     */
    public static final void bindItem(ClientDetailFragment receiver,
                                      ClientItem it) {
        receiver.bindDetails(it);
    }

    public static final void updateFollowState(ClientDetailFragment receiver,
                                               boolean isFollowed) {
        receiver.applyFollowState(isFollowed);
    }

    public static final void followItem(ClientDetailFragment receiver,
                                        ClientItem it) {
        receiver.toggleFollow(it);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
