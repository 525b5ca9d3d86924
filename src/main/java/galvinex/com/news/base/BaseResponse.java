/*
 * Other news responses extend this class and add their own data field.
 */
package galvinex.com.news.base;

/**
 * Envelope of a news server answer: status 1 is success, msg explains a failure.
 */
public class BaseResponse {
    public int status;
    public String msg;
}
