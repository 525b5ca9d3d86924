/*
 * Base news list fragment that loads pages through a subclass-supplied provider and data source,
 * opens or shares tapped items, and keeps rows in step with changes announced on EventBus.
 * EventBus registration and setup happen in onViewCreated, and unregistering happens in
 * onDestroyView, so subscriptions live exactly as long as the view. Loading runs from loadData
 * through requestData to the provider's queryItems, with the loading flag blocking overlapping
 * requests until the query reports it has finished. The event handlers scan adapter data by row
 * index, match by news id, poll membership or author id, and redraw rows with the
 * AbsNewsAdapter.defaultType payload. Four handlers ignore events whose position equals getCode().
 */
package galvinex.com.news.list

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import common.BitmapUtils
import galvinex.com.common.account.LoginEvent
import galvinex.com.common.fragment.BaseListFragment
import galvinex.com.news.R
import galvinex.com.news.author.AuthorData
import galvinex.com.news.entity.INewsItem
import galvinex.com.news.entity.v2.NewsItem
import galvinex.com.news.provider.NewsApi
import galvinex.com.news.provider.NotificationQuery
import galvinex.com.news.provider.QueryListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.chad.library.adapter.base.BaseQuickAdapter
import unnamed.CodeProvider
import unnamed.CommentAuthor
import unnamed.CommentUserInfo
import unnamed.DisplayUtils
import unnamed.NewsItemHolder
import unnamed.NewsNavigator
import unnamed.NewsStore
import unnamed.NewsType
import unnamed.NewsWithIndex
import unnamed.NewsWithPosition
import com.chad.library.adapter.base.listener.SimpleClickListener
import unnamed.SettingManager
import unnamed.ShareMenu

abstract class BaseNewsFragment<T : INewsItem> : BaseListFragment<T, String>(), CodeProvider {

    /**
     * Set in loadData and cleared only by the query's onFinished callback; while it is true,
     * further loadData calls return without querying.
     */
    private var loading: Boolean = false

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var storage: NewsStore

    /**
     * Read once per view creation, so a language change made later is not seen until the view is
     * rebuilt.
     */
    lateinit var lang: String

    /**
     * Only used to turn off video auto-play after each load request.
     */
    private val pageLoader = ListViewState()

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // EventBus rejects registering the same subscriber twice, so this must stay paired with
        // the unregister in onDestroyView.
        EventBus.getDefault().register(this)
        storage = NewsStore(context)

        val settings = SettingManager.getInstance(context)
        lang = settings.getStringLang()

