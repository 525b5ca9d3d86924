/*
 * Shows the image chosen in BasePublishableFragment next to a text field and, when a menu item is
 * picked, hands the bitmap, the signed-in user and the text to PostUploader. onViewCreated builds
 * the uploader with two callbacks: one shows the progress dialog, the other closes the activity
 * when the upload finishes. It also loads the image from the "url" argument into photoBitmap.
 * Posting needs both a user and a loaded bitmap; without a user, the selection is deferred through
 * a pending action and login. Destroying the view cancels the upload and empties the view cache.
 */
package galvinex.com.news.detail.impl.publish;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import common.config.ImageLoader;

import galvinex.com.common.AppInfo;
import galvinex.com.common.base.MenuResourceProvider;
import galvinex.com.news.R;
import galvinex.com.news.detail.BaseNewsDetailFragment;
import galvinex.com.news.detail.comments.AbstractUser;
import galvinex.com.news.detail.impl.community.CommunityNewsItemEvent;
import galvinex.com.news.entity.NewsDetailInfo;
import galvinex.com.news.entity.v2.NewsItem;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import unnamed.LoginRouter;
import kotlin.Unit;

public final class PublishPostFragment extends BaseNewsDetailFragment implements MenuResourceProvider {

    @Override
    protected void onNewsItemReady(NewsItem item) {
        // The event is posted only in debug builds.
        if (AppInfo.isDebugBuild()) {
            // Post the news item to the event bus
            NewsItem newsItem = this.newsItem;
            if (newsItem == null) {
                Intrinsics.throwNpe();
            }
            CommunityNewsItemEvent event = new CommunityNewsItemEvent(newsItem);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater != null ? inflater.inflate(R.layout.fragment_publish_post, container, false) : null;
    }

    private Bitmap photoBitmap;
    private HashMap viewCache;
    public PostUploader helper;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Context context = this.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        NewsItem newsItem = this.newsItem;
        Intrinsics.checkExpressionValueIsNotNull(newsItem, "newsItem");
        // PostUploader calls this with an OnCancelListener. The listener is only null-checked, and
        // the call shows the progress dialog.
        final class CancelHandler extends Lambda implements Function1 {
            CancelHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object arg) {
                handle((DialogInterface.OnCancelListener) arg);
                return Unit.INSTANCE;
            }

            public final void handle(DialogInterface.OnCancelListener it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                PublishPostFragment.this.showProgressDialog();
            }
        }
        Function1 cancelHandler = (Function1) (new CancelHandler());
        // When the upload finishes, the progress dialog is dismissed and the hosting activity is
        // closed. An upload cancelled with the view ends after the fragment has left its activity.
        final class FinishHandler extends Lambda implements Function1 {
            FinishHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object arg) {
                handle((NewsItem) arg);
                return Unit.INSTANCE;
            }

            public final void handle(NewsItem it) {
                PublishPostFragment.this.dismissProgressDialog();
                if (PublishPostFragment.this.getActivity() == null) return;
                PublishPostFragment.this.getActivity().finish();
            }
        }
        Function1 finishHandler = (Function1) (new FinishHandler());
        // The uploader must exist before the view is destroyed or a post is made, since
        // onDestroyView and onOptionsItemSelected both throw if helper is unset.
        this.helper = new PostUploader(context, newsItem, cancelHandler, finishHandler);
        // The "url" argument is the content or remote URL put there by BasePublishableFragment's
        // image callback.
        String url = this.getArguments().getString("url");

        // On a load error nothing is shown and photoBitmap stays null. A bitmap that arrives
        // after the view is gone has nowhere to be shown.
        ImageLoader.create().loadBitmap(url, 500, 880, new ImageLoader.BitmapCallback() {
            @Override
            public void onLoaded(String url, Bitmap bitmap) {
                // The bitmap is stored even when the view is gone, so a later post can still use
                // it.
                setPhotoBitmap(bitmap);
                ImageView iv = (ImageView) findCachedView(R.id.add_post_photo);
                if (iv == null) return;
                iv.setImageBitmap(bitmap);
            }

            @Override
            public void onError(String url) {
            }
        });
    }

    public final void setPhotoBitmap(Bitmap bitmap) {
        this.photoBitmap = bitmap;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PostUploader helper = this.helper;
        if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("helper");
        }
        helper.cancelUpload();
        clearViewCache();
    }

    @Override
    public int getMenuRes() {
        return R.menu.simple_menu_post;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, whatever its id, is treated as the post action.
        if (this.getCurrentUser() == null) {
            // The pending action replays this same call with the same item, so the post is
            // attempted again once that action runs.
            this.setPendingAction((Runnable) (new Runnable() {
                @Override
                public final void run() {
                    onOptionsItemSelected(item);
                }
            }));
            LoginRouter.Companion router = LoginRouter.Companion;
            Context context = this.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            router.startLogin(context, LoginRouter.Companion.getLoginRequestType());
            this.dismissProgressDialog();
            return true;
        }
        // Without a loaded bitmap, such as while the image is still loading or after a load error,
        // the selection does nothing but still returns true.
        if (photoBitmap != null) {
            PostUploader helper = this.helper;
            if (helper == null) {
                Intrinsics.throwUninitializedPropertyAccessException("helper");
            }
            AbstractUser user = this.getCurrentUser();
            if (user == null) {
                Intrinsics.throwNpe();
            }
            EditText input = (EditText) findCachedView(R.id.add_post_input);
            Intrinsics.checkExpressionValueIsNotNull(input, "add_post_input");
            // The caption is the current text of add_post_input exactly as typed, with no
            // trimming.
            helper.buildUploadingItem(this.photoBitmap, user, input.getText().toString());
        }

        return true;
    }

    /////////////////
    //    overrides from BaseNewsDetailFragment
    ////////////////

    @Override
    protected void loadDetail() {
        this.isDetailLoadable(new NewsDetailInfo(this.newsItem), true);
    }

    @Override
    protected boolean isDetailLoadable(NewsDetailInfo detailInfo, boolean firstTime) {
        return true;
    }

    @Override
    public View findCachedView(int id) {
        if (viewCache == null)
            viewCache = new HashMap();

        View view;
        // Same lookup as in BasePublishableFragment: null entries count as misses, and nothing is
        // cached before the view exists.
        if ((view = (View) viewCache.get(id)) == null) {
            view = getView();
            if (view == null) return null;

            view = view.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null)
            viewCache.clear();
    }
}
