/*
 * Base for fragments that present one author from getAuthor with a follow button; it tracks the
 * logged-in user and holds a follow back until login. The fragment registers with the default
 * EventBus in onViewCreated and unregisters in onDestroyView, and gets login and CommentAuthor
 * events in between. A follow tap with no current user starts login and stores pendingAction,
 * which onUserLogin runs once after rebuilding currentUser. onFollowed hides the button and posts
 * a CommentAuthor tagged with this fragment's code, so other fragments showing the same author can
 * update.
 */
package galvinex.com.news.author;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import galvinex.com.common.account.LoginEvent;
import galvinex.com.common.account.UserInfo;
import galvinex.com.common.base.BaseTerminalFragment;
import galvinex.com.news.R;
import galvinex.com.news.detail.comments.AbstractUser;
import galvinex.com.news.provider.ActionCallback;
import galvinex.com.news.provider.NewsProviderHolder;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.CodeProvider;
import unnamed.CommentAuthor;
import kotlin.jvm.internal.Intrinsics;
import unnamed.LoginRouter;

public abstract class BaseAuthorableFragment extends BaseTerminalFragment implements CodeProvider {
  /**
   * Null until loadCurrentUser or a login event sets it; while null, following needs a login
   * first.
   */
  private AbstractUser currentUser;
  private Runnable pendingAction;
  private HashMap viewCache;

  public abstract AbstractUser getAuthor();

  public final AbstractUser getCurrentUser() {
    return currentUser;
  }

  public final void setPendingAction(Runnable pendingAction) {
    this.pendingAction = pendingAction;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkParameterIsNotNull(view, "view");
    super.onViewCreated(view, savedInstanceState);
    // Paired with the unregister in onDestroyView, so there is one registration per created view.
    EventBus.getDefault().register(this);
    loadCurrentUser();
    View followButton = view.findViewById(R.id.account_follow_btn);
    AbstractUser user = this.getAuthor();
    if (user != null && user.getFollowed() && followButton != null) {
      followButton.setVisibility(View.GONE);
    }

    if (followButton != null) {
      followButton.setOnClickListener(new View.OnClickListener() {
        @Override public final void onClick(View clicked) {
          BaseAuthorableFragment.this.handleFollowClick();
        }
      });
    }

  }

  private void loadCurrentUser() {
    AbstractUser.Companion companion = AbstractUser.Companion;
    Context context = this.getContext();
    Intrinsics.checkExpressionValueIsNotNull(context, "context");
    this.currentUser = companion.getCurrentUser(context);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
    this.clearViewCache();
  }

  /**
   * Does nothing without an author; otherwise shows a cancellable progress bar and calls
   * fetchNewsDetail for the author's id, passing a callback that overrides nothing.
   */
  public void unfollow() {
    AbstractUser user = this.getAuthor();
    if (user == null) return;
    this.showCancellableProgressBar();
    NewsProviderHolder.Companion.create().fetchNewsDetail(user.getUserId(), new ActionCallback() {});
  }

  /**
   * Starts login first and then stores the runnable, replacing any earlier one; onUserLogin runs
   * it once a login event with a user arrives.
   */
  public void requireLogin(Runnable runnable, int reqCode) {
    Intrinsics.checkParameterIsNotNull(runnable, "runnable");
    LoginRouter.Companion router = LoginRouter.Companion;
    Context context = this.getContext();
    Intrinsics.checkExpressionValueIsNotNull(context, "context");
    router.startLogin(context, reqCode);
    this.pendingAction = runnable;
  }

  private void handleFollowClick() {
    if (this.currentUser == null) {
      requireLogin(new Runnable() {
        @Override public final void run() {
          BaseAuthorableFragment.this.performFollow();
        }
      }, LoginRouter.Companion.getRequestCode());
    } else {
      this.performFollow();
    }

  }

  /**
   * Disables the follow button and shows its progress, then after 400 ms calls deleteItem for the
   * author's id; getView is read again for each view, and a missing view or child is skipped.
   */
  private void performFollow() {
    final AbstractUser user = this.getAuthor();
    if (user == null) return;

    View view = this.getView();
    if (view != null) {
      View v = view.findViewById(R.id.account_follow_btn);
      if (v != null) {
        v.setEnabled(false);
      }
    }

    view = this.getView();
    if (view != null) {
      View v = view.findViewById(R.id.account_follow_progress);
      if (v != null) {
        v.setVisibility(View.VISIBLE);
      }
    }

    (new Handler()).postDelayed(new Runnable() {
      @Override public final void run() {
        NewsProviderHolder.Companion.create().deleteItem(user.getUserId(), new ActionCallback() {});
      }
    }, 400L);
  }

  public void onFollowed(AbstractUser author) {
    Intrinsics.checkParameterIsNotNull(author, "author");
    View view = this.getView();
    if (view != null) {
      View v = view.findViewById(R.id.account_follow_btn);
      if (v != null) {
        v.setVisibility(View.GONE);
      }
    }

    // Requires the fragment to be attached to an activity at this point.
    this.getActivity().invalidateOptionsMenu();
    EventBus.getDefault().post(new CommentAuthor(author, this.getCode()));
  }

  @Subscribe
  public final void onAuthorFollowChangedEvent(CommentAuthor event) {
    Intrinsics.checkParameterIsNotNull(event, "event");
    // Reacts only to events tagged with another code, for an equal author who is now followed; an
    // event tagged 3 is ignored by the fragment whose code is 3.
    if (event.getPosition() != this.getCode() && Intrinsics.areEqual(event.getAuthor(), this.getAuthor()) && event.getAuthor().getFollowed()) {
      this.onFollowed(event.getAuthor());
    }
  }

  @Subscribe
  public void onUserLogin(LoginEvent event) {
    Intrinsics.checkParameterIsNotNull(event, "event");
    if (event.getUser() != null) {
      UserInfo user = event.getUser();
      if (user == null) {
        Intrinsics.throwNpe();
      }
      String id = user.id;
      Intrinsics.checkExpressionValueIsNotNull(id, "user.id");
      String nickName = user.nickName;
      Intrinsics.checkExpressionValueIsNotNull(nickName, "user.nickName");
      String picture = user.picture;
      // id and nickName must be non-null or the checks above throw; picture may be null.
      this.currentUser = new AbstractUser(id, nickName, picture);
      Runnable action = this.pendingAction;
      if (action != null) {
        action.run();
      }

      this.pendingAction = (Runnable) null;
    }

  }

  /**
   * Called from onDestroyView so findCachedView does not return views of a destroyed hierarchy.
   */
  public void clearViewCache() {
    HashMap cache = this.viewCache;
    if (cache != null) {
      cache.clear();
    }

  }

  /**
   * Creates the cache on first use and returns a cached view by id; otherwise it looks the id up
   * in the current root and caches the result. With no root view it returns null without caching,
   * and a lookup that finds nothing caches null, so it is searched again next time.
   */
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View) this.viewCache.get(id);
    if (view == null) {
      View root = this.getView();
      if (root == null) {
        return null;
      }

      view = root.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }
}
