/*
 * Serializable price and limit pair whose default-argument constructor fills masked values with
 * price 1 and limit 60.
 */
package galvinex.com.news.entity.v2;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Fees implements Serializable {
    private int price;

    private int limit;

    public final int getPrice() {
        return this.price;
    }

    public final void setPrice(int price) {
        this.price = price;
    }

    public final int getLimit() {
        return this.limit;
    }

    public final void setLimit(int limit) {
        this.limit = limit;
    }

    public Fees(int price, int limit) {
        this.price = price;
        this.limit = limit;
    }

    // Each bit set in mask replaces the matching argument with its default value
    public Fees(int price, int limit, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? 1 : price, (mask & 2) != 0 ? 60 : limit);
    }

    /**
     * Mask 3 sets both bits, so a no-arg Fees has price 1 and limit 60, not zeros.
     */
    public Fees() {
        this(0, 0, 3, null);
    }
}
