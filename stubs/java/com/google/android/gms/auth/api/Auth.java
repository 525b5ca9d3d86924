// Stand-in for Play services' Auth entry points (a plain stand-in for Google sign-in; Google's
// servers can't be had here). getSignInIntent opens the stand-in sign-in screen; any non-null
// result intent is read as a successful sign-in of one stand-in account (STANDIN_* values), a
// null one as a cancelled sign-in (status 12501).
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final String STANDIN_ID = "100000000000000000001";
    public static final String STANDIN_EMAIL = "google.user@example.com";
    public static final String STANDIN_NAME = "Google User";
    public static final String STANDIN_ID_TOKEN = "google-standin-id-token-" + STANDIN_ID;

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(client.getContext(), SignInHubActivity.class);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) return new GoogleSignInResult(null, new Status(12501, "sign-in cancelled"));
            // The sign-in options are not consulted: the ID token and email come back even when
            // not requested, unlike Play services.
            return new GoogleSignInResult(new GoogleSignInAccount(STANDIN_ID, STANDIN_ID_TOKEN, STANDIN_EMAIL, STANDIN_NAME, null),
                    new Status(0, null));
        }
    };

    private Auth() {
    }
}
