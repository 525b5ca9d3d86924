/*
 * The raw JSON is kept unparsed, and readers decode the fields they need.
 */
package galvinex.com.wallet.entity;

/**
 * One wallet history entry, kept as the JSON text the server sent.
 */
public class TransactionItem {
    public String json;

    public TransactionItem(String json) {
        this.json = json;
    }
}
