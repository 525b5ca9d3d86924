/*
 * Drives a paid contribution or payment for the serializable "object" in the fragment arguments,
 * charging the amount from getFee(). beginContribution starts the flow. Without a stored user it
 * sends the user to log in, and onUserLogin resumes it. With a user, checkBalanceAndContribute
 * pays at once, or reloads the balance and, if still short, goToTopUp opens a top-up screen whose
 * TopUpEvent resumes payment in onTopupSucceed. The pending flags make each detour resume only
 * once, and EventBus registration lasts from onViewCreated to onDestroyView.
 */
package galvinex.com.wallet.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast
import galvinex.com.common.R
import galvinex.com.common.account.LoginEvent
import galvinex.com.common.account.UserInfo
import galvinex.com.common.base.BaseTerminalActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import unnamed.ContributeEvent
import unnamed.EventTracker
import unnamed.LoginRouter
import unnamed.ResultDialog
import unnamed.TopUpEvent
import unnamed.UserSessionStore
import unnamed.WalletManager

abstract class BaseContributeFragment : BaseWalletFragment() {
    /**
     * Records which entry point started the flow; beginContribution overwrites it, and contribute
     * compares it with contributeSource to pick contribution or payment wording in its result
     * dialogs.
     */
    var from = LoginRouter.contributeSource
        private set
    /**
     * Set when the user is sent to top up, so the next TopUpEvent resumes the contribution
     * once.
     */
    private var topupPending = false
    /**
     * Set when the user is sent to log in from here, so only that login resumes the contribution,
     * once.
     */
    private var loginPending = false

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the register call in onViewCreated; without it the bus would keep delivering
        // login and top-up events to a fragment whose view is gone.
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EventBus.getDefault().register(this)
    }

    fun goToTopUp() {
        log("go top up")
        topupPending = true
        // The dialog is added after a short delay and only if the view still exists; it gets a
        // copy of this fragment's arguments, so it sees the same "object".
        Handler().postDelayed({
            if (!isDestroyed) {
                val topup = TopupDialogFragment()
                topup.arguments = Bundle(arguments)
                (activity as BaseTerminalActivity).addFragment(topup)
            }
        }, 200)
    }

    @Subscribe
    fun onTopupSucceed(event: TopUpEvent) {
        // Every top-up updates the cached balance, even one this screen did not start; only a
        // pending top-up with a logged-in user goes on to pay the full fee.
        creditBalance = event.value
        onAmountReceived(creditBalance)

        if (topupPending && currentUser() != null) {
            topupPending = false
            contribute(getFee(), currentUser()!!)
        }
    }

    fun beginContribution(from: Int) {
        this.from = from
        if (from == LoginRouter.payLoginSource) {
            EventTracker.tracker.track(context, "onMakingPayment")
        } else {
            EventTracker.tracker.track(context, "onContributing")
        }

        // Uses the stored session: a logged-in user goes straight to the balance check, otherwise
        // loginPending is set so that onUserLogin resumes the flow after login.
        currentUser()
                ?.also { checkBalanceAndContribute(it) }
                ?: run {
                    loginPending = true
                    LoginRouter.startLogin(context, from)
                }
    }

    @Subscribe
    fun onUserLogin(event: LoginEvent) {
        // A login this screen did not ask for, or a login event without a user, is ignored.
        if (!loginPending) return
        event.user?.also {
            loginPending = false
            checkBalanceAndContribute(it)
        }
    }

    /**
     * With a fee of 10, a cached balance of 15 pays at once. With 5 the server balance is loaded:
     * 8 leads to top-up, 12 pays, and a negative result shows a generic error.
     */
    private fun checkBalanceAndContribute(user: UserInfo) {
        getFee().also {
            if (creditBalance >= it) {
                contribute(it, user)
            } else {
                showProgressDialog()
                WalletManager().loadBalance { balance ->
                    // The user may have left the screen meanwhile: nothing is shown or paid.
                    if (isDestroyed) return@loadBalance
                    dismissProgressDialog()

                    if (balance >= 0) {
                        if (balance >= it) {
                            contribute(it, user)
                        } else {
                            EventTracker.tracker.track(context, "insufficientBalance")
                            goToTopUp()
                        }
                    } else {
                        Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    /**
     * Reads the session store again on each call, so the result reflects whatever the store holds
     * at that moment.
     */
    private fun currentUser() = UserSessionStore(context).load()

    abstract fun getFee(): Int

    /**
     * Item kinds that WalletManager knows get their own payment type; anything else falls back to
     * 1.
     */
    open fun getPaymentType(obj: Any): Int =
            when (obj) {
                is WalletManager.UserItem -> WalletManager.getUserPaymentType()
                is WalletManager.PostItem -> WalletManager.getNewsPaymentType()
                else -> 1
            }

    fun contribute(value: Int, user: UserInfo) {
        // Only negative amounts are refused; zero passes through to payItem.
        if (value < 0) {
            Toast.makeText(context, R.string.invalid_input, Toast.LENGTH_LONG).show()
            return
        }

        val obj = arguments.getSerializable("object")
        val paymentType = getPaymentType(obj)

        showProgressDialog()
        WalletManager().payItem(paymentType, obj, value, user.nickName, user.picture, false, {
            // Posted before the destroyed check, so listeners learn of the payment even after this
            // screen has gone.
            EventBus.getDefault().post(ContributeEvent(paymentType, obj))

            if (!isDestroyed) {
                dismissProgressDialog()

                ResultDialog(
                        context,
                        R.drawable.ic_contribute_succeed,
                        if (from == LoginRouter.contributeSource)
                            getString(R.string.title_contribute_succeed, value)
                        else
                            getString(R.string.title_payment_succeed, value),
                        if (from == LoginRouter.contributeSource)
                            getString(R.string.content_contribute_succeed)
                        else
                            getString(R.string.content_payment_succeed),
                        DialogInterface.OnDismissListener { activity.finish() }
                ).show()
            }
        }, {
            if (!isDestroyed) {
                dismissProgressDialog()

                val msg: String
                // 110806: the item has already been purchased
                if (it?.status == 110806) {
                    EventBus.getDefault().post(ContributeEvent(paymentType, obj))
                    msg = getString(R.string.has_already_purchased)
                } else {
                    // A server message wins; without one, the default title matches the entry
                    // point recorded in from.
                    msg = it?.msg ?: if (from == LoginRouter.contributeSource)
                        getString(R.string.title_contribute_failed)
                    else
                        getString(R.string.title_payment_failed)
                }

                ResultDialog(
                        context,
                        R.drawable.ic_insufficient_gold,
                        msg,
                        getString(R.string.content_contribute_failed),
                        DialogInterface.OnDismissListener { onPaymentDismissed() }
                ).show()
            }
        })
    }

    /**
     * Hook called when the failure dialog closes; the success dialog instead always finishes the
     * activity.
     */
    open fun onPaymentDismissed() {}
}
