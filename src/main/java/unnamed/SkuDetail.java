/*
 * Public mutable fields; pricing and price stay null until they are assigned.
 */
package unnamed;

/**
 * A store product and its price.
 */
public class SkuDetail {
    public String sku;
    public Pricing pricing;

    public static class Pricing {
        public String price;
    }
}
