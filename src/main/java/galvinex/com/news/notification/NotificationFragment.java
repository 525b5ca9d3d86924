/*
 * Shows notifications in a list with a swipe-refresh indicator, and opens the linked post when an
 * item is tapped. BaseListFragment drives paging through loadData. loadData reuses the single
 * query object, sets its cursor from the last item's props, which NotificationItem gives as its
 * create time, and has a provider fetch the page. LoginEvents from EventBus arrive only while the
 * view exists; a sign-in reloads the list and a sign-out empties it. When the list is empty, the
 * placeholder's icon and text depend on whether a stored session loads.
 */
package galvinex.com.news.notification;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import common.config.ImageLoader;

import galvinex.com.common.account.LoginEvent;
import galvinex.com.common.fragment.BaseListFragment;
import galvinex.com.news.R;
import galvinex.com.news.components.TimeFormatter;
import galvinex.com.news.detail.comments.BaseCommentNewsDetailFragment;
import galvinex.com.news.entity.INewsItem;
import galvinex.com.news.entity.v2.NewsItem;
import galvinex.com.news.provider.NewsProviderHolder;
import galvinex.com.news.provider.NotificationQuery;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.LoginRouter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import unnamed.NewsNavigator;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import unnamed.UserSessionStore;

public final class NotificationFragment extends BaseListFragment<NotificationItem, Long> {
    /**
     * One query object lives as long as the fragment. Each load sets its refresh flag and cursor
     * before reusing it.
     */
    private final DefaultNotificationQuery query = new DefaultNotificationQuery();
    /**
     * Created on first use; maps a view id to the view found under the fragment's root. It is
     * cleared in onDestroyView, so views from a destroyed layout are never handed out.
     */
    private HashMap viewCache19;

    /**
     * Query state handed to the provider; the cursor starts at "0", the first page.
     */
    private static final class DefaultNotificationQuery implements NotificationQuery {
        private boolean hasMore = true;
        private boolean refresh;
        private String cursor = "0";

        public final void setRefresh(boolean refresh) {
            this.refresh = refresh;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Registered here and unregistered in onDestroyView, so onLoginEvent runs only while the
        // view exists.
        EventBus.getDefault().register(this);
        getSwipeRefreshLyt().setRefreshing(true);
        // Loads the first page straight away. The props value 0 plays no part, because a refresh
        // resets the cursor to "0".
        loadData(Long.valueOf(0), true);
        getRecyclerView().addOnItemTouchListener((RecyclerView.OnItemTouchListener) new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View itemView, int position) {
                NewsItem newsItem = new NewsItem();
                NotificationItem notificationItem = (NotificationItem) NotificationFragment.this.getAdapter().getItem(position);
                Post post = notificationItem.getPost();
                // A notification without a post leaves id null, type 0 and subType 0, and the id
                // check below then opens nothing.
                newsItem.id = post != null ? post.getId() : null;
                newsItem.display = NewsItem.DISPLAY_FROM_NOTIFICATION;
                post = notificationItem.getPost();
                newsItem.type = post != null ? post.getType() : 0;
                post = notificationItem.getPost();
                newsItem.subType = post != null ? post.getSubType() : 0;
                if (newsItem.id != null) {
                    Bundle arguments = new Bundle();
                    // The notification's refId goes to the detail screen under the comment-id key,
                    // together with the news item and the "notification" source label.
                    arguments.putString(BaseCommentNewsDetailFragment.Companion.getCommentIdExtraKey(), notificationItem.getRefId());
                    NewsNavigator.Companion launcher = NewsNavigator.Companion;
                    Context context = NotificationFragment.this.getContext();
                    launcher.openNews(context, (INewsItem) newsItem, 0, arguments, "notification");
                }
            }

            // Long clicks and child clicks, including the more button's click, do nothing.
            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View itemView, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View itemView, int position) {
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View itemView, int position) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated. The cached views are dropped because
        // their hierarchy is going away.
        EventBus.getDefault().unregister(this);
        clearViewCache();
    }

    @Override
    public void loadData(Long lastProps, boolean refresh) {
        this.query.setRefresh(refresh);
        // A refresh starts again from the first page; a next page starts after the last item's props.
        this.query.cursor = refresh ? "0" : String.valueOf(lastProps);
        // A fresh provider is taken from NewsProviderHolder on every load.
        NewsProviderHolder.Companion.create().fetchNotifications(this.query, new NotificationCallback() {
        });
    }

