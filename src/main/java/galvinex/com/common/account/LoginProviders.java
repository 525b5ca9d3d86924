/*
 * Picks the LoginHandler for a provider name by comparing it with localized string resources. The
 * twitter name gets an AccountLoginHandler. Any other name, including null, returns null, so
 * callers must check the result.
 */
package galvinex.com.common.account;

import android.support.v4.app.FragmentActivity;

import galvinex.com.common.R;

public class LoginProviders
{

    public static LoginHandler create(String accountProvider, FragmentActivity activity, LoginHandler.LoginListener listener)
    {
        LoginHandler loginHandler;
        if (activity.getString(R.string.facebook).equals(accountProvider))
        {
            loginHandler = new FacebookLoginHandler(activity, listener);
        } else if (activity.getString(R.string.google).equals(accountProvider)) {
            loginHandler = new GoogleLoginHandler(activity, listener);
        } else if (activity.getString(R.string.twitter).equals(accountProvider)) {
            loginHandler = new AccountLoginHandler(activity, listener);
        } else {
            loginHandler = null;
        }
        return loginHandler;
    }
}
