/*
 * Lets the user buy a pack of gold through the billing library and credit it to the wallet.
 * onViewCreated loads the stored user and fills a three-column grid with six fixed packs. It also
 * asks billing for their store prices and wires the top-up button, which logs in first when no
 * user is stored. A purchase hands its token to startTopUp, which sends it to the wallet server
 * and shows the result. pendingAction carries the purchase across the login, and showLoading opens
 * the shared progress dialog that the result callbacks close.
 */
package galvinex.com.wallet.fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import galvinex.com.common.R
import galvinex.com.common.account.LoginEvent
import galvinex.com.common.account.UserInfo
import galvinex.com.wallet.entity.TopUpValue
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import unnamed.EventTracker
import unnamed.IBillingManager
import unnamed.LoginRouter
import unnamed.PurchaseCallback
import unnamed.QuerySkuCallback
import unnamed.ResultDialog
import unnamed.SkuDetail
import unnamed.UserSessionStore
import unnamed.WalletManager

abstract class BaseTopupFragment : BaseWalletFragment() {
    private val paymentHelper = WalletManager()
    /**
     * Holds work to run once the next LoginEvent arrives; loginThen sets it, and it is cleared
     * after it runs.
     */
    private var pendingAction: Runnable? = null

    /**
     * Loaded by name when the fragment is built, so that class must be present, have a public
     * no-argument constructor and implement IBillingManager, or construction throws.
     */
    private val billingManager: IBillingManager =
            Class.forName("galvinex.com.mplus.billing.BillingManager").newInstance() as IBillingManager
    var userInfo: UserInfo? = null
        private set
    /**
     * Index of the highlighted pack in the grid; purchase buys the item at this index.
     */
    var selectedPosition = 0

    private val valueAdapter: BaseQuickAdapter<TopUpValue, BaseViewHolder> =
            object : BaseQuickAdapter<TopUpValue, BaseViewHolder>(R.layout.layout_top_up_value) {
                override fun convert(helper: BaseViewHolder, item: TopUpValue) {
                    helper.setText(R.id.top_up_value, item.gold.toString())
                    // Shortens prices for display, so "20000.00" becomes "20k".
                    helper.setText(R.id.top_up_pricing,
                            item.pricing.replace("000.00", "k"))

                    // The selected cell gets the checked background and white text; the others get
                    // the unchecked look with theme and gray colors.
                    if (selectedPosition == helper.adapterPosition) {
                        helper.itemView.setBackgroundResource(R.drawable.checkbox_theme_checked)
                        helper.setTextColorRes(R.id.top_up_value, R.color.white)
                        helper.setTextColorRes(R.id.top_up_pricing, R.color.white)
                        helper.setTextColorRes(R.id.top_up_desc, R.color.white)
                    } else {
                        helper.itemView.setBackgroundResource(R.drawable.checkbox_theme_unchecked)
                        helper.setTextColorRes(R.id.top_up_value, R.color.theme)
                        helper.setTextColorRes(R.id.top_up_desc, R.color.theme)
                        helper.setTextColorRes(R.id.top_up_pricing, R.color.gray_text)
                    }
                }
            }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EventBus.getDefault().register(this)

        userInfo = UserSessionStore(context).load()

        onAmountReceived(creditBalance)

        val list = buildTopUpItems()
        setupRecyclerView(list)
        queryPurchaseSkus(list)

        view!!.findViewById<TextView>(R.id.btn_top_up).setOnClickListener {
            if (userInfo == null)
                loginThen(LoginRouter.topupSource, Runnable { purchase() })
            else
                purchase()
        }

