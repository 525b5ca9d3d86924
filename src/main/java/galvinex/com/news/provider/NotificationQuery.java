/*
 * Serializable interface with no methods, taken by several NewsApi queries.
 */
package galvinex.com.news.provider;

import java.io.Serializable;

public interface NotificationQuery extends Serializable {
}
