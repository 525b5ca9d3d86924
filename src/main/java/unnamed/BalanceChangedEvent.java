/*
 * Holds one int, the balance, in a public mutable field.
 */
package unnamed;

/**
 * EventBus event: the wallet balance now known from the server.
 */
public class BalanceChangedEvent {
    public int value;

    public BalanceChangedEvent(int value) {
        this.value = value;
    }
}
