/*
 * There is only a success path, which delivers the products found with their prices.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Result of IBillingManager.queryPurchaseSkus.
 */
public abstract class QuerySkuCallback {
    public abstract void onSuccess(ArrayList<SkuDetail> skus);
}