        // When getPurchaseJson returns a value, it is passed to startTopUp as a purchase token
        // right away, without a tap on the button, and tracked as refreshTopup.
        paymentHelper.getPurchaseJson()?.also {
            EventTracker.tracker.track(context, "refreshTopup")
            showLoading()
            startTopUp(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onUserLogin(event: LoginEvent) {
        // Any login event, even one with no user, replaces userInfo and runs the pending action
        // once.
        userInfo = event.user
        pendingAction?.run()
        pendingAction = null
    }

    fun loginThen(source: Int, runnable: Runnable) {
        LoginRouter.startLogin(context, source)
        pendingAction = runnable
    }

    private fun purchase() {
        // Buys the pack at selectedPosition, which starts at 0, so the first pack is bought if the
        // user never taps the grid.
        val price = valueAdapter.getItem(selectedPosition)
        showLoading()
        billingManager.purchase(price.skuId, object : PurchaseCallback() {
            override fun onSuccess(purchaseToken: String) {
                startTopUp(purchaseToken)
            }

            override fun onFailure(error: String) {
                // Closes the loading dialog opened by showLoading; on success it stays open until
                // the callbacks of startTopUp close it.
                dialog.dismiss()
                ResultDialog(context, R.drawable.ic_topup_succeed,
                        getString(R.string.title_top_up_failed), getString(R.string.content_top_up_failed)).show()
            }
        })
    }

    private fun showLoading() {
        dialog = ProgressDialog.show(activity, "", getString(R.string.loading), true, false)
        dialog.show()
    }

    private fun startTopUp(purchaseToken: String) {
        // On success the new amount is shown and onPaymentDismissed runs before the success dialog
        // appears; once the view is destroyed, neither callback touches the screen.
        paymentHelper.topUp(purchaseToken, 0, {
            if (!isDestroyed) {
                dismissProgressDialog()
                onAmountReceived(it)
                onPaymentDismissed()
                ResultDialog(
                        context,
                        R.drawable.ic_topup_succeed,
                        getString(R.string.title_top_up_succeed, it),
                        getString(R.string.content_top_up_succeed)).show()
            }
        }, {
            if (!isDestroyed) {
                dismissProgressDialog()
                ResultDialog(
                        context,
                        R.drawable.ic_topup_succeed,
                        getString(R.string.title_top_up_failed),
                        getString(R.string.content_top_up_failed)).show()
            }
        })
    }

    /**
     * Fixed gold amounts, each paired with its store SKU id; queryPurchaseSkus fills in their
     * prices.
     */
    private fun buildTopUpItems(): List<TopUpValue> {
        val list = ArrayList<TopUpValue>()
        list.add(TopUpValue(3, "mg_gold_3"))
        list.add(TopUpValue(33, "mg_gold_33"))
        list.add(TopUpValue(103, "mg_gold_103"))
        list.add(TopUpValue(183, "mg_gold_183"))
        list.add(TopUpValue(343, "mg_gold_343"))
        list.add(TopUpValue(693, "mg_gold_693"))
        return list
    }


    private fun queryPurchaseSkus(items: List<TopUpValue>) {
        val skuList = ArrayList<String>()
        val priceMap = HashMap<String, TopUpValue>()
        for (item in items) {
            priceMap[item.skuId] = item
            skuList.add(item.skuId)
        }

        // Returned SKUs are matched to packs by id, and their price is written into the pack
        // objects; unmatched SKUs are skipped, and unmatched packs keep their pricing.
        billingManager.queryPurchaseSkus(activity, object : QuerySkuCallback() {
            override fun onSuccess(skus: ArrayList<SkuDetail>) {
                for (sku in skus) {
                    priceMap[sku.sku]?.also {
                        it.pricing = sku.pricing.price
                    }
                }
            }
        }, null)
    }


    private fun setupRecyclerView(items: List<TopUpValue>) {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        valueAdapter.setNewData(items)
        recyclerView.adapter = valueAdapter
        // A tap only moves the selection and redraws the grid; the purchase starts from the
        // button.
        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                selectedPosition = position
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Hook run after a successful top-up; it does nothing here.
     */
    open fun onPaymentDismissed() {

    }
}
