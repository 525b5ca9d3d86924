/*
 * Wallet screens start from WalletManager's cached balance, which is read once when the fragment
 * is built. Later values arrive through onAmountReceived.
 */
package galvinex.com.wallet.fragments

import galvinex.com.common.base.BaseTerminalFragment
import unnamed.WalletManager

/**
 * Base of the wallet screens: holds the cached gold balance.
 */
abstract class BaseWalletFragment : BaseTerminalFragment() {
    var creditBalance: Int = WalletManager().getCreditBalance()

    /** Called with the balance whenever it is known or changes. */
    open fun onAmountReceived(amount: Int) {}
}
