package galvinex.com.news.list.author;

import galvinex.com.news.entity.v2.NewsItem;
import galvinex.com.news.list.BaseNewsFragment;

/**
 * The feed of one author's posts.
 */
public abstract class AuthorPageFragment extends BaseNewsFragment<NewsItem> {
}
