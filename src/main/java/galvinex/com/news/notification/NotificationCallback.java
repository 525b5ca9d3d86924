/*
 * Interface with no methods that NewsApi.fetchNotifications takes as its callback.
 */
package galvinex.com.news.notification;

public interface NotificationCallback {
}
