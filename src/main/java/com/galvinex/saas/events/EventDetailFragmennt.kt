/*
 * Shows one event passed in through the launch Bundle. The header is filled at once from the
 * parcelled EventItem, then a detail request fills the place, address, gallery and a two-page tab
 * pager. The going, interest and remind buttons flip flags kept by EventCollection and swap their
 * icons, and going, interest and share also post a stat to the server. Every subscription is added
 * to the base class's disposable. The companion's launch writes the "event" and "discussion" keys
 * that onViewCreated and bindDetail read back.
 */
package com.galvinex.saas.events

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.galvinex.mg.saas.R
import com.galvinex.saas.entities.detail.EventDetailItem
import com.galvinex.saas.entities.detail.EventDetailResponse
import com.galvinex.saas.entities.list.EventCollection
import com.galvinex.saas.entities.list.EventItem
import com.galvinex.saas.events.discussion.DiscussionFragment
import com.galvinex.saas.gallery.GalleryThumbnails

import common.config.ImageLoader

import galvinex.com.common.BaseResponse
import galvinex.com.common.base.ActivityLauncher
import galvinex.com.common.base.BaseSupportFragment
import galvinex.com.common.base.BaseTerminalFragment

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

import unnamed.ApiClient
import unnamed.SaasApi
import unnamed.SaasRequestBuilder
import unnamed.ShareMenu


class EventDetailFragmennt : BaseTerminalFragment() {

    /**
     * Assigned in onViewCreated before bindHeader runs; the click handlers read it later, so
     * nothing may touch it before the view is created.
     */
    lateinit var collections: EventCollection

    /**
     * Only postAction uses this shared builder, while fetchDetail builds a fresh one for each
     * request.
     */
    private val requestOptions = SaasRequestBuilder()

    // Views of fragment_event_detail, looked up in the fragment's view.
    private val event_detail_place: TextView get() = view!!.findViewById(R.id.event_detail_place)
    /**
     * Each getter repeats findViewById on every read and unwraps view with !!, so reading any of
     * these before onCreateView returns or after the view is destroyed throws
     * NullPointerException.
     */
    private val event_detail_address: TextView get() = view!!.findViewById(R.id.event_detail_address)
    private val event_detail_title: TextView get() = view!!.findViewById(R.id.event_detail_title)
    private val event_detail_subtitle: TextView get() = view!!.findViewById(R.id.event_detail_subtitle)
    private val event_detail_time: TextView get() = view!!.findViewById(R.id.event_detail_time)
    private val event_detail_hijri: TextView get() = view!!.findViewById(R.id.event_detail_hijri)
    private val event_detail_going: TextView get() = view!!.findViewById(R.id.event_detail_going)
    private val event_detail_interests: TextView get() = view!!.findViewById(R.id.event_detail_interests)
    private val event_detail_shares: TextView get() = view!!.findViewById(R.id.event_detail_shares)
    private val event_detail_gallery: ViewGroup get() = view!!.findViewById(R.id.event_detail_gallery)
    private val event_detail_image: ImageView get() = view!!.findViewById(R.id.event_detail_image)
    private val event_detail_going_icon: ImageView get() = view!!.findViewById(R.id.event_detail_going_icon)
    private val event_detail_interest_icon: ImageView get() = view!!.findViewById(R.id.event_detail_interest_icon)
    private val event_detail_remind_icon: ImageView get() = view!!.findViewById(R.id.event_detail_remind_icon)
    private val event_detail_going_btn: View get() = view!!.findViewById(R.id.event_detail_going_btn)
    private val event_detail_interest_btn: View get() = view!!.findViewById(R.id.event_detail_interest_btn)
    private val event_detail_share_btn: View get() = view!!.findViewById(R.id.event_detail_share_btn)
    private val event_detail_remind_btn: View get() = view!!.findViewById(R.id.event_detail_remind_btn)
    private val viewPager: ViewPager get() = view!!.findViewById(R.id.viewPager)
    private val tabLayout: TabLayout get() = view!!.findViewById(R.id.tabLayout)
    private val scrollView: NestedScrollView get() = view!!.findViewById(R.id.scrollView)

