/*
 * Single-method contract for running an action against an Activity, handing it a PremiumCallback
 * as well.
 */
package unnamed;

import android.app.Activity;

public interface ActivityAction {
    void perform(Activity activity, PremiumCallback premiumCallback);
}
