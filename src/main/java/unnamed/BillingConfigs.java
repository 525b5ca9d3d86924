/*
 * Every query answers with no premium: isPermanent and isTimeLimited return false, so isAdFree,
 * true only when either holds, is false, and getRemainingDays gives 0.
 */
package unnamed;

import android.content.Context;

/**
 * Premium state bought through the store. No purchase can be made here (the billing stand-in
 * answers unpaid), so the user is never premium.
 */
public class BillingConfigs {
    public BillingConfigs(Context context) {
    }

    public boolean isPermanent() {
        return false;
    }

    public boolean isTimeLimited() {
        return false;
    }

    public int getRemainingDays() {
        return 0;
    }

    public boolean isAdFree() {
        return isPermanent() || isTimeLimited();
    }
}
