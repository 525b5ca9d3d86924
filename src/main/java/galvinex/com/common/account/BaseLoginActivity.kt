/*
 * Base activity for social login screens. After the subclass layout is set, it walks the view tree
 * and attaches a click listener to each view tagged with a String. A click passes that tag as the
 * platform name to LoginProviders.create. The provider reports back through loginCallback, and a
 * success is sent to UserAccountApi.loginWithSocial. The server reply is parsed into a UserInfo
 * and saved, and the wallet balance is loaded before onUserLoggedIn and a LoginEvent are fired.
 */
package galvinex.com.common.account

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.galvinex.solat.common.BaseActivity
import common.JsonHelper
import galvinex.com.common.R
import org.json.JSONException
import org.json.JSONObject
import unnamed.Analytics
import unnamed.Logger
import unnamed.UserSessionStore
import unnamed.WalletManager
import com.android.volley.Response
import com.android.volley.VolleyError

abstract class BaseLoginActivity : BaseActivity() {

    /**
     * Assigned in onCreate; touching it earlier throws because it is lateinit.
     */
    lateinit var userManager: UserSessionStore
    /**
     * Replaced on each startLogin, so onActivityResult goes only to the provider of the latest
     * click, and to none if that platform name was unknown.
     */
    private var loginProvider: LoginHandler? = null

    /**
     * Set in onDestroy and checked by the server response callback, so a reply that arrives late
     * does not touch the UI of a destroyed activity.
     */
    var destroyed = false
        private set

    abstract fun getLayoutId(): Int

    private val clickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // The cast holds because registerListener attaches this listener only to views whose
            // tag is a String.
            val platform = v.tag as String
            startLogin(platform)
        }
    }

    private val loginCallback = object : LoginHandler.LoginListener {
        override fun onLoginSuccess(platformName: String, userInfo: UserInfo, accessToken: String) {
            try {
                handleLoginResult(platformName, userInfo, accessToken)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        // A provider error shows its message and closes the dialog opened in startLogin.
        override fun onLoginError(error: String) {
            Toast.makeText(this@BaseLoginActivity, error, Toast.LENGTH_SHORT).show()
            hideProgressDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        userManager = UserSessionStore(this)
        // Must run after setContentView, or the content root has no children to scan.
        registerListener(findViewById(android.R.id.content))
    }

    // views tagged with a platform name start the login for that platform
    fun registerListener(root: View?) {
        if (root == null) {
            return
        }
        // A tagged view takes the listener and its own children are not searched, so tags inside a
        // tagged view start no login.
        if (root.getTag() != null && root.getTag() is String) {
            root.setOnClickListener(clickListener)
        } else if (root is ViewGroup) {
            val len = root.childCount
            for (i in 0..len) {
                registerListener(root.getChildAt(i))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
    }

    override fun onResume() {
        super.onResume()
        Analytics.startSession(this)
    }

    override fun onPause() {
        super.onPause()
        Analytics.stopSession(this)
    }

    fun startLogin(platformName: String) {
        // An unknown platform gives null, and the method returns without a dialog or any message.
        loginProvider = LoginProviders.create(platformName, this, loginCallback)
        if (loginProvider == null) {

            return
        }
        // The dialog stays open until the provider error handler or one of the server callbacks in
        // handleLoginResult hides it.
        showProgressDialog()
        loginProvider!!.startLogin()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (loginProvider != null) {
            loginProvider!!.handleActivityResult(requestCode, resultCode, data)
        }
    }

    @Throws(JSONException::class)
    open fun handleLoginResult(platform: String, info: UserInfo?, token: String) {
        if (info == null) {
            return
        }

        val callback = object : Response.Listener<String> {
            override fun onResponse(result: String?) {
                if (destroyed) {
                    return
                }
                hideProgressDialog()

                val resp: JSONObject
                try {
                    resp = JSONObject(result)
                } catch (ignored: Exception) {
                    Toast.makeText(this@BaseLoginActivity, R.string.login_failed, Toast.LENGTH_SHORT)
                            .show()
                    return
                }

                // The login counts as a success only when status is present and equals 1; anything
                // else shows login_failed.
                if (resp.has("status") && resp.getInt("status") == 1) {
                    val data = resp.getJSONObject("data")
                    val user = UserInfo()
                    // getString throws when id, nickName or picture is absent: the user is then not
                    // saved and the login fails.
                    try {
                        user.id = data.getString("id")
                        user.nickName = data.getString("nickName")
                        user.picture = data.getString("picture")

                        // pgcAccount is optional: when the helper gives no object, pgcId stays
                        // null instead of failing the login.
                        var pgcObj: JSONObject? = JsonHelper.companion.getJsonObject(data, "pgcAccount")
                        user.pgcId = pgcObj?.getString("id")

                        user.gender = JsonHelper.companion.getString(data, "gender")
                        user.country = JsonHelper.companion.getString(data, "country")
                        user.birthday = JsonHelper.companion.getString(data, "birthday")

                        Logger.log("BaseLoginActivity", "user->$user")
                        userManager.save(user)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(this@BaseLoginActivity, R.string.login_failed, Toast.LENGTH_SHORT).show()
                        return
                    }

                    // onUserLoggedIn and the LoginEvent post wait for loadBalance to call back, so
                    // listeners run after the balance load has finished.
                    WalletManager().loadBalance {
                        onUserLoggedIn(user)
                        org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent(user))
                    }
                } else {
                    Toast.makeText(this@BaseLoginActivity, R.string.login_failed, Toast.LENGTH_SHORT).show()
                }
            }
        }

        val errorListener = object : Response.ErrorListener {
            // A network or server failure closes the dialog and shows the same login_failed
            // message as a rejected reply.
            override fun onErrorResponse(error: VolleyError?) {
                error!!.printStackTrace()
                hideProgressDialog()
                Toast.makeText(this@BaseLoginActivity, R.string.login_failed, Toast.LENGTH_SHORT).show()
            }
        }
        // Sends the platform name, the provider's UserInfo and its access token; the reply goes to
        // callback or errorListener.
        UserAccountApi().loginWithSocial(platform, info, token, callback, errorListener)
    }

    /**
     * Called with the user that was just saved, after the wallet balance load has called back.
     */
    abstract fun onUserLoggedIn(user: UserInfo?)
}
