/*
 * Reports ad lifecycle steps (trigger, load, show) for a named ad slot to analytics. It picks
 * between two event names using a remote config integer read once at construction. Every report
 * goes through reportAdEvent, which does nothing without a Context.
 */
package unnamed;

import android.content.Context;

public final class AdTracker {

    private static final String newsListAdSlot = "NewsListAd";
    private static final String newsDetailAdSlot = "NewsDetailAd";
    private static final String universalInterstitialSlot = "UniversalInterstitial";
    private static final String universalBannerSlot = "UniversalBanner";
    private static final String homePageBannerSlot = "HomePageBanner";
    private static String pollResultSlot = "PollResultInterstitial";
    public static final Companion companion = new Companion();
    private static final String telcomselBannerSlot = "TelcomselBanner";
    private final Context context;
    /**
     * Read once in the constructor; 0 selects the "AllAdPass" event and any other value selects
     * "AllAdPassIE".
     */
    private final int ieMode;

    public static final String getPollResultSlot() {
        return pollResultSlot;
    }

    public final void trackTrigger(String id) {
        reportAdEvent(id, "trigger");
    }

    public final void trackLoad(String id) {
        reportAdEvent(id, "load");
    }

    public final void trackShow(String id) {
        reportAdEvent(id, "show");
    }


    /**
     * Sends the event name with the slot id as key and the step as value; for example, ieMode 3
     * and trackShow("HomePageBanner") report "AllAdPassIE" with HomePageBanner:show.
     */
    public final void reportAdEvent(String id, String event) {
        if (this.context != null) {
            Analytics.reportEventWithTwoValues(this.context, this.ieMode == 0 ? "AllAdPass" : "AllAdPassIE", id, event);
        }
    }

    public AdTracker(Context context) {
        this.context = context;
        this.ieMode = new RemoteConfigHolder().getIntValue(RemoteConfigHolder.Companion.getAdAgent());
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getPollResultSlot() {
            return AdTracker.getPollResultSlot();
        }
    }

}
