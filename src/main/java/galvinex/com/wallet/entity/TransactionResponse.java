/*
 * One page of entries, each holding its raw JSON text.
 */
package galvinex.com.wallet.entity;

import java.util.List;

import galvinex.com.common.BaseResponse;

/**
 * Wallet history page.
 */
public class TransactionResponse extends BaseResponse {
    public List<TransactionItem> data;
}
