/*
 * Shows a client's details as a simple ustadz page: a photo gallery and an HTML-formatted
 * description. The item comes from the arguments under "client", as set by Companion.newInstance,
 * and is bound once the view exists; without it the layout keeps its inflated content. Views are
 * reached through an id cache that is emptied in onDestroyView.
 */
package com.galvinex.saas.tabs.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvinex.mg.saas.R;
import com.galvinex.saas.entities.client.ClientItem;
import com.galvinex.saas.gallery.GalleryThumbnails;
import com.galvinex.solat.common.fragment.BaseFragment;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ClientDetailSimpleUstadzFragment extends BaseFragment {
  private HashMap viewCache;
  public static final Companion companion = new Companion((DefaultConstructorMarker)null);

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Returns null when no inflater is given, so no view is created.
    return inflater != null?inflater.inflate(R.layout.fragment_client_detail_p_ustadz_simple, container, false):null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ClientItem item = (ClientItem)this.getArguments().getParcelable("client");
    if(item != null) {
      this.bindItem(item);
    }

  }

  private final void bindItem(ClientItem item) {
    ((LinearLayout)this.findCachedView(R.id.client_detail_gallery)).removeAllViews();
    // Previous thumbnails were removed just above so a rebind adds no duplicates; when the photo
    // list is null or empty, the container is hidden.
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

    TextView descriptionView = (TextView)this.findCachedView(R.id.event_detail_description);
    String description = item.doGetDescription();
    // The description is parsed as HTML, so tags become styled text and entities are decoded, e.g.
    // "&amp;" shows as "&". Plain text containing "<" may be read as a tag.
    Spanned html = Html.fromHtml(description);
    descriptionView.setText((CharSequence)html);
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
   * Returns null before onCreateView has produced a view or after onDestroyView; an id absent from
   * the layout is stored as null and looked up again on the next call.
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

  public static final class Companion {
    /**
     * Builds the fragment with the item under "client", the key onViewCreated reads back.
     */
    public final ClientDetailSimpleUstadzFragment newInstance(ClientItem item) {
      Bundle bundle = new Bundle();
      bundle.putParcelable("client", (Parcelable)item);
      ClientDetailSimpleUstadzFragment result = new ClientDetailSimpleUstadzFragment();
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
