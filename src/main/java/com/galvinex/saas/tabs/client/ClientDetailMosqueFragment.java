/*
 * Shows a client's details as a mosque page: a photo gallery, a list of ustadz rows with follow
 * buttons, and an about section in a child fragment. Companion.newInstance stores the ClientItem
 * in the arguments under "client". onViewCreated creates the EventCollection before binding the
 * item, because the ustadz rows read their follow state from it. A follow tap posts follow or
 * unfollow, maps the response through ResponseSuccessFilter, and only on success records the new
 * state and restyles that row's button.
 */
package com.galvinex.saas.tabs.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvinex.mg.saas.R;
import com.galvinex.saas.entities.client.ClientItem;
import com.galvinex.saas.entities.event.Ustad;
import com.galvinex.saas.entities.list.EventCollection;
import com.galvinex.saas.events.EventDetailAboutFragment;
import com.galvinex.saas.gallery.GalleryThumbnails;
import com.galvinex.solat.common.fragment.BaseFragment;

import common.config.ImageLoader;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.DefaultConstructorMarker;

import unnamed.ApiClient;
import unnamed.SaasApi;
import unnamed.SaasRequestBuilder;

public final class ClientDetailMosqueFragment extends BaseFragment {
  /**
   * Follow state per ustadz id. It is read when rows are built and when a tap chooses between
   * follow and unfollow, and it is replaced with a new instance each time the view is created.
   */
  public EventCollection collections;
  private HashMap viewCache;
  public static final Companion companion = new Companion((DefaultConstructorMarker)null);

  public final EventCollection getCollections() {
    return this.collections;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater != null?inflater.inflate(R.layout.fragment_client_detail_p_mosque, container, false):null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Context context = this.getContext();
    this.collections = new EventCollection(context);
    // Reads back the item that Companion.newInstance stored under the same key; when it is absent,
    // nothing is bound.
    ClientItem item = (ClientItem)this.getArguments().getParcelable("client");
    if(item != null) {
      this.bindItem(item);
    }

  }

  private final void bindItem(ClientItem item) {
    ((LinearLayout)this.findCachedView(R.id.client_detail_gallery)).removeAllViews();
    // Old thumbnails were removed just above so a repeated bind does not duplicate them; a null or
    // empty gallery hides the container instead of leaving it blank.
    List<String> photoGallery = item.getPhotoGallery();
    if(photoGallery != null && !((Collection)photoGallery).isEmpty()) {
      GalleryThumbnails.ThumbnailBinder binder = GalleryThumbnails.ThumbnailBinder;
      Context context = this.getContext();
      LinearLayout gallery = (LinearLayout)this.findCachedView(R.id.client_detail_gallery);
      binder.bind(context, (ViewGroup)gallery, item.getPhotoGallery());
    } else {
      LinearLayout gallery = (LinearLayout)this.findCachedView(R.id.client_detail_gallery);
      gallery.setVisibility(View.GONE);
    }

    List<Ustad> ustads = item.getUstads();
    // The ustadz section is made visible only inside bindUstadzs, so it is touched only when the
    // list is non-empty.
    if(ustads != null && !((Collection)ustads).isEmpty()) {
      List<Ustad> ustadList = item.getUstads();
      this.bindUstadzs(ustadList);
    }

    // Using replace rather than add keeps a single about fragment in the placeholder if the item
    // is bound again.
    this.getChildFragmentManager().beginTransaction()
        .replace(R.id.client_detail_about_place_holder, EventDetailAboutFragment.factory.newInstance(item)).commit();
  }

