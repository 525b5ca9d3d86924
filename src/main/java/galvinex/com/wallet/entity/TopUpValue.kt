/*
 * An empty pricing string means the store price has not been filled in yet.
 */
package galvinex.com.wallet.entity

/**
 * One gold pack offered for top-up; pricing is the store's price text once known.
 */
class TopUpValue(val gold: Int, val skuId: String) {
    var pricing: String = ""
}
