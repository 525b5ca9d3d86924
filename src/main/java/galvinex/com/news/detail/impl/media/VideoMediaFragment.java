/*
 * Reuses the image page to show the thumbnail through pictureUrl. It then adds a tap that hands
 * the video url to any app that can view it.
 */
package galvinex.com.news.detail.impl.media;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import galvinex.com.news.entity.v2.MediaItem;

/**
 * One video page of a post's media: its thumbnail; a tap plays the video in a player app.
 */
public class VideoMediaFragment extends ImageMediaFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The argument is read again here. Without it, the page has no thumbnail and no tap
        // action.
        final MediaItem media = getArguments() != null ? (MediaItem) getArguments().getSerializable("media") : null;
        if (media != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(media.url));
                    // A chooser with no title lets the user pick the app each time.
                    v.getContext().startActivity(Intent.createChooser(intent, null));
                }
            });
        }
    }

    @Override
    protected String pictureUrl(MediaItem media) {
        return media.thumbnail;
    }
}
