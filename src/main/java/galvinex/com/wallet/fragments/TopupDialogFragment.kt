package galvinex.com.wallet.fragments

/**
 * The top-up screen put over a payment when the balance is short; a top-up that succeeds posts
 * the top-up event the payment waits for. It shows what the wallet screen shows.
 */
class TopupDialogFragment : WalletFragment()
