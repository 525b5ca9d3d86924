/*
 * Inflates the wallet layout and writes each amount handed to onAmountReceived into the balance
 * text view; start opens this screen through ActivityLauncher with no arguments.
 */
package galvinex.com.wallet.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import galvinex.com.common.R
import galvinex.com.common.base.ActivityLauncher

/**
 * The wallet screen: the gold balance and the packs to top it up.
 */
open class WalletFragment : BaseTopupFragment() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null inflater gives a null view.
        return inflater?.inflate(R.layout.fragment_top_up, container, false)
    }

    override fun onAmountReceived(amount: Int) {
        // view is null before onCreateView and after the view is destroyed, and then the amount is
        // dropped rather than shown.
        view?.findViewById<TextView>(R.id.top_up_balance)?.text = amount.toString()
    }

    companion object {
        fun start(context: Context) {
            ActivityLauncher.open(context, WalletFragment::class.java, 0, null)
        }
    }
}
