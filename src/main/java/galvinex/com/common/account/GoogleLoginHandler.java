/*
 * Handles Google sign-in for LoginHandler. The constructor builds a GoogleApiClient, auto-managed
 * by the activity, that asks for an ID token for the configured web client and for the email
 * address. startLogin launches the sign-in intent with request code 2. The activity must forward
 * the result to handleActivityResult, which turns the account into a UserInfo and reports "Google"
 * with the ID token, or reports an error. Connection failures also go to onLoginError.
 */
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
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        // Request code 2 is the value handleActivityResult matches.
        activity.startActivityForResult(intent, 2);
    }


    private void buildGoogleClient()
    {
        // create Google api client
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.google_web_client_id))
                .requestEmail()
                .build();

        apiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, new GoogleApiClient.OnConnectionFailedListener()
                {
                    @Override
                    public void onConnectionFailed(ConnectionResult result)
                    {
                        // Falls back to a fixed message when the result carries none.
                        String msg = result.getErrorMessage() != null ? result.getErrorMessage() : "google login error";
                        log(msg);
                        listener.onLoginError(msg);
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results with any other request code are not read, yet the client is still stopped and
        // disconnected below.
        if(requestCode == 2) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            GoogleSignInAccount account = result.getSignInAccount();
            if (account == null)
            {
                log("user account is null: " + result.getStatus().getStatusCode() + ", " + result.getStatus().getStatusMessage() );
                listener.onLoginError("user account is null");
            }
            else
            {
                log("id: " + account.getId());
                log("name: " + account.getDisplayName());
                log("email: " + account.getEmail());
                log("photo: " + account.getPhotoUrl());

                Uri photo = account.getPhotoUrl();

                // Concatenating with "" turns a null id into the text "null". A missing photo
                // becomes an empty string.
                UserInfo userInfo = new UserInfo(
                        "" + account.getId(),
                        account.getEmail(),
                        account.getDisplayName(),
                        photo != null ? photo.toString() : "");

                // A null ID token is passed as an empty string.
                listener.onLoginSuccess("Google", userInfo,
                        account.getIdToken() != null ? account.getIdToken() : "");
            }
        }
        // Runs for every result, whatever the request code or outcome.
        apiClient.stopAutoManage(activity);
        apiClient.disconnect();
    }
}
