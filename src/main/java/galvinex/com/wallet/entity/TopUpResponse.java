/*
 * Extends the common BaseResponse, not the news one. The new balance is a whole number of gold.
 */
package galvinex.com.wallet.entity;

import galvinex.com.common.BaseResponse;

/**
 * Wallet reply carrying the balance after a balance query, payment or top-up.
 */
public class TopUpResponse extends BaseResponse {
    public Balance data;

    public static class Balance {
        public int balance;
    }
}
