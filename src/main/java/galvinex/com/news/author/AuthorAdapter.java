/*
 * Binds author rows (items of type NEWS_TYPE_AUTHOR, drawn with layout_follower) and turns taps on
 * them into follow, unfollow, notification, dismiss and open-page actions. Each row shows its
 * follow group or its more group by the author's followed flag, and its click listeners capture
 * the row view and user. Requests go through the NewsApi provider and are skipped when it is null.
 * Following without a saved session starts login and parks the follow in pendingAction, which
 * onUserLogin runs once when a login event carries a user.
 */
package galvinex.com.news.author;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import common.config.ImageLoader;

import galvinex.com.common.account.LoginEvent;
import galvinex.com.news.R;
import galvinex.com.news.detail.comments.AbstractUser;
import galvinex.com.news.entity.IAuthor;
import galvinex.com.news.entity.v2.NewsItem;
import galvinex.com.news.list.author.AuthorPageFragment;
import galvinex.com.news.provider.ActionCallback;
import galvinex.com.news.provider.NewsApi;

import java.util.List;

import unnamed.NewsNavigator;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import unnamed.CodeProvider;
import kotlin.jvm.internal.Intrinsics;
import unnamed.LoginRouter;
import unnamed.Logger;
import unnamed.NewsStore;
import unnamed.NewsType;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.UserSessionStore;

public abstract class AuthorAdapter<T extends IAuthor> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {
  private final NewsApi provider;
  /**
   * "author_page_comment" when built for an AuthorPageFragment, otherwise "home_comment".
   */
  private final String pageTag;
  protected final Context appContext;
  private final FragmentActivity activity;
  /**
   * The fragment's code when it is a CodeProvider, else the type-none value.
   */
  private final int listType;
  private final NewsStore followHelper;
  /**
   * Holds at most one deferred action; a second follow tap before login replaces the first.
   */
  private Runnable pendingAction;

  public final NewsApi getProvider() {
    return provider;
  }

  /**
   * Needs a fragment with a context: a null context fails the not-null check before the store and
   * item type are set up. The application context is kept rather than the fragment's own.
   */
  public AuthorAdapter(Fragment fragment, NewsApi provider, List<T> list) {
    super(list);
    Intrinsics.checkParameterIsNotNull(fragment, "fragment");
    this.provider = provider;
    this.pageTag = fragment instanceof AuthorPageFragment ? "author_page_comment" : "home_comment";
    Context fragmentContext = fragment.getContext();
    Intrinsics.checkExpressionValueIsNotNull((Object) fragmentContext, "fragment.context");
    this.appContext = fragmentContext.getApplicationContext();
    this.activity = fragment.getActivity();
    this.listType = fragment instanceof CodeProvider ? ((CodeProvider) fragment).getCode() : NewsType.Companion.getTypeNone();
    Context context = this.appContext;
    Intrinsics.checkExpressionValueIsNotNull((Object) context, "context");
    this.followHelper = new NewsStore(context);
    this.addItemType(NewsItem.NewsType.NEWS_TYPE_AUTHOR, R.layout.layout_follower);
  }

  public final String getPageTag() {
    return this.pageTag;
  }

  public final Context getAppContext() {
    return this.appContext;
  }

  public final int getListType() {
    return this.listType;
  }

  public final NewsStore getFollowHelper() {
    return this.followHelper;
  }

  @Override
  protected void convert(final BaseViewHolder holder, final T author) {
    this.convertPayloads(holder, author, null);
  }

