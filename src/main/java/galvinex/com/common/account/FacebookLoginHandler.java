/*
 * Handles Facebook login for LoginHandler. The constructor initializes the SDK, logs out any
 * current session and registers a callback. startLogin then asks for read access to email. The
 * hosting activity must forward its activity results to handleActivityResult, which passes them to
 * the callback manager and so triggers that callback. On success an asynchronous Graph "me"
 * request fetches the profile, and the listener receives "Facebook", a UserInfo and the access
 * token string. Cancel and error are reported through onLoginError.
 */
package galvinex.com.common.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;

import org.json.JSONObject;

public class FacebookLoginHandler extends LoginHandler
{
    private CallbackManager callbackManager;


    public FacebookLoginHandler(FragmentActivity activity, final LoginListener listener)
    {
        super(activity, listener);

        // The SDK is initialized before the callback manager is created and before LoginManager is
        // used.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());

        callbackManager = CallbackManager.Factory.create();
        // Logging out first clears any existing session, so each handler starts its login fresh.
        LoginManager.getInstance().logOut();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>()
                {
                    @Override
                    public void onSuccess(LoginResult loginResult)
                    {

                        // Obtain user info
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback()
                                {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response)
                                    {

                                        Log.d("Facebook login", response.toString());

                                        // A failed request gives no object: the login fails.
                                        if (object == null)
                                        {
                                            listener.onLoginError("user info is null");
                                            return;
                                        }

                                        // If a field is missing, the caught exception leaves the
                                        // remaining fields empty. For example, with no email
                                        // granted, id, name and picture are kept and email is "".
                                        UserInfo userInfo =  parseFacebookUser(object);

                                        // The access token is read again from loginResult, which
                                        // the inner callback captures from the outer one.
                                        listener.onLoginSuccess("Facebook", userInfo, loginResult.getAccessToken().getToken());

                                    }
                                });

                        Bundle parameters = new Bundle();
                        // Gender and birthday are requested, but parseFacebookUser reads only id,
                        // name and email.
                        parameters.putString("fields", "id, name, email, gender, birthday");
                        request.setParameters(parameters);
                        request.executeAsync();

                    }

                    @Override
                    public void onCancel()
                    {
                        // A cancelled dialog is reported as the error "cancelled".
                        Log.d("Success", "Login");
                        listener.onLoginError("cancelled");
                    }

                    @Override
                    public void onError(FacebookException exception)
                    {
                        exception.printStackTrace();
                        listener.onLoginError(exception.getMessage());
                    }

                });
    }

    /**
     * Fields are read in the order id, name, email, and the picture URL is built from the id at a
     * fixed width of 200 and height of 150. A missing id therefore leaves all four values empty.
     */
    private UserInfo parseFacebookUser(JSONObject object)
    {
        String id = "", name = "", pic = "", email = "";
        try
        {
            id = object.getString("id");
            name = object.getString("name");
            pic = "https://graph.facebook.com/" + id + "/picture?width=200&height=150";
            email = object.getString("email");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return new UserInfo(id, email, name, pic);
    }


    @Override
    public void startLogin()
    {
        ArrayList<String> permissions = new ArrayList<String>();
        permissions.add("email");
        // Only the email permission is requested. The outcome arrives later through
        // handleActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Without this forwarding the registered callback never runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
