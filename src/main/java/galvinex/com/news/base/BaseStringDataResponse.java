/*
 * Adds a string data field, with plain getters for it and for the inherited status and msg.
 */
package galvinex.com.news.base;

/**
 * Server answer whose data is one string (for example the id of a new comment).
 */
public class BaseStringDataResponse extends BaseResponse {
    public String data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
