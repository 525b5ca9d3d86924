/*
 * Shows a list of events loaded through the subclass's fetchEvents and keeps each row's going and
 * comment counters current. loadData decides whether to fetch. loadEvents runs the request, turns
 * the response into a list with ExtractEvents and hands it to showData. The fragment is registered
 * on EventBus from onViewCreated to onDestroyView. Its two handlers find the matching row and send
 * a payload update, so convertPayloads redraws only that row's counters.
 */
package com.galvinex.saas.events

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.galvinex.mg.saas.R
import com.galvinex.saas.entities.list.EventCollection
import com.galvinex.saas.entities.list.EventItem
import com.galvinex.saas.entities.list.EventsResponse
import com.galvinex.saas.entities.list.GoingEvent
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import common.config.ImageLoader
import galvinex.com.common.fragment.BaseListFragment
import galvinex.com.news.entity.v2.NewsItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody
import retrofit2.Response
import unnamed.NewsItemHolder
import unnamed.SaasRequestBuilder

abstract class BaseEventsFragment : BaseListFragment<EventItem, String>() {

    /**
     * True until a fetch is started. It sets the request's firstReq flag and decides whether a
     * refresh fetches at all.
     */
    private var initialLoad = true
    /**
     * Holds the going state that rows read and the going button flips. It is lateinit, so any use
     * before onViewCreated throws.
     */
    lateinit var collections: EventCollection

