/*
 * Adds an author header to a news detail screen. The author's name and avatar open the author's
 * profile, and a follow button gives way to a more button once the author is followed. The more
 * button opens a popup for unfollowing and toggling notifications. The author is bound from
 * onNewsItemLoaded when the item has an author name, or from onNewsDetailLoaded if nothing was
 * bound yet. Follow updates arrive through onAuthorUpdated, and notification changes show a
 * progress bar until the request's callback finishes.
 */
package galvinex.com.news.detail.impl;

import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import common.config.ImageLoader;

import galvinex.com.news.R;
import galvinex.com.news.detail.comments.AbstractUser;
import galvinex.com.news.detail.related.RelatedNewsDetailFragment;
import galvinex.com.news.entity.NewsDetailInfo;
import galvinex.com.news.entity.v2.NewsItem;
import galvinex.com.news.provider.ActionCallback;
import galvinex.com.news.provider.NewsApi;
import galvinex.com.news.provider.NewsProviderHolder;

import unnamed.NewsNavigator;

public abstract class BaseAuthorNewsDetailFragment extends RelatedNewsDetailFragment {

    private View followButton;
    private View moreButton;
    private TextView authorName;
    private ImageView authorIcon;
    /**
     * Set by bindAuthor and never cleared; once set, onNewsDetailLoaded no longer binds, while
     * onNewsItemLoaded still rebinds whenever the item has an author name.
     */
    private boolean authorShown = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // updateFollowState uses followButton and moreButton without null checks, so they must be
        // found here before any author is bound; the name and icon views may be absent and are
        // checked.
        followButton = view.findViewById(R.id.account_follow_btn);
        moreButton = view.findViewById(R.id.account_follow_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAuthorMenu(v);
            }
        });

        authorName = (TextView) view.findViewById(R.id.news_detail_author_name);
        authorIcon = (ImageView) view.findViewById(R.id.news_detail_author_icon);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no author the click does nothing.
                if (BaseAuthorNewsDetailFragment.this.getAuthor() != null) {
                    NewsNavigator.Companion.openUser(getContext(), BaseAuthorNewsDetailFragment.this.getAuthor());
                }
            }
        };
        if (authorName != null) {
            authorName.setOnClickListener(listener);
        }
        if (authorIcon != null) {
            authorIcon.setOnClickListener(listener);
        }


        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onNewsItemLoaded(NewsItem item) {
        super.onNewsItemLoaded(item);
        if (!item.author.isEmpty()) {
            bindAuthor(item);
        }
    }

    @Override
    protected boolean onNewsDetailLoaded(NewsDetailInfo info, boolean notify) {
        // After destruction the superclass is not called and false is returned.
        if (isDestroyed) {
            return false;
        }
        final boolean result = super.onNewsDetailLoaded(info, notify);
        if (!authorShown && info != null) {
            bindAuthor(info);
        }
        return result;
    }

    protected void bindAuthor(NewsItem item) {
        authorShown = true;
        if (null != authorName) {
            authorName.setText(item.author);
        }
        ImageLoader.create().displayWithPlaceholder(item.authorPicture, authorIcon, R.drawable.user_avatar_holder);
        // The follow state comes from the fragment's newsItem, not from the item passed in, while
        // the name and picture come from item.
        updateFollowState(newsItem.getAuthor().getFollowed());
    }


    @Override
    public void onAuthorUpdated(AbstractUser followedUser) {
        super.onAuthorUpdated(followedUser);
        updateFollowState(followedUser.getFollowed());
    }

    private void updateFollowState(boolean isFollowed) {
        // A followed author shows the more button, which opens the unfollow and notification menu,
        // in place of the follow button.
        if (isFollowed) {
            followButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
        }
    }


    private void showAuthorMenu(View view) {
        // The state is read once when the menu opens; choosing the notification item requests the
        // opposite, so on becomes off and off becomes on.
        final boolean notificationOn = storage.isNotificationOn(newsItem.authorId);
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.news_feed_popup_menu, popupMenu.getMenu());
        popupMenu.getMenu().findItem(R.id.set_notification)
                .setTitle(notificationOn ? R.string.turn_off_notification : R.string.turn_on_notification);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.unfollow) {
                    unfollow();
                    return true;
                } else if (item.getItemId() == R.id.set_notification) {
                    boolean newNotificationState = !notificationOn;
                    setNotification(newsItem.authorId, newNotificationState);
                    return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    private void setNotification(String userId, boolean on) {
        // The progress bar is shown before either request starts and dismissed once it has ended.
        showCancellableProgressBar();
        ActionCallback callback = new ActionCallback() {
            @Override
            public void onFinished() {
                dismissProgressDialog();
            }
        };
        NewsApi api = NewsProviderHolder.Companion.create();
        // Turning notifications on calls fetchComments and turning them off calls fetchRelated,
        // both with the author's id.
        if (on)
            api.fetchComments(userId, callback);
        else
            api.fetchRelated(userId, callback);
    }

}
