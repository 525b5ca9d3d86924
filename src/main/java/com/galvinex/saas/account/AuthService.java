/*
 * Retrofit endpoints that each post a raw body: login returns an RxJava Single with the full
 * Response, and fetchToken returns a Call.
 */
package com.galvinex.saas.account;

import com.galvinex.saas.entities.account.LoginResponse;

import io.reactivex.Single;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthService {

    @POST("/user/auth/login")
    Single<Response<LoginResponse>> login(@Body RequestBody body);

    @POST("user/auth/token")
    Call<LoginResponse> fetchToken(@Body RequestBody body);
}
