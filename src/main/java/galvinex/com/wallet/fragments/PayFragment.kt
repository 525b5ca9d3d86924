/*
 * Runs a one-shot payment for a WalletManager.Priced object behind an empty transparent view. Once
 * the view exists, it starts the inherited contribution flow with the pay source and charges the
 * object's own price. It uses WalletManager.getPaymentType() for every item, ignores balance
 * updates and closes the activity when a failure dialog is dismissed.
 */
package galvinex.com.wallet.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import galvinex.com.common.R
import galvinex.com.common.base.ActivityLauncher
import java.io.Serializable
import unnamed.LoginRouter
import unnamed.WalletManager

class PayFragment : BaseContributeFragment() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = View(context, null)
        view.setBackgroundColor(resources.getColor(R.color.transparent))
        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        beginContribution(LoginRouter.payLoginSource)
    }

    override fun getFee(): Int {
        return (arguments.getSerializable("object") as WalletManager.Priced).getPrice()
    }

    override fun onPaymentDismissed() {
        activity.finish()
    }

    override fun getPaymentType(obj: Any): Int {
        return WalletManager.getPaymentType()
    }

    override fun onAmountReceived(amount: Int) {}

    companion object {
        /**
         * The object must also be Serializable or the cast throws; it is stored under the "object"
         * key that the base class reads.
         */
        fun launch(context: Context, obj: WalletManager.Priced) {
            val extras = Bundle()
            extras.putSerializable("object", obj as Serializable)
            ActivityLauncher.open(context, PayFragment::class.java, 64, extras)
        }
    }
}
