package galvinex.com.news.provider;

/**
 * Base of the news back end an app names in its "NDP" meta-data; the app supplies the calls.
 */
public abstract class AbsNewsListProvider implements NewsApi {
}
