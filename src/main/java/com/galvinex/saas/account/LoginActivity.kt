package com.galvinex.saas.account

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.galvinex.mg.saas.R
import com.galvinex.saas.HomepageActivity
import com.galvinex.saas.entities.account.LoginData
import com.galvinex.saas.entities.account.LoginResponse
import common.App
import galvinex.com.common.account.BaseLoginActivity
import galvinex.com.common.account.UserInfo
import org.json.JSONObject
import unnamed.ApiClient
import unnamed.SaasRequestBuilder
import unnamed.UserSessionStore
import unnamed.aby
import unnamed.agr
import unnamed.to
import unnamed.tp
import unnamed.tq
import unnamed.tx
import unnamed.tz
import unnamed.up
import unnamed.uq
import unnamed.wi
import unnamed.wk

class LoginActivity : BaseLoginActivity() {
    val tokenStorage: SaasRequestBuilder = SaasRequestBuilder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.onActivityCreated(this)
    }

    override fun handleLoginResult(platform: String, info: UserInfo?, idToken: String) {
        disposables.a(createLoginObservable(platform, idToken).a(object : up<LoginData> {
            override fun a(t: LoginData) {
                hideProgressDialog()
                // A zero flags value goes through onUserLoaded, but both branches end in
                // onUserLoggedIn, so the home screen always opens. A null detail only skips
                // saving.
                if (t.detail != null && t.detail!!.flags == 0) {
                    onUserLoaded(t.detail!!)
                } else {
                    onUserLoggedIn(t.detail)
                }
            }
        }, object : up<Throwable> {
            // The progress dialog is hidden on failure too, so it never stays up after an error.
            override fun a(t: Throwable) {
                t.printStackTrace()
                hideProgressDialog()
                Toast.makeText(this@LoginActivity, t.message, Toast.LENGTH_LONG).show()
            }
        }))
    }

    fun createLoginObservable(platform: String, idToken: String): to<LoginData> {
        val observable = to.a(object : tq {
            override fun a(emitter: tp) {
                ApiClient.getRetrofit().a(AuthService::class.java)
                        .login(buildLoginRequest(platform, idToken))
                        .a(this@LoginActivity.schedulerTransformer())
                        .a(object : uq {
                            override fun a(t: agr): LoginData {
                                val loginData = (t.d() as LoginResponse?)?.data
                                logMessage("mapping ->${loginData?.toString()}")
                                // Both tokens are written before the null check, so a response
                                // with no data clears them to empty strings before the throw fails
                                // the mapping.
                                tokenStorage.accessToken = loginData?.access_token ?: ""
                                tokenStorage.refreshToken = loginData?.refresh_token ?: ""
                                if (loginData == null) {
                                    throw Exception("user is null")
                                }
                                return loginData
                            }
                        }).c(object : wi<LoginData>{
                            override fun a(t: LoginData) {
                                logMessage("next->${t.detail?.toString()}")
                                emitter.a(t)
                            }

                            override fun a(e: Throwable) {
                                emitter.a(e)
                            }
                        })
            }
        })
        return observable
    }

    private fun <T> schedulerTransformer(): tx<T, T> {
        return tx { upstream -> upstream.b(wk.a()).a(tz.a()) }
    }

    // Facebook logins use a different auth scheme than the other providers.
    private fun buildLoginRequest(platform: String, idToken: String): aby {
        val data = JSONObject()
        // The comparison is case-insensitive, so "Facebook" also matches. Every other provider
        // name gets "Bearer-v3".
        if (platform.toLowerCase() == "facebook") {
            data.put("socialAuth", "Bearer-me")
        } else {
            data.put("socialAuth", "Bearer-v3")
        }
        data.put("socialProvider", platform)
        data.put("socialToken", idToken)
        // The body is built by the same tokenStorage instance that receives the tokens from a
        // successful response.
        return tokenStorage.buildBody(data)
    }


    fun onUserLoaded(userInfo: UserInfo) {
        onUserLoggedIn(userInfo)
    }

    override fun onUserLoggedIn(userInfo: UserInfo?) {
        val sessionStore = UserSessionStore(this)
        // With a null userInfo nothing is stored, yet the home screen still starts and this
        // activity finishes.
        if (userInfo != null)
            sessionStore.save(userInfo)
        startActivity(Intent(this, HomepageActivity::class.java))
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

}
