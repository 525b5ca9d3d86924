/*
 * Success carries the purchase token, and failure carries an error text.
 */
package unnamed;

/**
 * Result of IBillingManager.purchase.
 */
public abstract class PurchaseCallback {
    public abstract void onSuccess(String purchaseToken);

    public abstract void onFailure(String error);
}
