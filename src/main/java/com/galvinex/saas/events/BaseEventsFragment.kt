package com.galvinex.saas.events

import android.os.Bundle
import android.view.View
import com.galvinex.mg.saas.R
import com.galvinex.saas.entities.list.EventCollection
import com.galvinex.saas.entities.list.EventItem
import com.galvinex.saas.entities.list.EventsResponse
import com.galvinex.saas.entities.list.GoingEvent
import galvinex.com.common.fragment.BaseListFragment
import galvinex.com.news.entity.v2.NewsItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import unnamed.AndroidSchedulers
import unnamed.Consumer
import unnamed.DisposableSingleObserver
import unnamed.DividerDecoration
import unnamed.ItemViewHolder
import unnamed.MultiTypeAdapter
import unnamed.NewsItemHolder
import unnamed.Observable
import unnamed.ObservableOnSubscribe
import unnamed.OnItemClickListener
import unnamed.QuickAdapter
import unnamed.RequestBody
import unnamed.Response
import unnamed.SaasRequestBuilder
import unnamed.Schedulers
import unnamed.Single

/**
 * Subclasses supply only the network call; paging, binding and event-bus updates live here.
 */
abstract class BaseEventsFragment : BaseListFragment<EventItem, String>() {

    private var initialLoad = true
    lateinit var collections: EventCollection

    abstract fun fetchEvents(request: RequestBody): Single<Response<EventsResponse>>

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // Assigned before super.onViewCreated so the lateinit is set before any row binding reads
        // it.
        collections = EventCollection(context)
        super.onViewCreated(view, savedInstanceState)

        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemClick(adapter: QuickAdapter<*, *>, view: View?, position: Int) {
                EventDetailFragmennt.startDetailWithoutDiscussion(context, adapter.getItem(position) as EventItem)
            }

        })
        recyclerView.addItemDecoration(DividerDecoration.Builder(context)
                .sizeResId(R.dimen.divider_event).build())
        // Paired with the unregister in onDestroyView. EventBus throws if the same subscriber
        // registers twice, so each view must unregister before the next one registers.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun loadData(uPref: String?, refresh: Boolean) {
        // After the first load, a pull-to-refresh only stops the indicator
        if (!initialLoad && refresh) {
            swipeRefreshLyt.isRefreshing = false;
        } else {
            // Only the first request sends firstReq as true. The flag is cleared as soon as the
            // request is subscribed, even if that request later fails.
            disposable.add(loadEvents(uPref, initialLoad).subscribe(
                    Consumer { showData(refresh, it) }, ErrorLogger)
            )
            initialLoad = false
        }
    }

    open fun loadEvents(uPref: String?, firstReq: Boolean): Observable<List<EventItem>> {
        // Emits one list per fetch on the main thread, or an error, and never completes.
        return Observable.create(ObservableOnSubscribe { emitter ->
            fetchEvents(buildRequestParams(uPref, firstReq))?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.map(ExtractEvents)
                    ?.subscribeWith(object : DisposableSingleObserver<List<EventItem>>() {
                        override fun onSuccess(t: List<EventItem>) {
                            emitter.onNext(t)
                        }

                        override fun onError(e: Throwable) {
                            emitter.onError(e)
                        }
                    })
        })
    }

    private fun buildRequestParams(uPref: String?, firstReq: Boolean): RequestBody {
        val body = JSONObject()
        body.put("firstReq", firstReq)
        if (uPref != null) {
            // A non-null uPref must be JSON object text, or JSONObject throws. Example body:
            // {"firstReq":false,"uPref":{...}}.
            body.put("uPref", JSONObject(uPref))
        }
        return SaasRequestBuilder().buildBody(body)
    }

    override fun createAdapter(): MultiTypeAdapter<EventItem, ItemViewHolder> {
        return object : MultiTypeAdapter<EventItem, ItemViewHolder>() {

            init {
                addItemType(0, R.layout.item_event)
            }

            /**
             * convert is empty, so both full binds and payload binds happen here.
             */
            override fun convertPayloads(helper: ItemViewHolder, item: EventItem, payloads: List<Any>?) {
                if (collections.going(item)) {
                    helper.setImageResource(R.id.event_going_icon, R.drawable.evennt_going_selected)
                    helper.setTextColorRes(R.id.event_going_tv, R.color.saas_blue)
                } else {
                    helper.setImageResource(R.id.event_going_icon, R.drawable.event_going_unselected)
                    helper.setTextColorRes(R.id.event_going_tv, galvinex.com.news.R.color.black)
                }
                helper.setVisible(R.id.event_going_tv, isGoingVisible())
                helper.setVisible(R.id.event_discussing_group, isGoingVisible())
                helper.setText(R.id.event_going_tv, context.getString(R.string.xx_going, item.stats?.goings
                        ?: 0))
                helper.setText(R.id.event_discussing_tv, context.getString(R.string.xx_is_discussing, item.stats?.comments
                        ?: 0))

                // A payload update only refreshes the counters above
                if (payloads != null && payloads.isNotEmpty()) return
                helper.setImageUrl(R.id.event_image, item.banner)
                helper.setText(R.id.event_time_tv, item.displayTime)
                helper.setText(R.id.event_name_tv, item.title)

                helper.setOnClickListener(R.id.event_going_btn, View.OnClickListener {
                    collections.flipGoing(item)
                })
                helper.setOnClickListener(R.id.event_discussing_group, View.OnClickListener {
                    EventDetailFragmennt.startDetail(context, item)
                })
            }

            override fun convert(helper: ItemViewHolder?, item: EventItem?) {

            }

        }
    }

    /**
     * Subclasses return false to hide both the going and the discussing controls.
     */
    open fun isGoingVisible(): Boolean {
        return true
    }

    @Subscribe
    open fun onGoingEvent(event: GoingEvent) {
        // The lookup relies on EventItem equality. The stored instance is replaced by the event's
        // item.
        val indexOf = adapter.data.indexOf(event.item)
        if (indexOf >= 0) {
            adapter.data[indexOf] = event.item
            adapter.notifyItemChanged(indexOf, Any())
        }
    }

    companion object {

        fun of(fragment: BaseEventsFragment): BaseEventsFragment {
            return fragment;
        }
    }

    @Subscribe
    open fun onCommentChangeEvent(event: NewsItemHolder) {
        // The lookup item is built from the id alone, so a match depends on equality using only
        // that id. A belongsTo that is not a NewsItem throws at the cast.
        val indexOf = adapter.data.indexOf(EventItem(event.belongsTo.newsId))
        if (indexOf >= 0) {
            adapter.getItem(indexOf).stats?.comments = (event.belongsTo as NewsItem).comments
            adapter.notifyItemChanged(indexOf, Any())
        }
    }
}