  @Override
  protected void convertPayloads(final BaseViewHolder holder, final T author, List<Object> list) {
    // Rows missing a holder, item or author are left unchanged.
    if (author == null || holder == null) return;

    final AbstractUser user = ((IAuthor) author).getAuthor();
    if (user == null) return;

    // Followed authors show the more group (unfollow and notification menu); others show the
    // follow group.
    if (user.getFollowed()) {
      holder.setVisible(R.id.feed_account_follow_group, false);
      holder.setVisible(R.id.feed_account_more_group, true);
    } else {
      holder.setVisible(R.id.feed_account_follow_group, true);
      holder.setVisible(R.id.feed_account_more_group, false);
    }

    // The texts, image and listeners are bound only when an empty payload list is given.
    if (list == null || list.size() != 0) return;

    holder.setText(R.id.feed_account_name, (CharSequence) user.getUserName());
    holder.setText(R.id.feed_account_detail, (CharSequence) "");
    holder.setText(R.id.feed_account_follow_label, R.string.follow);
    ImageLoader.create().displayWithPlaceholder(user.getPicture(), (ImageView) holder.getView(R.id.feed_account_icon), R.drawable.user_avatar_holder);
    // Captured when the row is bound and passed unchanged to the click handlers below.
    final int position = holder.getAdapterPosition();
    final View itemView = holder.itemView;
    holder.setOnClickListener(R.id.feed_account_follow_btn, (View.OnClickListener) (new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        AuthorAdapter.this.onFollowClick(position, itemView, user);
      }
    }));
    holder.setOnClickListener(R.id.feed_account_more_btn, (View.OnClickListener) (new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        AuthorAdapter.this.onMoreClick(position, itemView, user);
      }
    }));
    holder.setOnClickListener(R.id.feed_account_dismiss_btn, (View.OnClickListener) (new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        // Dismiss removes this row and tells the provider to dismiss the author.
        AuthorAdapter.this.removeItem(user, (T) author);
      }
    }));
    // Tapping the icon opens the author page through openAuthorPage, except for a NewsItem with
    // disableFollow set.
    holder.setOnClickListener(R.id.feed_account_icon, (View.OnClickListener) (new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        T item = author;
        if (item instanceof NewsItem) {
          if (((NewsItem) item).disableFollow) {
            return;
          }
        }

        AuthorAdapter.this.openAuthorPage(user);
      }
    }));
  }

  /**
   * Tells the provider to dismiss the author when one is set, then removes the item at its index
   * in the adapter data; the index is looked up once for the log and again for the removal.
   */
  public void removeItem(AbstractUser user, T item) {
    Intrinsics.checkParameterIsNotNull(user, "user");
    NewsApi api = this.provider;
    if (api != null) {
      api.dismissAuthor(user);
    }

    StringBuilder message = new StringBuilder();
    Logger.log("AbsAuthorAdapter", message.append("remove: ").append(this.getData().indexOf(item)).toString());
    this.remove(this.getData().indexOf(item));
  }

  /**
   * Opens the author's page with the application context through NewsNavigator.
   */
  private void openAuthorPage(AbstractUser author) {
    NewsNavigator.Companion launcher = NewsNavigator.Companion;
    Context context = this.appContext;
    Intrinsics.checkExpressionValueIsNotNull((Object) context, "context");
    launcher.openUser(context, author);
  }

  private void onMoreClick(final int position, final View view, final AbstractUser user) {
    // Read once when the menu opens: with notifications on, the item reads turn_off_notification,
    // and a click passes turnOn as false.
    final boolean isOn = this.followHelper.isNotificationOn(user.getUserId());
    PopupMenu popup = new PopupMenu(view.getContext(), view.findViewById(R.id.feed_account_more_btn));
    popup.getMenuInflater().inflate(R.menu.news_feed_popup_menu, popup.getMenu());
    popup.getMenu().findItem(R.id.set_notification)
        .setTitle(isOn ? R.string.turn_off_notification : R.string.turn_on_notification);
    popup.setOnMenuItemClickListener((PopupMenu.OnMenuItemClickListener) (new PopupMenu.OnMenuItemClickListener() {
      @Override
      public final boolean onMenuItemClick(MenuItem item) {
        Intrinsics.checkExpressionValueIsNotNull(item, "item");
        int itemId = item.getItemId();
        boolean handled = true;
        if (itemId == R.id.unfollow) {
          AuthorAdapter.this.onUnfollowClick(position, view, user);
        } else if (itemId == R.id.set_notification) {
          boolean turnOn = !isOn;
          AuthorAdapter.this.onNotifyClick(position, user, turnOn, view);
        } else {
          // Any other menu id is reported as not handled.
          handled = false;
        }
        return handled;
      }

    }));
    popup.show();
  }

  /**
   * Swaps the more button for the progress view until the callback's onFinished swaps them back.
   * Turning on calls fetchComments and turning off calls fetchRelated, each with the user's id.
   */
  private void onNotifyClick(int position, AbstractUser user, boolean turnOn, View view) {
    View moreButton = view.findViewById(R.id.feed_account_more_btn);
    View progress = view.findViewById(R.id.feed_account_unfollow_progress);
    if (progress != null) {
      progress.setVisibility(View.VISIBLE);
    }

    if (moreButton != null) {
      moreButton.setVisibility(View.GONE);
    }

    // Once the request has ended, the progress hides and the more button shows again.
    ActionCallback callback = new ActionCallback() {
      @Override
      public void onFinished() {
        if (progress != null) {
          progress.setVisibility(View.GONE);
        }

        if (moreButton != null) {
          moreButton.setVisibility(View.VISIBLE);
        }
      }
    };

    if (turnOn) {
      NewsApi api = this.provider;
      if (api != null) {
        api.fetchComments(user.getUserId(), callback);
      }
    } else {
      NewsApi api = this.provider;
      if (api != null) {
        api.fetchRelated(user.getUserId(), callback);
      }
    }
  }

  /**
   * Shows the unfollow progress and hides the more button. After 500 ms it calls fetchNewsDetail
   * with the user's id on the provider read at that moment, passing a callback that overrides
   * nothing.
   */
  private void onUnfollowClick(int position, View view, final AbstractUser user) {
    View moreButton = view.findViewById(R.id.feed_account_more_btn);
    View progress = view.findViewById(R.id.feed_account_unfollow_progress);
    if (progress != null) {
      progress.setVisibility(View.VISIBLE);
    }

    if (moreButton != null) {
      moreButton.setVisibility(View.GONE);
    }

    (new Handler()).postDelayed(new Runnable() {
      @Override
      public final void run() {
        NewsApi api = AuthorAdapter.this.getProvider();
        if (api != null) {
          api.fetchNewsDetail(user.getUserId(), (ActionCallback) (new ActionCallback() {}));
        }
      }
    }, 500L);
  }

  /**
   * Replaces any stored action; onUserLogin runs it after the next login that carries a user.
   */
  public final void setPendingAction(Runnable pendingAction) {
    this.pendingAction = pendingAction;
  }

  /**
   * Without a saved session, starts login with the router's request code and stores a Runnable
   * that repeats this follow with the same position, view and user; with a session, follows at
   * once.
   */
  private void onFollowClick(final int position, final View view, final AbstractUser user) {
    Context context = this.appContext;
    Intrinsics.checkExpressionValueIsNotNull((Object) context, "context");
    if (new UserSessionStore(context).load() == null) {
      LoginRouter.Companion router = LoginRouter.Companion;
      Context loginContext = this.appContext;
      Intrinsics.checkExpressionValueIsNotNull((Object) loginContext, "context");
      router.startLogin(loginContext, LoginRouter.Companion.getRequestCode());
      this.pendingAction = (Runnable) (new Runnable() {
        @Override public final void run() {
          AuthorAdapter.this.onFollowAction(position, view, user);
        }
      });
    } else {
      this.onFollowAction(position, view, user);
    }
  }

  /**
   * Shows the follow progress and disables the follow button so it cannot be tapped again, then
   * after 500 ms calls the provider's deleteItem with the user's id.
   */
  private void onFollowAction(int position, View view, final AbstractUser user) {
    View followButton = view.findViewById(R.id.feed_account_follow_btn);
    View progress = view.findViewById(R.id.feed_account_follow_progress);
    if (progress != null) {
      progress.setVisibility(View.VISIBLE);
    }

    if (followButton != null) {
      followButton.setEnabled(false);
    }

    (new Handler()).postDelayed(new Runnable() {
      @Override public final void run() {
        NewsApi api = AuthorAdapter.this.getProvider();
        if (api != null) {
          api.deleteItem(user.getUserId(), (ActionCallback) (new ActionCallback() {}));
        }
      }
    }, 500L);
  }

  /**
   * Events without a user leave the pending action stored; with a user it runs once and is
   * cleared, so a later login does not repeat it.
   */
  public final void onUserLogin(LoginEvent event) {
    Intrinsics.checkParameterIsNotNull(event, "event");
    if (event.getUser() != null) {
      Runnable action = this.pendingAction;
      if (action != null) {
        action.run();
      }

      this.pendingAction = (Runnable) null;
    }

  }
}
