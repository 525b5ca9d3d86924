/*
 * Exchanges a social sign-in ID token for the app's own tokens and user record, then saves the
 * user and opens the home screen. handleLoginResult subscribes to createLoginObservable, which
 * posts the JSON built by buildLoginRequest through AuthService. The returned access and refresh
 * tokens are written into tokenStorage before the LoginData is emitted. Both success branches end
 * in onUserLoggedIn, while a failure hides the progress dialog and shows the error message in a
 * toast.
 */
package com.galvinex.saas.account

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.galvinex.mg.saas.R
import com.galvinex.saas.HomepageActivity
import com.galvinex.saas.entities.account.LoginData
import com.galvinex.saas.entities.account.LoginResponse
import common.ActivityInitializer
import galvinex.com.common.account.BaseLoginActivity
import galvinex.com.common.account.UserInfo
import org.json.JSONObject
import unnamed.ApiClient
import unnamed.SaasRequestBuilder
import unnamed.UserSessionStore
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody
import retrofit2.Response

class LoginActivity : BaseLoginActivity() {
    /**
     * Shared by the mapping step, which writes the tokens, and buildLoginRequest, which uses it to
     * build the request body.
     */
    val tokenStorage: SaasRequestBuilder = SaasRequestBuilder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityInitializer.init(this)
    }

    override fun handleLoginResult(platform: String, info: UserInfo?, idToken: String) {
        disposables.add(createLoginObservable(platform, idToken).subscribe(object : Consumer<LoginData> {
            override fun accept(t: LoginData) {
                hideProgressDialog()
                // Both branches reach onUserLoggedIn; the else branch also gets a null detail, in
                // which case nothing is saved but the home screen still opens.
                if (t.detail != null && t.detail!!.flags == 0) {
                    onUserLoaded(t.detail!!)
                } else {
                    onUserLoggedIn(t.detail)
                }
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                t.printStackTrace()
                hideProgressDialog()
                Toast.makeText(this@LoginActivity, t.message, Toast.LENGTH_LONG).show()
            }
        }))
    }

    fun createLoginObservable(platform: String, idToken: String): Observable<LoginData> {
        // Emits one LoginData through onNext or an error through onError; onComplete is not
        // called.
        val observable = Observable.create(object : ObservableOnSubscribe<LoginData> {
            override fun subscribe(emitter: ObservableEmitter<LoginData>) {
                ApiClient.getRetrofit().create(AuthService::class.java)
                        .login(buildLoginRequest(platform, idToken))
                        .compose(this@LoginActivity.schedulerTransformer())
                        .map(object : Function<Response<LoginResponse>, LoginData> {
                            override fun apply(t: Response<LoginResponse>): LoginData {
                                val loginData = t.body()?.data
                                logMessage("mapping ->${loginData?.toString()}")
                                // Tokens are stored before the null check, so a missing body sets
                                // both to empty strings and then throws, which ends in the error
                                // toast.
                                tokenStorage.accessToken = loginData?.access_token ?: ""
                                tokenStorage.refreshToken = loginData?.refresh_token ?: ""
                                if (loginData == null) {
                                    throw Exception("user is null")
                                }
                                return loginData
                            }
                        }).subscribeWith(object : DisposableSingleObserver<LoginData>(){
                            override fun onSuccess(t: LoginData) {
                                logMessage("next->${t.detail?.toString()}")
                                emitter.onNext(t)
                            }

                            override fun onError(e: Throwable) {
                                emitter.onError(e)
                            }
                        })
            }
        })
        return observable
    }

    private fun <T> schedulerTransformer(): SingleTransformer<T, T> {
        // subscribeOn puts the network call on the IO pool; observeOn moves everything downstream
        // onto the UI thread.
        return SingleTransformer { upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
    }

    // Facebook logins use a different auth scheme than the other providers.
    private fun buildLoginRequest(platform: String, idToken: String): RequestBody {
        val data = JSONObject()
        // Lowercasing means "Facebook" and "facebook" both get "Bearer-me"; "Google" gets
        // "Bearer-v3", and socialProvider keeps the casing as passed.
        if (platform.lowercase() == "facebook") {
            data.put("socialAuth", "Bearer-me")
        } else {
            data.put("socialAuth", "Bearer-v3")
        }
        data.put("socialProvider", platform)
        data.put("socialToken", idToken)
        return tokenStorage.buildBody(data)
    }


    fun onUserLoaded(userInfo: UserInfo) {
        onUserLoggedIn(userInfo)
    }

    override fun onUserLoggedIn(userInfo: UserInfo?) {
        val sessionStore = UserSessionStore(this)
        if (userInfo != null)
            sessionStore.save(userInfo)
        // The home screen opens even when userInfo is null, and finish() removes this screen so
        // Back does not return to it.
        startActivity(Intent(this, HomepageActivity::class.java))
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

}
