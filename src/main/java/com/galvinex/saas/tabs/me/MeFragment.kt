/*
 * Shows the saved user's avatar and nickname and wires each row to the profile, the prayer-time
 * list, the app's store page and a share menu. It stays registered with the default EventBus while
 * its view exists. A login event that carries no user then replaces this screen with the login
 * activity.
 */
package com.galvinex.saas.tabs.me

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.galvinex.mg.saas.R
import com.galvinex.saas.account.LoginActivity
import com.galvinex.saas.praytime.PrayTimeListFragment
import com.galvinex.saas.tabs.BaseTabFragment
import common.config.ImageLoader
import galvinex.com.common.account.LoginEvent
import galvinex.com.common.account.ProfileFragment
import galvinex.com.common.base.ActivityLauncher
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import unnamed.ShareMenu
import unnamed.UserSessionStore

class MeFragment : BaseTabFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_me

    // Views of fragment_me, looked up in the fragment's view.
    private val user_card: View get() = view!!.findViewById(R.id.user_card)
    private val setting_pray_time: View get() = view!!.findViewById(R.id.setting_pray_time)
    private val setting_rate_us: View get() = view!!.findViewById(R.id.setting_rate_us)
    private val setting_share: View get() = view!!.findViewById(R.id.setting_share)
    private val user_aviator: ImageView get() = view!!.findViewById(R.id.user_aviator)
    private val user_name: TextView get() = view!!.findViewById(R.id.user_name)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Balanced by the unregister in onDestroyView, so events reach this fragment only while
        // its view exists.
        EventBus.getDefault().register(this)

        loadUserInfo()

        user_card.setOnClickListener {
            ActivityLauncher.open(context, ProfileFragment::class.java, 0, null)
        }

        setting_pray_time.setOnClickListener {
            ActivityLauncher.open(context, PrayTimeListFragment::class.java, 34, null)
        }

        setting_rate_us.setOnClickListener {
            // Builds the store link from the running app's own package name instead of a fixed id.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")))
        }

        setting_share.setOnClickListener {
            // Shares the same store link and anchors the menu on the fragment's root view.
            ShareMenu(context, "https://play.google.com/store/apps/details?id=${context.packageName}", "share", "")
                    .show(view as ViewGroup, view)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onLoginEvent(event: LoginEvent) {
        // Only an event without a user acts: it starts LoginActivity and finishes the host
        // activity, so Back does not return here.
        if (event.user == null) {
            val intent = Intent(context, LoginActivity::class.java)
            startActivity(intent)

            activity.finish()
        }
    }

    private fun loadUserInfo() {
        val session = UserSessionStore(context)
        val user = session.load()

        // With no saved user, the avatar and name keep their layout defaults; otherwise the cached
        // picture is shown, falling back to the blue avatar drawable.
        if (user != null) {
            ImageLoader.create().displayCached(user.picture, user_aviator, R.drawable.user_avaitor_blue)
            user_name.text = user.nickName
        }
    }
}
