/*
 * Interface with no methods, passed to NewsApi.bindItemListener.
 */
package galvinex.com.news.provider;

public interface NewsItemListener {
}