        // Runs after super.onViewCreated so that recyclerView is available to attach the touch
        // listener.
        setupItemClickListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    private fun setupItemClickListener() {
        recyclerView.addOnItemTouchListener(object : SimpleClickListener() {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Qualified with this@BaseNewsFragment because the callback parameter, also named
                // adapter, shadows the fragment's adapter.
                val item = this@BaseNewsFragment.adapter.data[position]

                // Ads and items of any type that is not a normal news type ignore taps.
                if (item != null && item !is AdNewsItem && NewsItem.NewsType.isNormalNewsType((item as INewsItem).type)) {
                    openNews(item)
                }
            }

            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val item = this@BaseNewsFragment.adapter.getItem(position)
                // Only taps on the share group trigger sharing; findViewByPosition gives null for
                // a row that is not laid out.
                if (view?.id == R.id.feed_share_group) {
                    shareNews(item, recyclerView.layoutManager.findViewByPosition(position))
                }
            }

            override fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

            }
        })
    }

    open fun openNews(news: INewsItem) {
        NewsNavigator.openNews(context!!, news, 0, null, "home_list")
    }

    /**
     * Subtype 1 shares the image view's drawing cache, and subtype 2 shares the daily verse cache
     * merged with a QR drawable and a 6 dp gap. Any other item, or a missing cache, falls back to
     * a menu without an image that is anchored to recyclerView.
     */
    private fun shareNews(news: INewsItem, view: View?) {
        var image: Bitmap? = null
        if (news is NewsItem && news.subType == 1) {
            val imageView = view?.findViewById(R.id.feed_item_image) as ImageView?
            imageView?.isDrawingCacheEnabled = true
            image = imageView?.drawingCache
        } else if (news is NewsItem && news.subType == 2) {
            val dailyVerse = view?.findViewById<View>(R.id.feed_item_daily_verse)
            dailyVerse?.isDrawingCacheEnabled = true
            val verse = dailyVerse?.drawingCache

            if (verse != null) {
                val qrCode = BitmapFactory.decodeResource(resources, R.drawable.mg_qrcode_postcard)
                image = BitmapUtils.mergeBitmap(verse, qrCode, null, DisplayUtils.dpToPx(context, 6f).toInt())
            }
        }
        // image can only be non-null when view was found, which is why view is cast without null
        // there.
        if (image != null) {
            ShareMenu(activity, news.getShareUrl(), "news", news.getNewsId()).setImage(image).setListener(object : ShareMenu.ShareListener {
                override fun onShare(s: String, success: Boolean) {
                    recordShare(news, s)
                }
            }).show(view as ViewGroup, view)
        } else {
            ShareMenu(activity, news.getShareUrl(), "news", news.getNewsId()).setListener(object : ShareMenu.ShareListener {
                override fun onShare(s: String, success: Boolean) {
                    recordShare(news, s)
                }
            }).show(view as ViewGroup?, recyclerView)
        }
    }

    /**
     * Does nothing when getProvider returns null; otherwise it records the news id, the
     * "home_list" source and the share result string.
     */
    private fun recordShare(news: INewsItem, s: String) {
        getProvider()?.updateProfile(news.newsId, "home_list", s)
    }

    open abstract fun getProvider(): NewsApi?

    open abstract fun createDataSource(refresh: Boolean): NotificationQuery

    /**
     * index appears only in the log; paging is left to the data source built from refresh.
     */
    override fun loadData(index: String?, refresh: Boolean) {
        log("loadData: " + index + ", " + refresh + ", " + loading)

        if (loading) {
            return
        }

        // Raised before the query starts, so any call made while it runs is rejected by the check
        // above.
        loading = true

        val provider = getProvider()
        val c = createDataSource(refresh)

        val code = getCode()
        val newsType = NewsType.getTypeOne()

        requestData(c, refresh, null)

        // Auto-play is turned off on every accepted call, before the query's outcome is known.
        pageLoader.setAutoPlayVideo(false)
    }

    private fun requestData(c: NotificationQuery, refresh: Boolean, authorData: AuthorData?) {
        getProvider()?.queryItems(c, object : QueryListener {
            override fun onFinished() {
                // The ended query lets the next load past the guard in loadData.
                loading = false
            }
        })
    }

    /**
     * Skips coloring while there is no view, such as before onCreateView or after destruction.
     */
    override fun applyNightMode(isNightMode: Boolean) {
        if (view != null) {
            view.setBackgroundColor(
                if (isNightMode)
                    ContextCompat.getColor(context, R.color.theme_night_descend)
                else
                    ContextCompat.getColor(context, R.color.theme_day_descend))
        }
    }

    override fun createNothingView(): View? {
        val view = super.createNothingView()
        if (view != null) {
            // The background follows the night-mode setting at the moment this view is created.
            val settings = SettingManager.getInstance()
            view.setBackgroundColor(
                ContextCompat.getColor(context,
                    if (settings.isNightMode()) R.color.theme_night_descend else R.color.theme_day_descend))
        }
        return view
    }

    @Subscribe
    fun onCommentAddedEvent(event: NewsItemHolder) {
        if (adapter.data != null) {
            var index = 0
            for (news in adapter.data) {
                if (news.newsId == event.newsItem.newsId) {
                    updateComments(news, event.newsItem, index)
                    return
                } else {
                    if (news is NewsItem) {
                        if ((news as NewsItem).itemType == 108) {
                            if ((news as NewsItem).relatedPolls.contains(event.newsItem)) {
                                val item = (news as NewsItem).relatedPolls.indexOf(event.newsItem)
                                val poll = (news as NewsItem).relatedPolls[item]
                                updateComments(poll, event.newsItem, index)
                                return
                            }
                        }
                    }
                }
                index++
            }
        }
    }

    /**
     * Copies the event item's comments onto the stored item, then redraws only that row;
     * subclasses may override this.
     */
    open fun updateComments(item: INewsItem, target: INewsItem, position: Int) {
        item.setComments(target.comments)
        adapter.notifyItemChanged(position, AbsNewsAdapter.defaultType)
    }

    @Subscribe
    fun onLikeChangedEvent(event: NewsWithIndex) {
        if (event.position != getCode()) {
            if (adapter.data != null && event.news is NewsItem) {
                var index = 0
                for (news in adapter.data) {
                    var update = false
                    if (news.newsId == (event.news as NewsItem).newsId) {
                        news.likes = (event.news as NewsItem).likes
                        update = true
                    } else {
                        if (news is NewsItem) {
                            if ((news as NewsItem).itemType == 108) {
                                if ((news as NewsItem).relatedPolls.contains(event.news)) {
                                    val poll = (news as NewsItem).relatedPolls[(news as NewsItem).relatedPolls.indexOf(event.news)] as NewsItem
                                    poll.likes = (event.news as NewsItem).likes
                                    update = true
                                }
                            }
                        }
                    }
                    if (update) {
                        adapter.notifyItemChanged(index, AbsNewsAdapter.defaultType)
                        return
                    }
                    index++
                }
            }
        }
    }

    @Subscribe
    open fun onCollectChangedEvent(event: NewsWithPosition) {
        if (event.position != getCode()) {
            if (adapter.data != null) {
                var index = 0
                for (news in adapter.data) {
                    if (news.newsId == event.news.newsId
                        || news is NewsItem && (news as NewsItem).itemType == 108
                        && (news as NewsItem).relatedPolls.contains(event.news)
                        ) {
                        adapter.notifyItemChanged(index, AbsNewsAdapter.defaultType)
                        return
                    }
                    index++
                }
            }
        }
    }

    @Subscribe
    fun onUserLogin(event: LoginEvent) {
       (adapter as AbsNewsAdapter<T>).onUserLogin(event)
    }

    @Subscribe
    fun onAuthorFollowChangedEvent(event: CommentAuthor) {
        if (event.position != getCode()) {
            if (adapter.data != null) {
                var index = 0
                for (news in adapter.data) {
                    if (news.author?.getUserId() == event.author.getUserId()) {
                        if (news is NewsItem) {
                            if ((news as NewsItem).itemType == 108 && (news as NewsItem).relatedPolls.size > 0) {
                                for (item in (news as NewsItem).relatedPolls) {
                                    if (item.authorId == event.author.getUserId()) {
                                        item.getAuthor().setFollowed(event.author.getFollowed())
                                    }
                                }
                            }
                        }
                        news.author.setFollowed(event.author.getFollowed())
                        log("post author " + news.author.getUserName() + " followed-> " + news.author.getFollowed())
                        adapter.notifyItemChanged(index, AbsNewsAdapter.defaultType)
                    }
                    index++
                }
            }
        }
    }

    @Subscribe
    fun onNotificationChangedEvent(event: CommentUserInfo) {
        if (event.position != getCode()) {
            if (adapter.data != null) {
                var index = 0
                for (news in adapter.data) {
                    if (news.author?.getUserId() == event.author.getUserId()) {
                        adapter.notifyItemChanged(index, AbsNewsAdapter.defaultType)
                        log("post author " + news.author.getUserName() + " notification")
                    }
                    index++
                }
            }
        }
    }
}
