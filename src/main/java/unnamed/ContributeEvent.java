/*
 * Immutable payload: the payment type code and the paid object, both fixed at construction.
 */
package unnamed;

/**
 * Posted when a wallet payment of the given type for obj went through.
 */
public class ContributeEvent {
    public final int paymentType;
    public final Object obj;

    public ContributeEvent(int paymentType, Object obj) {
        this.paymentType = paymentType;
        this.obj = obj;
    }
}