    @Override
    public View createNothingView() {
        // Starts from the base empty view and only swaps its icon and label; a null base view, or
        // a missing child, is left as it is.
        View createNothingView = super.createNothingView();
        UserSessionStore userSessionStore = new UserSessionStore(getContext());
        // Signed in means the session store loads a non-null value; this picks between the
        // no-notifications variant and the log-in variant.
        boolean signedIn = userSessionStore.load() != null;
        if (createNothingView != null) {
            ImageView imageView = (ImageView) createNothingView.findViewById(R.id.nothing_image_icon);
            if (imageView != null) {
                imageView.setImageResource(signedIn ? R.drawable.ic_no_notification : R.drawable.ic_notification_not_signed_in);
            }
        }
        if (createNothingView != null) {
            TextView textView = (TextView) createNothingView.findViewById(R.id.nothing_text_label);
            if (textView != null) {
                textView.setText(signedIn ? R.string.no_notification : R.string.login_to_check_notification);
            }
        }
        return createNothingView;
    }

    @Override
    public void reload() {
        UserSessionStore userSessionStore = new UserSessionStore(getContext());
        // With no stored session, a reload starts the login flow instead of loading. onLoginEvent
        // reloads the list once a LoginEvent carries a user.
        if ((userSessionStore.load() != null ? 1 : null) == null) {
            LoginRouter.Companion companion = LoginRouter.Companion;
            Context context = getContext();
            companion.startLogin(context, LoginRouter.Companion.getLoginEntry());
            return;
        }
        super.reload();
    }

    @Subscribe
    public final void onLoginEvent(LoginEvent loginEvent) {
        // A user in the event means a sign-in, so the list reloads.
        if (loginEvent.getUser() != null) {
            reload();
        } else {
            // Without a user, the list is emptied and the empty view shown; with no stored
            // session, that view shows the log-in variant.
            getAdapter().setNewData(null);
            handleNoData(false);
        }
    }

    @Override
    public BaseMultiItemQuickAdapter<NotificationItem, BaseViewHolder> createAdapter() {
        return new BaseMultiItemQuickAdapter<NotificationItem, BaseViewHolder>(null) {
            {
                // Only item type 1 has a layout; NotificationItem defaults its type to 1, and
                // getItemType returns that field.
                addItemType(1, R.layout.layout_item_notification);
            }

            @Override
            protected void convert(BaseViewHolder holder, NotificationItem item) {
                if (holder != null) {
                    Commentator commentator = item.getCommentator();
                    // The commentator's picture is handed to the loader as the avatar URL, with
                    // the user placeholder drawable.
                    ImageLoader.create().displayWithPlaceholder(commentator != null ? commentator.getPicture() : null,
                            holder.getView(R.id.notification_icon), R.drawable.user_avatar_holder);
                }
                Commentator commentator = item.getCommentator();
                // Example: name "Sam", the reply label and content "Nice" build the HTML
                // <b>Sam</b> label: Nice, which shows the name in bold.
                Spanned title = Html.fromHtml(new StringBuilder().append("<b>")
                        .append(commentator != null ? commentator.getName() : null)
                        .append("</b> ").append(NotificationFragment.this.getString(R.string.someone_post_reply_plain))
                        .append(": ").append(item.getContent()).toString());
                if (holder != null) {
                    holder.setText(R.id.notification_title_tv, (CharSequence) title);
                }
                if (holder != null) {
                    // The create time, the same value that serves as the paging cursor, is
                    // formatted by TimeFormatter.
                    holder.setText(R.id.notification_time_tv,
                            (CharSequence) TimeFormatter.format(NotificationFragment.this.getContext(), item.getCreateTime()));
                }
                if (holder != null) {
                    // The more button is hidden but still given a click listener; its clicks land
                    // in onItemChildClick above, which does nothing.
                    holder.setVisible(R.id.notification_more_btn, false);
                }
                if (holder != null) {
                    holder.addOnClickListener(R.id.notification_more_btn);
                }
            }
        };
    }

    @Override
    public View findCachedView(int id) {
        // A lookup that finds nothing is stored as null. A null entry counts as a miss, so that id
        // is searched again on the next call.
        if (this.viewCache19 == null) {
            this.viewCache19 = new HashMap();
        }
        View view = (View) this.viewCache19.get(Integer.valueOf(id));
        if (view == null) {
            View view2 = getView();
            // Before the view is created, or after it is gone, the lookup returns null and caches
            // nothing.
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(id);
            this.viewCache19.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache19 != null) {
            this.viewCache19.clear();
        }
    }
}
