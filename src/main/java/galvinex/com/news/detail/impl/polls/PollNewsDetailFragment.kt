/*
 * Shows a news detail in a poll layout, sets its own toolbar as the action bar, and builds the
 * poll view into the poll placeholder from either the loaded item or the detail info. showPolls
 * and showPollsFromInfo share the pollsShown flag, which onDestroyView clears; showPollsFromInfo
 * skips building once the flag is set, and returns the superclass result in every case.
 */
package galvinex.com.news.detail.impl.polls

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import galvinex.com.news.R
import galvinex.com.news.detail.impl.WebViewNewsDetailFragment
import galvinex.com.news.entity.NewsDetailInfo
import galvinex.com.news.entity.v2.NewsItem


import unnamed.NewsType

/**
 * The pollsShown flag makes sure the poll view is built at most once per view, even when showPolls
 * runs before showPollsFromInfo.
 */
class PollNewsDetailFragment : WebViewNewsDetailFragment() {
    private var pollsShown = false

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.news_detail_poll, container, false)
    }

    /**
     * The cast requires the host to be an AppCompatActivity; the layout's toolbar then becomes the
     * action bar, with no title and a back icon as the up button.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = (activity as AppCompatActivity)
        activity.setSupportActionBar(view.findViewById<android.support.v7.widget.Toolbar>(R.id.toolbar))
        val actionBar = activity.supportActionBar
        actionBar?.setDisplayShowTitleEnabled(false)
        actionBar?.setHomeAsUpIndicator(R.drawable.ic_icon_back)
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun showPolls(item: NewsItem?) {
        super.showPolls(item)

        // Reads the inherited newsItem, not the item argument, after super.showPolls has run;
        // setting pollsShown stops a later showPollsFromInfo from building a second poll view.
        if (newsItem.polls != null) {
            pollsShown = true

            // The view must still exist here, because view!! throws once onDestroyView has run.
            var pollViewLayout: LinearLayout = view!!.findViewById(R.id.poll_view_place_holder)

            val pollViewHelper = PollsViewHelper(pollViewLayout, newsItem, "detail_page", NewsType.getTypeTwo())
            pollViewHelper.render(false)
        }


    }

    override fun showPollsFromInfo(info: NewsDetailInfo?, urlChanged: Boolean): Boolean {
        if (!pollsShown && info?.polls != null) {
            pollsShown = true

            var pollViewLayout: LinearLayout = view!!.findViewById(R.id.poll_view_place_holder)

            // info must be a NewsItem, because the cast throws for any other NewsDetailInfo.
            val pollViewHelper = PollsViewHelper(pollViewLayout, info!! as NewsItem, "detail_page", NewsType.getTypeTwo())
            pollViewHelper.render(false)
        }
        return super.showPollsFromInfo(info, urlChanged)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A recreated view has no polls built in it yet.
        pollsShown = false
    }
}
