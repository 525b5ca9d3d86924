// Stand-in for the store billing service (not available here): every purchase answers unpaid and
// no store prices are known.
package galvinex.com.mplus.billing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import unnamed.IBillingManager;
import unnamed.PurchaseCallback;
import unnamed.QuerySkuCallback;
import unnamed.SkuDetail;

public class BillingManager implements IBillingManager {
    @Override
    public void purchase(String skuId, PurchaseCallback callback) {
        callback.onFailure("billing unavailable");
    }

    @Override
    public void queryPurchaseSkus(Activity activity, QuerySkuCallback callback, List<String> skuIds) {
        callback.onSuccess(new ArrayList<SkuDetail>());
    }
}
