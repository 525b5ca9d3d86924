/*
 * Builds a cropped ImageView in code and fills it from the "media" argument once the view exists.
 * The url comes from pictureUrl, which subclasses override to show a different picture for the
 * same media.
 */
package galvinex.com.news.detail.impl.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import galvinex.com.news.entity.v2.MediaItem;

/**
 * One image page of a post's media: the picture from the "media" argument.
 */
public class ImageMediaFragment extends BaseMediaFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        // CENTER_CROP fills the page and cuts off whatever does not fit, keeping the aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without the argument the page stays blank instead of failing.
        MediaItem media = getArguments() != null ? (MediaItem) getArguments().getSerializable("media") : null;
        if (media != null) {
            loadImage(pictureUrl(media), (ImageView) view, null);
        }
    }

    /** The picture this page shows for the media. */
    protected String pictureUrl(MediaItem media) {
        return media.getURL(getContext());
    }
}
