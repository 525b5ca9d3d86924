package galvinex.com.news.provider;

/**
 * The callback for several NewsApi calls. The provider calls onFinished once the request has
 * ended, whatever its result; by default nothing happens then.
 */
public interface ActionCallback {
    default void onFinished() {
    }
}
