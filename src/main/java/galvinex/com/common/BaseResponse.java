/*
 * Two public fields read directly; the class has no behaviour.
 */
package galvinex.com.common;

/**
 * Server reply envelope: status 1 is success; msg carries the server's message.
 */
public class BaseResponse {
    public int status;
    public String msg;
}
