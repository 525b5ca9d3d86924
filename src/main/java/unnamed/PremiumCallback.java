package unnamed;

/**
 * Handed to the billing dialog when premium content is offered; callers pass an empty instance.
 */
public interface PremiumCallback {
}
