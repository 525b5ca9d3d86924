package galvinex.com.news.provider;

/**
 * Taken by queryItems in NewsApi. The provider calls onFinished once the query has ended,
 * whatever its result.
 */
public interface QueryListener {
    void onFinished();
}
