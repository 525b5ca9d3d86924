/*
 * Base for provider logins. It holds the activity and the listener that subclasses use, declares
 * startLogin to begin sign-in and declares handleActivityResult for the host to forward activity
 * results. Subclasses report the outcome through LoginListener.
 */
package galvinex.com.common.account;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

public abstract class LoginHandler
{
    public static interface LoginListener
    {
        public void onLoginSuccess(String accountProvider, UserInfo userInfo, String token);
        public void onLoginError(String error);
    }


    protected FragmentActivity activity;
    protected LoginListener listener;

    public LoginHandler(FragmentActivity activity, LoginListener listener)
    {
        this.activity = activity;
        this.listener = listener;
    }


    public abstract void startLogin();

    protected void log(String msg)
    {
        // Uses the subclass's simple name as the log tag.
        Log.d(getClass().getSimpleName(), msg);
    }

    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

}
