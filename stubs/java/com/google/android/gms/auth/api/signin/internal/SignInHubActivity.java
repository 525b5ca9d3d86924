// Stand-in for Play services' sign-in screen (a plain stand-in for Google sign-in; Google's
// servers can't be had here): it at once returns RESULT_OK, which Auth.GoogleSignInApi reads as
// a sign-in of the stand-in account.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("signedIn", true));
        finish();
    }
}