  private final void bindUstadzs(List<Ustad> ustadzs) {
    // The section is shown and its old rows are removed before rebuilding, so a rebind lists each
    // ustadz once.
    View ustadzsView = this.findCachedView(R.id.client_detail_ustadzs);
    ustadzsView.setVisibility(View.VISIBLE);
    ((LinearLayout)this.findCachedView(R.id.detail_ustadz_group)).removeAllViews();
    // Each row is inflated with the group as parent for its layout params but not attached. It is
    // added only after its name, picture, click listener and follow state are set.
    LayoutInflater inflater;
    inflater = LayoutInflater.from(this.getContext());

    for(Ustad ustad : ustadzs) {
      View itemView = inflater.inflate(R.layout.item_ustadz, (LinearLayout)this.findCachedView(R.id.detail_ustadz_group), false);
      View nameView = itemView.findViewById(R.id.ustadz_name);
      ((TextView)nameView).setText((CharSequence)ustad.getName());
      ImageLoader.create().displayCached(ustad.getProfilePicture(), (ImageView)itemView.findViewById(R.id.ustadz_profile_pic), R.drawable.user_avaitor_blue);
      // The listener captures this row's view and ustadz, so a tap updates only its own button.
      itemView.findViewById(R.id.ustadz_follow_btn).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          ClientDetailMosqueFragment fragment = ClientDetailMosqueFragment.this;
          View clickedItem = itemView;
          String ustadId = ustad.getId();
          if(ustadId == null) {
            ustadId = "";
          }

          ClientDetailMosqueFragment.dispatchFollow(fragment, clickedItem, ustadId);
        }
      }));
      EventCollection eventCollection = this.collections;
      String id = ustad.getId();
      // A null id becomes an empty string, so the collection lookup and the later follow request
      // always get a non-null id.
      if(id == null) {
        id = "";
      }

      // Each row starts with the state the collection already holds: a followed id shows the
      // disabled-style background and the unfollow label.
      updateFollowButton(itemView, eventCollection.hasFollowed(id));
      ((LinearLayout)this.findCachedView(R.id.detail_ustadz_group)).addView((View)itemView);
    }

  }

  private final void toggleFollow(final View itemView, final String id) {
    // The spinner is shown before the request and hidden in both the success and the error
    // consumer.
    final View progress = itemView.findViewById(R.id.ustadz_follow_progress);
    progress.setVisibility(View.VISIBLE);
    EventCollection eventCollection = this.collections;
    // The action is the opposite of the current state: a followed id sends "unfollow", and on
    // success the state recorded is false.
    final boolean follow = !eventCollection.hasFollowed(id);
    // The request runs on the io scheduler and its result is handled on the main thread, so the
    // view changes in both consumers happen on the UI thread. The subscription is added to the
    // fragment's disposable container.
    this.disposable.add(ApiClient.getRetrofit().create(SaasApi.class)
        .postUstadStat(id, follow?"follow":"unfollow", new SaasRequestBuilder().buildCommonBody())
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(ResponseSuccessFilter.INSTANCE).subscribe((new Consumer<Boolean>() {
      @Override
      public final void accept(Boolean success) {
        // The spinner is hidden whatever the outcome. On false, the collection and the button stay
        // unchanged, as they do on a failure.
        progress.setVisibility(View.GONE);
        if(success.booleanValue()) {
          ClientDetailMosqueFragment.this.getCollections().follow(id, follow);
          ClientDetailMosqueFragment.dispatchFollowState(ClientDetailMosqueFragment.this, itemView, follow);
        }

      }
    }), (new Consumer<Throwable>() {
      @Override
      public final void accept(Throwable e) {
        e.printStackTrace();
        progress.setVisibility(View.GONE);
      }
    })));
  }

  private final void updateFollowButton(View view, boolean follow) {
    // true selects the disabled-style background and the unfollow label, false the normal
    // background and the follow label. The drawables and the unfollow string come from the news
    // module's R class.
    view.findViewById(R.id.ustadz_follow_btn).setBackgroundResource(follow?galvinex.com.news.R.drawable.btn_theme_large_disabled:galvinex.com.news.R.drawable.btn_theme_large);
    TextView followText = (TextView)view.findViewById(R.id.ustadz_follow_text);
    int textRes = follow?galvinex.com.news.R.string.unfollow:R.string.follow;
    followText.setText(textRes);
  }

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
   * Returns null while getView() is null; an id missing from the layout is cached as null and
   * searched again next time.
   */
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

  /**
   * Static bridges that the anonymous listener and consumer use to reach the private toggleFollow
   * and updateFollowButton.
   */
  public static final void dispatchFollow(ClientDetailMosqueFragment fragment, View view, String id) {
    fragment.toggleFollow(view, id);
  }

  public static final void dispatchFollowState(ClientDetailMosqueFragment fragment, View view, boolean follow) {
    fragment.updateFollowButton(view, follow);
  }

  public static final class Companion {
    /**
     * Builds the fragment with the item stored under "client", the key onViewCreated reads.
     */
    public final ClientDetailMosqueFragment newInstance(ClientItem item) {
      Bundle bundle = new Bundle();
      bundle.putParcelable("client", (Parcelable)item);
      ClientDetailMosqueFragment result = new ClientDetailMosqueFragment();
      result.setArguments(bundle);
      return result;
    }

    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
