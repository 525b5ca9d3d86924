/*
 * Binds a multi-type news feed for a RecyclerView and wires each row's like, collect, comment,
 * share, dismiss and follow controls to the NewsApi provider and the NewsStore returned by
 * getFollowHelper. Every bind goes through convertPayloads. Recommendation rows are built only on
 * full binds. Other rows get their icons and counts first, and a non-empty payload stops there
 * unless it is a poll refresh. The like and collect actions update local state, call the provider,
 * refresh the row with the defaultType payload and post an EventBus event. shownItems and
 * pollViews are per-adapter state kept across binds.
 */
package galvinex.com.news.list;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import common.ShareUtils;
import common.config.ImageLoader;

import galvinex.com.news.R;
import galvinex.com.news.author.AuthorAdapter;
import galvinex.com.news.base.BaseResponse;
import galvinex.com.news.detail.comments.AbstractUser;
import galvinex.com.news.detail.comments.BaseCommentNewsDetailFragment;
import galvinex.com.news.detail.impl.CommentNewsDetailFragment;
import galvinex.com.news.detail.impl.polls.PollsViewHelper;
import galvinex.com.news.entity.INewsItem;
import galvinex.com.news.entity.v2.NewsItem;
import galvinex.com.news.provider.ActionCallback;
import galvinex.com.news.provider.NewsApi;
import galvinex.com.news.provider.NewsProviderHolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.FeedLog;
import unnamed.ImpressionTracker;
import kotlin.jvm.internal.Intrinsics;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.LoginRouter;
import unnamed.Logger;
import unnamed.NewsNavigator;
import unnamed.NewsStore;
import unnamed.NewsWithIndex;
import unnamed.NewsWithPosition;
import unnamed.DisplayUtils;
import unnamed.SettingManager;
import kotlin.text.StringsKt;
import unnamed.UserSessionStore;
import com.android.volley.VolleyError;
import com.android.volley.Response;

public abstract class AbsNewsAdapter<T extends INewsItem> extends AuthorAdapter<T> {
    public interface ItemListener {
    }

    /**
     * Payload passed to notifyItemChanged after a like or collect. As the string "1" it never
     * matches pollPayload, so that rebind stops after icons and counts.
     */
    public static int defaultType = 1;
    /**
     * Payload value that marks a poll refresh. convertPayloads compares it as a string with the
     * first payload, so both Integer 2 and "2" match.
     */
    private static int pollPayload = 2;
    private final static int listSpan = 3;
    /**
     * Tag sent with like and collect requests.
     */
    private static String listTag = "home_list";
    public static final Companion Companion = new Companion(null);

    /**
     * Items already reported to ImpressionTracker, compared by the items' equals and hashCode.
     * Nothing here clears the set, so each item is tracked at most once per adapter.
     */
    private final HashSet<INewsItem> shownItems = new HashSet<>();
    /**
     * Poll renderers keyed by news id; a later bind of the same id replaces the entry.
     */
    private final HashMap<String, PollsViewHelper> pollViews = new HashMap<>();
    /**
     * True from the start of a like request until resetLikeViews runs on its response or error.
     */
    private boolean likePending;
    /**
     * Read once from SettingManager at construction, so a later settings change does not reach
     * this adapter.
     */
    private boolean imagesEnabled;

    public final static class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final int getDefaultType() {
            return AbsNewsAdapter.defaultType;
        }

