/*
 * Tests how the Retrofit client handles expired access tokens against the backend's
 * "__stub/expire-tokens" endpoint. With a valid refresh token, a call is expected to succeed after
 * one refresh and repeat, and later calls keep the new token. With an unknown refresh token, the
 * caller gets the 403 and the stored access token stays unchanged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.galvinex.saas.Session;
import com.galvinex.saas.entities.client.ClientResponse;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Response<ClientResponse> fetchClient() {
        // blockingGet waits for the call. A Retrofit Response carries non-2xx codes such as 403
        // instead of throwing, so the tests can assert on the code.
        return ApiClient.getRetrofit().create(SaasApi.class).getClient(new SaasRequestBuilder().buildCommonBody()).blockingGet();
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRepeated() throws Exception {
        Session.signIn(app, "google", "refresh-" + System.nanoTime());
        SaasRequestBuilder tokens = new SaasRequestBuilder();
        String expired = tokens.getAccessToken();
        // Only the server's tokens expire. The stored access token still holds the value read just
        // before.
        Session.post("__stub/expire-tokens", new JsonObject());
        Response<ClientResponse> answer = fetchClient();
        assertEquals(200, answer.code());
        assertEquals(1, answer.body().status);
        String fresh = tokens.getAccessToken();
        assertNotEquals(expired, fresh);
        // The second call is expected to succeed with the refreshed token, without another refresh
        // that would change it again.
        assertEquals(200, fetchClient().code());
        assertEquals(fresh, tokens.getAccessToken());
    }

    @Test
    public void failedRefreshHandsTheCallerThe403() throws Exception {
        Session.signIn(app, "google", "refresh-" + System.nanoTime());
        SaasRequestBuilder tokens = new SaasRequestBuilder();
        String expired = tokens.getAccessToken();
        // An unknown refresh token makes the refresh fail, so the original 403 reaches the caller.
        tokens.setRefreshToken("rt-unknown");
        Session.post("__stub/expire-tokens", new JsonObject());
        assertEquals(403, fetchClient().code());
        assertEquals(expired, tokens.getAccessToken());
    }
}
