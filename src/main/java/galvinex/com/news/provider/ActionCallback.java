package galvinex.com.news.provider;

/**
 * Empty interface, the callback for several NewsApi calls.
 */
public interface ActionCallback {
}
