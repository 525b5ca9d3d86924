/*
 * purchase reports back through PurchaseCallback. queryPurchaseSkus needs an Activity and returns
 * the requested products with their prices as SkuDetail entries through QuerySkuCallback.
 */
package unnamed;

import android.app.Activity;

import java.util.List;

/**
 * The store billing service: buys a product and looks up product prices.
 */
public interface IBillingManager {
    void purchase(String skuId, PurchaseCallback callback);

    void queryPurchaseSkus(Activity activity, QuerySkuCallback callback, List<String> skuIds);
}
