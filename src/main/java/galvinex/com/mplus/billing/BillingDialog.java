/*
 * Shows a premium offer dialog and, when the user taps buy, starts a purchase of the "premium"
 * product and reports the result. Success is broadcast as a PremiumEvent on the default EventBus,
 * and failure shows a long toast.
 */
package galvinex.com.mplus.billing;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import galvinex.com.common.R;

import org.greenrobot.eventbus.EventBus;

import unnamed.ActivityAction;
import unnamed.PremiumCallback;
import unnamed.PremiumEvent;
import unnamed.PurchaseCallback;

/**
 * Offers the premium purchase; the purchase goes through BillingManager.
 */
public class BillingDialog implements ActivityAction {
    @Override
    public void perform(final Activity activity, PremiumCallback premiumCallback) {
        // Cancel has a null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.premium)
                .setMessage(R.string.premium_offer)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new BillingManager is made on every tap, and "premium" is the only
                        // product this dialog buys.
                        new BillingManager().purchase("premium", new PurchaseCallback() {
                            @Override
                            public void onSuccess(String purchaseToken) {
                                // Any subscriber to PremiumEvent on the default bus learns that
                                // premium is now on. The purchase token is not passed along.
                                EventBus.getDefault().post(new PremiumEvent(true));
                            }

                            @Override
                            public void onFailure(String error) {
                                // The error text is dropped, so the user sees only the generic
                                // purchase_failed message, shown on the activity given to perform.
                                Toast.makeText(activity, R.string.purchase_failed, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                })
                .show();
    }
}