        public final String getListTag() {
            return AbsNewsAdapter.listTag;
        }
    }

    /**
     * Maps item types to row layouts for the base adapter. Types 2 and 4 share the video layout,
     * and type 11 is the recommendation strip that bindRecommends fills.
     */
    public AbsNewsAdapter(BaseNewsFragment<?> fragment, NewsApi provider, List<T> list) {
        super((Fragment) fragment, provider, list);
        SettingManager settingManager = SettingManager.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(settingManager, "SettingManager.getInstance()");
        imagesEnabled = settingManager.isImagesEnabled();
        addItemType(105, R.layout.item_news_feed_card);
        addItemType(101, R.layout.item_news_feed_norm);
        addItemType(4, R.layout.item_news_feed_video);
        addItemType(2, R.layout.item_news_feed_video);
        addItemType(1, R.layout.item_news_feed_image);
        addItemType(11, R.layout.layout_feed_recommends);
        addItemType(108, R.layout.item_news_feed_container);
    }

    public void loadItemImage(BaseViewHolder helper, int viewId, T item) {
        String headImg = null;
        if (item != null) {
            headImg = item.getHeadImg();
        }

        ImageView imageView = helper != null ? (ImageView) helper.getView(viewId) : null;
        if (imageView != null && headImg != null) {
            if (StringsKt.startsWith(headImg, "https://", false)) {
                headImg = StringsKt.replace(headImg, "https://", "http://", false);
            }
            ImageLoader.create().displayWithPlaceholder(headImg, helper.getView(viewId), R.drawable.news_item_replace_photo);
        }
    }

    @Override
    protected void convertPayloads(final BaseViewHolder helper, final T item, List<Object> payloads) {
        // A null holder or item leaves the row untouched.
        if (helper == null || item == null) {
            return;
        }
        View view = helper.convertView;
        Intrinsics.checkExpressionValueIsNotNull(view, "helper.convertView");
        // Stores the current layout position on the row view, so the view itself carries its
        // index.
        view.setTag(helper.getLayoutPosition());
        boolean isNewsItem;

        // Recommendation rows skip all the shared binding below.
        if (item.getType() == 11) {
            // recommends
            if (payloads == null || payloads.size() != 0) {
                return;
            }
            bindRecommends(helper, (NewsItem) item);
            helper.itemView.requestLayout();
            return;
        }

        // Lets AuthorAdapter bind its own views before the feed-specific ones.
        super.convertPayloads(helper, item, payloads);

        // collect
        helper.setImageResource(R.id.feed_collect_icon, getFollowHelper().isCollected(item) ? R.drawable.ic_news_collected : R.drawable.ic_news_collect);
        // like
        helper.setImageResource(R.id.feed_like_icon, getFollowHelper().isPostLiked(item.getNewsId())
                ? R.drawable.ic_news_liked : R.drawable.ic_news_like);
        // Counts come from NewsItem fields, so other INewsItem types leave these views unset here.
        if (item instanceof NewsItem) {
            isNewsItem = true;
            helper.setText(R.id.feed_like_count, (CharSequence) String.valueOf(((NewsItem) item).getLikes()));
            helper.setText(R.id.feed_comment_count, (CharSequence) String.valueOf(((NewsItem) item).comments));
            helper.setText(R.id.feed_share_count, (CharSequence) String.valueOf(((NewsItem) item).shares));

        } else {
            isNewsItem = false;
        }
        // a non-empty payload only rebinds poll items
        boolean isPollUpdate;
        // An empty payload list is a full bind. Any other payload continues only for a poll
        // refresh, which needs subtype 5 and a first payload of "2". Example: a like sends payload
        // 1, and "1" is not "2", so the bind ends after the icons and counts above.
        if (payloads != null && payloads.size() == 0) {
            isPollUpdate = false;
        } else {
            isPollUpdate = item.getSubType() == 5 && Intrinsics.areEqual(String.valueOf(pollPayload), payloads.get(0).toString());
            Logger.debug("PollsViewHelper", "payloads not empty. " + item.getSubType() + ", " + isPollUpdate);
            if (!isPollUpdate) {
                return;
            }
        }
        if (isNewsItem && ((NewsItem) item).disableFollow) {

            helper.setVisible(R.id.feed_account_follow_group, false);

            helper.setVisible(R.id.feed_account_notification_icon, false);

            helper.setVisible(R.id.feed_account_more_btn, false);

        }
        if (isNewsItem) {
            // An empty display string hides the detail line; otherwise the line shows the string.
            String displayString = ((NewsItem) item).getDisplayTestString(appContext);
            helper.setVisible(R.id.feed_account_detail, !(displayString.length() == 0));
            helper.setText(R.id.feed_account_detail, displayString);

            Drawable drawable = null;

            // display 3 adds a verified badge after the name, and 4 to 6 add a pinned badge. Any
            // other value leaves drawable null, which clears a badge left on a reused view.
            switch (((NewsItem) item).display) {
                case 3:
                    drawable = new BitmapDrawable(appContext.getResources(),
                            BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_verified));
                    break;
                case 4:
                case 5:
                case 6:
                    drawable = new BitmapDrawable(appContext.getResources(),
                            BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_pinned));
                    break;
            }
            Logger.debug(FeedLog.TAG, "pinned drawable: " + (drawable != null ? drawable.toString() : "null"));
            TextView nameTextView = (TextView) helper.getView(R.id.feed_account_name);
            if (nameTextView != null) {
                nameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                // Sets a 3 dp gap between the name and the badge, converted to pixels for this
                // screen.
                nameTextView.setCompoundDrawablePadding((int) DisplayUtils.dpToPx(appContext, 3.0f));
            }

            // display picks which sections show. 5 hides the account row, bottom bar and content.
            // 7 hides the account row and bottom bar. 6 keeps the account row but turns its follow
            // button into a share of shareUrl. Other values show all three.
            if (((NewsItem) item).display == 5) {
                helper.setVisible(R.id.feed_account_layout, false);
                helper.setVisible(R.id.feed_bottom_layout, false);
                helper.setVisible(R.id.feed_item_content, false);
            } else if (((NewsItem)item).display == 7) {
                helper.setVisible(R.id.feed_account_layout, false);
                helper.setVisible(R.id.feed_bottom_layout, false);

                helper.setVisible(R.id.feed_item_content, true);
            } else if (((NewsItem)item).display == 6) {
                helper.setVisible(R.id.feed_account_layout, true);
                helper.setVisible(R.id.feed_bottom_layout, false);

                helper.setVisible(R.id.feed_item_content, true);

                helper.setText(R.id.feed_account_follow_label, R.string.share);
                helper.setOnClickListener(R.id.feed_account_follow_btn, new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ShareUtils.shareText(AbsNewsAdapter.this.appContext, ((NewsItem) item).shareUrl);
                    }
                });
            } else {
                helper.setVisible(R.id.feed_account_layout, true);
                helper.setVisible(R.id.feed_bottom_layout, true);

                helper.setVisible(R.id.feed_item_content, true);
            }
        }
        // This runs after the display cases, so it sets the final visibility of feed_item_content.
        // Subtype 1 hides it, and every other subtype shows it with the title.
        if (item.getSubType() == 1) {
            helper.setVisible(R.id.feed_item_content, false);
        } else {
            helper.setVisible(R.id.feed_item_content, true);
            helper.setText(R.id.feed_item_content, (CharSequence) item.getTitle());
        }
        // Sets content per layout: image and video rows load the head image, 101 shows text, 105
        // is a dismissible card and 108 hosts a poll.
        switch (item.getItemType()) {
            case 1:
            case 102:
            case 104:
                loadItemImage(helper, R.id.feed_item_image, item);
                break;
            case 2:
            case 4:
                Logger.debug(FeedLog.TAG, "video cover:" + item.getHeadImg());
                loadItemImage(helper, R.id.feed_item_image, item);
                break;
            case 101:
                helper.setText(R.id.feed_item_content, (CharSequence) item.getTitle());
                break;
            case 105:
                // Unlike loadItemImage, this loads the URL as given, without the https rewrite or
                // the null checks.
                ImageLoader.create().displayWithPlaceholder(item.getHeadImg(), helper.getView(R.id.feed_item_image), R.drawable.news_item_replace_photo);
                helper.setOnClickListener(R.id.btn_close, new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The dismissal is reported to the provider when there is one. The row is
                        // then removed at the position it has at click time.
                        NewsApi provider = AbsNewsAdapter.this.getProvider();
                        if (provider != null) {
                            provider.dismissItem(item);
                        }
                        AbsNewsAdapter.this.remove(helper.getLayoutPosition());
                    }
                });
                break;
            case 108:
                // A new PollsViewHelper is created on each bind. render gets true only when this
                // bind came from the poll payload.
                if ((item instanceof NewsItem) && ((NewsItem) item).polls != null) {
                    View container = helper.getView(R.id.poll_view_contanier);
                    Intrinsics.checkExpressionValueIsNotNull(container, "helper.getView(R.id.poll_view_contanier)");

                    PollsViewHelper pollsViewHelper = new PollsViewHelper((LinearLayout) container, (NewsItem) item, "home_list", getListType());
                    pollViews.put(((NewsItem) item).id, pollsViewHelper);
                    pollsViewHelper.render(isPollUpdate);

                    // Registered with the base adapter, so the click goes to its item-child click
                    // listener rather than to a handler here.
                    helper.addOnClickListener(R.id.poll_view_contanier);
                }
                break;
        }
        helper.setOnClickListener(R.id.feed_comment_group, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AbsNewsAdapter.this.openComments((T) item);
            }
        });
        helper.setOnClickListener(R.id.feed_like_group, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AbsNewsAdapter<T> absNewsAdapter = AbsNewsAdapter.this;
                // Read at click time, so the position is still correct after rows above have been
                // inserted or removed.
                int position = helper.getLayoutPosition();
                View itemView = helper.itemView;
                Intrinsics.checkExpressionValueIsNotNull(itemView, "helper.itemView");
                absNewsAdapter.likeItem(position, itemView, (T) item);
            }
        });
        helper.setOnClickListener(R.id.feed_collect_icon, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AbsNewsAdapter.this.persistItem(helper.getLayoutPosition(), (T) item);
            }
        });
        // The share click also goes to the item-child click listener.
        helper.addOnClickListener(R.id.feed_share_group);
        // Impressions are counted only on full binds and poll refreshes, because other payload
        // binds return earlier. shownItems limits each item to one report.
        if (!shownItems.contains(item)) {
            shownItems.add(item);
            if (item instanceof NewsItem) {
                new ImpressionTracker().track((NewsItem) item);
            }
        }
    }

    /**
     * Sets the NewsItem's source to this page's tag. Type 2 news then opens straight into
     * CommentNewsDetailFragment, and everything else opens through NewsNavigator with
     * BaseCommentNewsDetailFragment's go value.
     */
    public void openComments(T item) {
        Intrinsics.checkParameterIsNotNull(item, "item");

        if (item instanceof NewsItem) {
            ((NewsItem) item).source = getPageTag();
        }

        if (item.getType() == 2 && item instanceof NewsItem) {
            CommentNewsDetailFragment.Companion companion = CommentNewsDetailFragment.Companion;

            Context context = this.appContext;
            Intrinsics.checkExpressionValueIsNotNull(context, "mContext");

            companion.start(context, (NewsItem) item);
        } else {
            NewsNavigator.Companion navigator = NewsNavigator.Companion;
            Context context = getAppContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");

            navigator.openNews(context, item, BaseCommentNewsDetailFragment.Companion.getGoValue(), null, null);
        }
    }

    /**
     * Clears the container first so a rebind does not stack duplicate cards. A null authors list
     * fails the Intrinsics check.
     */
    private final void bindRecommends(final BaseViewHolder helper, final NewsItem item) {
        ViewGroup viewGroup = (ViewGroup) helper.getView(R.id.recommends_container);
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }

        List<AbstractUser> authors = item.authors;
        Intrinsics.checkExpressionValueIsNotNull(authors, "authors");
        bindRecommendUsers(item, helper, authors, viewGroup);
    }

    /**
     * Inflates one card per author with attachToRoot false and adds it at the end of the loop
     * body, skipping the add when the container is missing. Example: 120 followers shows "120 "
     * followed by the followers string.
     */
    private final void bindRecommendUsers(final NewsItem item, final BaseViewHolder helper, List<AbstractUser> list, final ViewGroup viewGroup) {
        final Context context = getAppContext();

        for (final AbstractUser user : list) {
            final View childView = LayoutInflater.from(context).inflate(R.layout.layout_item_recommend, viewGroup, false);
            View userNameView = childView.findViewById(R.id.recommend_user_name);
            Intrinsics.checkExpressionValueIsNotNull(userNameView, "childView.findViewById<T…R.id.recommend_user_name)");
            ((TextView) userNameView).setText((CharSequence) user.getUserName());
            View followersView = childView.findViewById(R.id.recommend_followers);
            Intrinsics.checkExpressionValueIsNotNull(followersView, "childView.findViewById<T…R.id.recommend_followers)");

            TextView textView = (TextView) followersView;

            textView.setText(((CharSequence) (String.valueOf(user.getFollowers()) + " " + context.getString(R.string.followers))));

            ImageView imageView = (ImageView) childView.findViewById(R.id.recommend_user_profile);
            imageView.setOnClickListener(new AuthorClickListener(context, user));

            ImageLoader.create().displayWithPlaceholder(user.getPicture(), imageView, R.drawable.user_avatar_holder);
            childView.findViewById(R.id.recommend_follower_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    // With no stored session, login is started and the follow is parked with
                    // setPendingAction instead of being sent now.
                    if (new UserSessionStore(context).load() == null) {
                        LoginRouter.Companion loginRouter = LoginRouter.Companion;
                        Intrinsics.checkExpressionValueIsNotNull(context, "context");

                        loginRouter.startLogin(context, LoginRouter.Companion.getDefaultSource());

                        // follow once the user has logged in
                        AbsNewsAdapter.this.setPendingAction(new Runnable() {
                            @Override
                            public final void run() {
                                Intrinsics.checkExpressionValueIsNotNull(view, "view");
                                Intrinsics.checkExpressionValueIsNotNull(childView, "childView");
                                AbsNewsAdapter.this.followUser(view, childView, helper, user, item, viewGroup);
                            }
                        });
                    } else {
                        Intrinsics.checkExpressionValueIsNotNull(view, "view");
                        Intrinsics.checkExpressionValueIsNotNull(childView, "childView");
                        AbsNewsAdapter.this.followUser(view, childView, helper, user, item, viewGroup);
                    }
                }
            });
            childView.findViewById(R.id.recommend_close_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {

                    // Removing the user from item.authors keeps a later full bind from recreating
                    // this card. When the last card goes, the whole row is removed at its current
                    // position.
                    List<AbstractUser> authors = item.authors;
                    if (authors == null) {
                        Intrinsics.throwNpe();
                    }
                    authors.remove(user);
                    if (viewGroup != null) {
                        viewGroup.removeView(childView);
                    }
                    NewsApi provider = getProvider();
                    if (provider != null) {
                        provider.dismissUser(user);
                    }
                    if (viewGroup != null && viewGroup.getChildCount() == 0) {
                        int position = helper.getLayoutPosition();
                        Logger.debug("AbsNewsAdapter", "remove " + position);
                        AbsNewsAdapter.this.remove(position);
                    }
                }
            });
            if (viewGroup != null) {
                viewGroup.addView(childView);
            }
        }
    }

    /**
     * Disables the button and shows the card's progress view before sending the follow request to
     * the provider, if there is one.
     */
    private final void followUser(View view, View childView, BaseViewHolder helper, AbstractUser user, NewsItem item, ViewGroup viewGroup) {
        final int position = helper.getLayoutPosition();
        final Context context = getAppContext();
        View progress = childView.findViewById(R.id.recommend_follow_progress);
        view.setEnabled(false);
        Intrinsics.checkExpressionValueIsNotNull(progress, "prgs");
        progress.setVisibility(View.VISIBLE);
        NewsApi provider = getProvider();
        if (provider != null) {
            provider.followUser(user.getUserId(), new ActionCallback() {
            });
        }
    }

    /**
     * Toggles the collection locally first, then sends the new state to the server, and refreshes
     * the row at position.
     */
    private final void persistItem(int position, T item) {
        // The returned flag is sent to the server as the collected state.
        boolean collected = getFollowHelper().collectNews(item, false, System.currentTimeMillis());
        // Takes a new provider from NewsProviderHolder instead of getProvider(), so this request
        // does not depend on the adapter's provider being set.
        NewsApi provider = NewsProviderHolder.Companion.create();
        String newsId = item.getNewsId();
        Intrinsics.checkExpressionValueIsNotNull(newsId, "item.newsId");
        provider.setAuthorFollowed(newsId, collected, listTag);
        // The defaultType payload rebinds only icons and counts; see convertPayloads.
        notifyItemChanged(position, Integer.valueOf(defaultType));
        // Posts the item and this list's type on the default EventBus.
        EventBus.getDefault().post(new NewsWithPosition(item, getListType()));
    }

    /**
     * Locks the like group and swaps its icon for a progress view. It then sends the action after
     * 500 ms, on a Handler bound to the calling thread's looper.
     */
    public void likeItem(final int position, View view, final T item) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(item, "item");
        this.likePending = true;
        final Context context = getAppContext();
        final View group = view.findViewById(R.id.feed_like_group);
        final View icon = view.findViewById(R.id.feed_like_icon);
        final View progress = view.findViewById(R.id.feed_like_progress);
        // Captured before the request: true means this click likes the post, and false means it
        // unlikes it.
        final boolean isNotLiked = isNotLiked(item);
        Intrinsics.checkExpressionValueIsNotNull(group, "group");
        group.setEnabled(false);
        Intrinsics.checkExpressionValueIsNotNull(icon, "icon");
        icon.setVisibility(View.GONE);
        Intrinsics.checkExpressionValueIsNotNull(progress, "prgs");
        progress.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                NewsApi provider = AbsNewsAdapter.this.getProvider();
                if (provider != null) {
                    provider.sendNewsItemAction(item, isNotLiked, AbsNewsAdapter.Companion.getListTag(), new Response.Listener<BaseResponse>() {
                        @Override
                        public final void onResponse(BaseResponse baseResponse) {
                            Intrinsics.checkExpressionValueIsNotNull(group, "group");
                            Intrinsics.checkExpressionValueIsNotNull(progress, "prgs");
                            Intrinsics.checkExpressionValueIsNotNull(icon, "icon");
                            AbsNewsAdapter.this.resetLikeViews(group, progress, icon);
                            // Status 1 is success. Anything else, including a null response, shows
                            // a long toast with the response's msg, which is null when there is no
                            // response.
                            if (baseResponse == null || baseResponse.status != 1) {
                                String str = null;
                                if (baseResponse != null) {
                                    str = baseResponse.msg;
                                }
                                Toast.makeText(context, str, 1).show();
                                return;
                            }
                            if (item instanceof NewsItem) {
                                ((NewsItem) item).setLikes(((NewsItem) item).getLikes() + (!isNotLiked ? -1 : 1));
                            }
                            NewsStore followHelper = AbsNewsAdapter.this.getFollowHelper();
                            String newsId = item.getNewsId();
                            Intrinsics.checkExpressionValueIsNotNull(newsId, "item.newsId");
                            followHelper.setPostLiked(newsId, isNotLiked);
                            // Gives the same icon-and-count refresh as persistItem, using the
                            // position captured when the click started.
                            AbsNewsAdapter.this.notifyItemChanged(position, Integer.valueOf(AbsNewsAdapter.Companion.getDefaultType()));
                            EventBus.getDefault().post(new NewsWithIndex(item, AbsNewsAdapter.this.getListType()));
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public final void onErrorResponse(VolleyError volleyError) {
                            Intrinsics.checkExpressionValueIsNotNull(group, "group");
                            Intrinsics.checkExpressionValueIsNotNull(progress, "prgs");
                            Intrinsics.checkExpressionValueIsNotNull(icon, "icon");
                            AbsNewsAdapter.this.resetLikeViews(group, progress, icon);
                            Toast.makeText(context, R.string.error, 1).show();
                        }
                    });
                }
            }
        }, 500L);
    }

    /**
     * True when the NewsStore has no like recorded for this news id.
     */
    public boolean isNotLiked(T item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        return !getFollowHelper().isPostLiked(item.getNewsId());
    }

    /**
     * Called on both the success and error paths, so the group is usable again and likePending is
     * cleared either way.
     */
    private final void resetLikeViews(View group, View progress, View icon) {
        likePending = false;
        group.setEnabled(true);
        icon.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }
}