    /**
     * Subclasses build the request here; loadEvents subscribes to it on the io scheduler.
     */
    abstract fun fetchEvents(request: RequestBody): Single<Response<EventsResponse>>

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        collections = EventCollection(context)
        super.onViewCreated(view, savedInstanceState)

        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                EventDetailFragmennt.startDetailWithoutDiscussion(context, adapter.getItem(position) as EventItem)
            }

        })
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .sizeResId(R.dimen.divider_event).build())
        // Lets onGoingEvent and onCommentChangeEvent receive bus events. The unregister in
        // onDestroyView stops a destroyed view from getting updates.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onLocalDataEmpty() {
        // A view made again with no saved list (a tab switch detaches it) loads it as the first
        // one did.
        initialLoad = true
        super.onLocalDataEmpty()
    }

    override fun loadData(uPref: String?, refresh: Boolean) {
        // After the first load, a pull-to-refresh only stops the indicator
        if (!initialLoad && refresh) {
            swipeRefreshLyt.isRefreshing = false;
            // Nothing is reloaded, so the load more that reloadData turned off comes back on.
            adapter.setEnableLoadMore(true)
        } else {
            // For example, the first call sends firstReq true and then clears the flag, so a later
            // load-more sends firstReq false. Errors only have their stack trace printed by
            // ErrorLogger.
            disposable.add(loadEvents(uPref, initialLoad).subscribe(
                    Consumer { showData(refresh, it) }, ErrorLogger)
            )
            // Cleared as soon as the fetch is started, not when it succeeds.
            initialLoad = false
        }
    }

    open fun loadEvents(uPref: String?, firstReq: Boolean): Observable<List<EventItem>> {
        // Emits one list per fetch on the main thread, or an error, and never completes. Disposing
        // it disposes the request.
        return Observable.create(ObservableOnSubscribe { emitter ->
            emitter.setDisposable(fetchEvents(buildRequestParams(uPref, firstReq))?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.map(ExtractEvents)
                    ?.subscribeWith(object : DisposableSingleObserver<List<EventItem>>() {
                        override fun onSuccess(t: List<EventItem>) {
                            emitter.onNext(t)
                        }

                        override fun onError(e: Throwable) {
                            emitter.onError(e)
                        }
                    }))
        })
    }

    /**
     * A non-null uPref must parse as a JSON object, or JSONObject throws. A null uPref leaves the
     * key out of the body.
     */
    private fun buildRequestParams(uPref: String?, firstReq: Boolean): RequestBody {
        val body = JSONObject()
        body.put("firstReq", firstReq)
        if (uPref != null) {
            body.put("uPref", JSONObject(uPref))
        }
        return SaasRequestBuilder().buildBody(body)
    }

    /**
     * Uses one item type, 0, bound to item_event. All binding happens in convertPayloads, and
     * convert is left empty.
     */
    override fun createAdapter(): BaseMultiItemQuickAdapter<EventItem, BaseViewHolder> {
        return object : BaseMultiItemQuickAdapter<EventItem, BaseViewHolder>(null) {

            init {
                addItemType(0, R.layout.item_event)
            }

            /**
             * Runs for full binds and payload binds alike. A missing stats object shows 0 in both
             * counters. The notifyItemChanged calls below pass a non-empty payload, so they stop
             * at the early return.
             */
            override fun convertPayloads(helper: BaseViewHolder, item: EventItem, payloads: List<Any>?) {
                if (collections.going(item)) {
                    helper.setImageResource(R.id.event_going_icon, R.drawable.evennt_going_selected)
                    helper.setTextColor(R.id.event_going_tv, ContextCompat.getColor(context, R.color.saas_blue))
                } else {
                    helper.setImageResource(R.id.event_going_icon, R.drawable.event_going_unselected)
                    helper.setTextColor(R.id.event_going_tv, ContextCompat.getColor(context, galvinex.com.news.R.color.black))
                }
                helper.setVisible(R.id.event_going_tv, isGoingVisible())
                helper.setVisible(R.id.event_discussing_group, isGoingVisible())
                helper.setText(R.id.event_going_tv, context.getString(R.string.xx_going, item.stats?.goings
                        ?: 0))
                helper.setText(R.id.event_discussing_tv, context.getString(R.string.xx_is_discussing, item.stats?.comments
                        ?: 0))

                // A payload update only refreshes the counters above
                if (payloads != null && payloads.isNotEmpty()) return
                ImageLoader.create().display(item.banner, helper.getView<ImageView>(R.id.event_image))
                helper.setText(R.id.event_time_tv, item.displayTime)
                helper.setText(R.id.event_name_tv, item.title)

                // Flips the going state in collections; this listener changes nothing on screen.
                helper.setOnClickListener(R.id.event_going_btn, View.OnClickListener {
                    collections.flipGoing(item)
                })
                // Opens the detail with discussion, while a plain item click opens it without.
                helper.setOnClickListener(R.id.event_discussing_group, View.OnClickListener {
                    EventDetailFragmennt.startDetail(context, item)
                })
            }

            override fun convert(helper: BaseViewHolder?, item: EventItem?) {

            }

        }
    }

    /**
     * Subclasses return false to hide the going text and the discussion group.
     */
    open fun isGoingVisible(): Boolean {
        return true
    }

    @Subscribe
    open fun onGoingEvent(event: GoingEvent) {
        // The match depends on EventItem equality. The posted item replaces the stored one, and
        // then only the counters are redrawn.
        val indexOf = adapter.data.indexOf(event.item)
        if (indexOf >= 0) {
            adapter.data[indexOf] = event.item
            adapter.notifyItemChanged(indexOf, Any())
        }
    }

    companion object {

        /**
         * Returns its argument unchanged.
         */
        fun of(fragment: BaseEventsFragment): BaseEventsFragment {
            return fragment;
        }
    }

    @Subscribe
    open fun onCommentChangeEvent(event: NewsItemHolder) {
        // The lookup item is built from the id alone, so a match depends on equality using only
        // that id. A newsItem that is not a NewsItem throws at the cast.

        val indexOf = adapter.data.indexOf(EventItem(event.newsItem.newsId))
        if (indexOf >= 0) {
            // If stats is null, the count is not set, but the row is still notified.
            adapter.getItem(indexOf).stats?.comments = (event.newsItem as NewsItem).comments
            adapter.notifyItemChanged(indexOf, Any())
        }
    }
}
