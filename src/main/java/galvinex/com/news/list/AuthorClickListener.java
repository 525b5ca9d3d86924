/*
 * Click listener that passes the context and user captured at construction to
 * NewsNavigator.Companion.openUser. AbsNewsAdapter attaches one to each recommended author's
 * avatar.
 */
package galvinex.com.news.list;

import android.content.Context;
import android.view.View;

import galvinex.com.news.detail.comments.AbstractUser;

import unnamed.NewsNavigator;

final class AuthorClickListener implements View.OnClickListener {
    final Context context;
    final AbstractUser user;

    @Override
    public final void onClick(View view) {
        NewsNavigator.Companion.openUser(context, user);
    }

    AuthorClickListener(Context context, AbstractUser user) {
        this.context = context;
        this.user = user;
    }
}
