/*
 * Immutable: the premium flag is set once and read through isPremium.
 */
package unnamed;

/**
 * Posted when the user's premium state changes.
 */
public class PremiumEvent {
    private final boolean premium;

    public PremiumEvent(boolean premium) {
        this.premium = premium;
    }

    public boolean isPremium() {
        return premium;
    }
}
