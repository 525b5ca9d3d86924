package galvinex.com.wallet.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import galvinex.com.common.R

/**
 * The top-up screen put over a payment when the balance is short; a top-up that succeeds posts
 * the top-up event the payment waits for.
 */
class TopupDialogFragment : BaseTopupFragment() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_top_up, container, false)
    }

    override fun onAmountReceived(amount: Int) {
        view?.findViewById<TextView>(R.id.top_up_balance)?.text = amount.toString()
    }
}
