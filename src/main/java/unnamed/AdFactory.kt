/*
 * Creates ad objects by loading their implementation classes by name through reflection. Callers
 * see only the AdController and BaseAdFragment types. Any lookup, instantiation or cast failure is
 * printed and returned as null. createAdFragment builds on newAdFragment and attaches the type and
 * agent as arguments.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import galvinex.com.abs.BaseAdFragment
import galvinex.com.common.AppInfo
import galvinex.com.news.ads.AdController

class AdFactory {

    companion object {
        fun createInterstitialAd(context: Context, adType: Int, adAgent: Int): AdController? {
            // Only AGENT_STARK selects the Stark class, and every other agent value falls through
            // to the IE agent class.
            val clazzName = if (adAgent == AdController.AGENT_STARK) {
                "galvinex.com.news.ads.impl.StarkInterstitialAd"
            } else {
                "galvinex.com.news.ads.ie.IEInterstitialAdsAgent"
            }
            try {
                val clazz = Class.forName(clazzName)
                val interstitialAd = clazz.newInstance() as AdController?
                interstitialAd?.showAd(context, adType)
                return interstitialAd
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        fun createAdFragment(adType: Int, adAgent: Int): BaseAdFragment? {
            val args = Bundle()
            args.putInt("adType", adType)
            args.putInt("adAgent", adAgent)

            return newAdFragment()
                    ?.apply { arguments = args }
        }

        fun newAdFragment(): BaseAdFragment? {
            val clazzName: String = AppInfo.getAdFragment()
            try {
                val clazz = Class.forName(clazzName)
                return clazz.newInstance() as BaseAdFragment
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

    }
}
