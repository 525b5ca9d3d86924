package galvinex.com.news.provider;

/**
 * Empty interface, taken by queryItems in NewsApi.
 */
public interface QueryListener {
}
