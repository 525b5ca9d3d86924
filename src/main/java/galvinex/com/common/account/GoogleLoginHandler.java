package galvinex.com.common.account;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import galvinex.com.common.R;

public class GoogleLoginHandler extends LoginHandler
{

    private GoogleApiClient apiClient;

    public GoogleLoginHandler(FragmentActivity activity, LoginListener listener)
    {
        super(activity, listener);

        buildGoogleClient();
    }


    @Override
    public void startLogin()
    {
        Intent intent = Auth.h.a(apiClient);
        // The request code 2 must match the check in handleActivityResult.
        activity.startActivityForResult(intent, 2);
    }


    private void buildGoogleClient()
    {
        // create Google api client
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.f)
                .a(activity.getString(R.string.google_web_client_id))
                .b()
                .d();

        // enableAutoManage binds the client to the activity's lifecycle. Connection failures go to
        // onLoginError.
        apiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, new GoogleApiClient.OnConnectionFailedListener()
                {
                    @Override
                    public void onConnectionFailed(ConnectionResult result)
                    {
                        // Falls back to a fixed message when the result gives none.
                        String msg = result.e() != null ? result.e() : "google login error";
                        log(msg);
                        listener.onLoginError(msg);
                    }
                })
                .addApi(Auth.e, signInOptions)
                .b();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 2 is treated as a sign-in result.
        if(requestCode == 2) {
            GoogleSignInResult result = Auth.h.getSignInResultFromIntent(data);
            GoogleSignInAccount account = result.a();
            if (account == null)
            {
                log("user account is null: " + result.b().e() + ", " + result.b().a() );
                listener.onLoginError("user account is null");
            }
            else
            {
                log("id: " + account.a());
                log("name: " + account.e());
                log("email: " + account.c());
                log("photo: " + account.h());

                Uri photo = account.h();

                UserInfo userInfo = new UserInfo(
                        "" + account.a(),
                        account.c(),
                        account.e(),
                        photo != null ? photo.toString() : "");

                listener.onLoginSuccess("Google", userInfo,
                        account.b() != null ? account.b() : "");
            }
        }
        // Runs for every forwarded result, not only code 2, so any result detaches this client
        // from the activity.
        apiClient.stopAutoManage(activity);
        apiClient.g();
    }
}
