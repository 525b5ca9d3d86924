/*
 * Holds the new balance in a public mutable int.
 */
package unnamed;

/**
 * EventBus event: a top-up went through; value is the new balance.
 */
public class TopUpEvent {
    public int value;

    public TopUpEvent(int value) {
        this.value = value;
    }
}