    /**
     * Returns null when the inflater is null, and then onViewCreated is never reached.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_event_detail, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        collections = EventCollection(context)

        // Without a parcelled event nothing is bound and no request is made, so the layout stays
        // as inflated.
        val event: EventItem? = arguments.getParcelable("event")
        if (event != null) {
            bindHeader(event)
            loadDetail(event)
        }
    }

    private fun loadDetail(event: EventItem) {
        // A failed request is only printed, so the place, gallery and tabs stay empty and there is
        // no retry.
        disposable.add(fetchDetail(event).subscribe(Consumer<EventDetailItem> { bindDetail(it) }, Consumer<Throwable> { it.printStackTrace() }))
    }

    /**
     * Wraps the Retrofit Single in an Observable that emits at most one detail and never calls
     * onComplete. setDisposable ties the network call to the outer subscription, so disposing it
     * cancels the request. Results arrive on the main thread.
     */
    fun fetchDetail(event: EventItem): Observable<EventDetailItem> {
        return Observable.create(ObservableOnSubscribe<EventDetailItem> {
            it.setDisposable(ApiClient.getRetrofit().create(SaasApi::class.java)
                    .getEventDetail(event.id, SaasRequestBuilder().buildCommonBody())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<Response<EventDetailResponse>>() {
                        override fun onSuccess(t: Response<EventDetailResponse>) {
                            val detailResponse = t.body()
                            val detail = detailResponse?.data
                            // A missing body or missing data becomes an error. For example, a
                            // non-2xx response has a null body(), so the subscriber gets "data is
                            // null" instead of an item.
                            if (detail == null) {
                                it.onError(Throwable("data is null"))
                            } else {
                                it.onNext(detail)
                            }
                        }

                        override fun onError(e: Throwable) {
                            it.onError(e)
                        }
                    }))
        })

    }
    private fun bindDetail(it: EventDetailItem) {
        event_detail_place.text = it.location?.name
        event_detail_address.text = it.location?.address

        GalleryThumbnails.bind(context, event_detail_gallery, it.photoGallery)

        // The pages come in a fixed order, with about at index 0 and discussion at index 1. The
        // events_detail_titles array needs at least two entries, or getPageTitle goes out of
        // bounds.
        val tabs = arrayOf<BaseSupportFragment>(EventDetailAboutFragment.factory.newInstance(it), DiscussionFragment.factory.newInstance(it))
        val titles = resources.getStringArray(R.array.events_detail_titles)
        // Uses childFragmentManager because the pages are nested inside this fragment.
        viewPager.adapter = object :FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(p: Int): Fragment {
                return tabs[p]
            }

            override fun getCount(): Int {
                return tabs.size
            }

            override fun getPageTitle(p: Int): CharSequence? {
                return titles[p]
            }
        }
        // Every callback is empty, so adding this listener changes nothing.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
        tabLayout.setupWithViewPager(viewPager)
        // Set when the fragment is opened through startDetail. It selects the discussion page and
        // scrolls the NestedScrollView to the bottom so the page is visible.
        if (arguments.getBoolean("discussion", false)) {
            viewPager.currentItem = 1
            scrollView.fullScroll(View.FOCUS_DOWN)
        }
    }

    override fun onResume() {
        super.onResume()
        // Selects the first page again on every resume. If a resume happens after the detail was
        // bound, it undoes the discussion page chosen above.
        viewPager.currentItem = 0
    }

    private fun bindHeader(event: EventItem) {
        ImageLoader.create().display(event.banner, event_detail_image)
        event_detail_title.text = event.title
        val ustadNames = buildUstadNames(event)
        event_detail_subtitle.text = ustadNames
        event_detail_time.text = event.displayTimePeriod
        event_detail_hijri.text = event.hijriDate
        // When stats is null, null is passed as the format argument.
        event_detail_going.text = context.getString(R.string.xx_going, event.stats?.goings)
        event_detail_interests.text = context.getString(R.string.xx_interests, event.stats?.interests)
        event_detail_shares.text = context.getString(R.string.xx_shares, event.stats?.shares)
        setGoingIcon(collections.going(event))
        setInterestIcon(collections.interest(event))
        setRemindIcon(collections.remind(event))
        // flipGoing returns the new state. Only a switch to going posts "going", and switching
        // back sends nothing to the server.
        event_detail_going_btn.setOnClickListener {
            val going = collections.flipGoing(event)
            if (going) {
                // A null id is sent as an empty string.
                postAction(event.id ?: "", "going")
            }
            setGoingIcon(going)
        }
        event_detail_interest_btn.setOnClickListener {
            val interested = collections.flipInterest(event)
            if (interested) {
                postAction(event.id ?: "", "interest")
            }
            setInterestIcon(interested)
        }
        // Posts "share" on every tap, as soon as the menu is shown, whatever the user then picks.
        event_detail_share_btn.setOnClickListener {
            val menu = ShareMenu(context, event.shareUrl, "event", event.id)
            menu.show(view as ViewGroup, view)
            postAction(event.id ?: "", "share")
        }
        // The reminder is kept only in EventCollection and no stat is posted.
        event_detail_remind_btn.setOnClickListener {
            val remind = collections.flipRemind(event)
            setRemindIcon(remind)
        }

    }

    /**
     * Prefixes every name with a comma and then removes the first one. For example, names A and B
     * build ",A,B" and return "A,B". A null or empty ustads list returns "".
     */
    private fun buildUstadNames(event: EventItem): String {
        val builder = StringBuilder()
        event.ustads?.let {
            if (it.isNotEmpty()) {
                for (s in it) {
                    builder.append(",").append(s.name)
                }
            }
        }
        // drop the separator in front of the first name
        return builder.toString().replaceFirst(",", "")
    }

    /**
     * The response is only logged, and a failure is only printed, so the counts on screen are not
     * refreshed.
     */
    private fun postAction(id: String, action: String) {
        disposable.add(ApiClient.getRetrofit().create(SaasApi::class.java)
                .postEventStat(id, action, requestOptions.buildCommonBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Response<BaseResponse>> {
                    log(it.toString())
                }, Consumer<Throwable> { it.printStackTrace() }))
    }

    private fun setGoingIcon(going: Boolean) {
        event_detail_going_icon.setImageResource(if (going) R.drawable.evennt_going_selected else R.drawable.event_going_unselected)
    }


    private fun setInterestIcon(interest: Boolean) {
        event_detail_interest_icon.setImageResource(if (interest) R.drawable.event_interet_selected else R.drawable.event_interet_unselected)
    }

    private fun setRemindIcon(remind: Boolean) {
        event_detail_remind_icon.setImageResource(if (remind) R.drawable.event_reminder_selected else R.drawable.event_reminder_unselected)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Opens the detail with the discussion page selected and scrolled into view.
         */
        fun startDetail(context: Context, item: EventItem) {
            launch(context, item, true)
        }

        /**
         * Opens the detail on the first page without scrolling.
         */
        fun startDetailWithoutDiscussion(context: Context, item: EventItem) {
            launch(context, item, false)
        }

        /**
         * Packs the event and the discussion flag under the keys that onViewCreated and bindDetail
         * read, then hands this fragment class to ActivityLauncher.open.
         */
        fun launch(context: Context, item: EventItem, discussion: Boolean) {
            val args = Bundle()
            args.putParcelable("event", item)
            args.putBoolean("discussion", discussion)
            ActivityLauncher.open(context, EventDetailFragmennt::class.java, 34, args)
        }
    }
}
