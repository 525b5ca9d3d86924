/*
 * Account login handler whose startLogin and handleActivityResult do nothing; construction only
 * passes the activity and listener on to LoginHandler.
 */
package galvinex.com.common.account;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

public class AccountLoginHandler extends LoginHandler {

    public AccountLoginHandler(FragmentActivity activity, LoginListener loginListener) {
        super(activity, loginListener);
    }

    @Override public void startLogin() {

    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
