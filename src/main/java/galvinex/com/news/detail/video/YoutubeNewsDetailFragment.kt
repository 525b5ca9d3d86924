/*
 * Shows a post's video detail by building a video list fragment through reflection and placing it
 * in the layout's placeholder, then feeding it the related YouTube posts. setupVideoFragment must
 * run first, because bindRelatedVideos reaches the child only through the videoFragment field it
 * sets; until then, binding does nothing.
 */
package galvinex.com.news.detail.video

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import galvinex.com.news.R
import galvinex.com.news.detail.BaseNewsDetailFragment
import galvinex.com.news.entity.NewsDetailInfo
import galvinex.com.news.entity.v2.NewsItem
import java.io.Serializable

class YoutubeNewsDetailFragment : BaseNewsDetailFragment() {

    private var videoFragment: Fragment? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.news_detail_video_list, container, false)
    }

    override fun setupVideoFragment(postItem: NewsItem?) {
        // the video list fragment is created by reflection from its class name
        val clazz = Class.forName("galvinex.com.mplus.news.videos.VideoNewsHomeFragment")
        // Class.forName throws ClassNotFoundException when the class is absent, and newInstance
        // needs an accessible no-argument constructor.
        val f = clazz.newInstance()
        videoFragment = f as Fragment
        val bundle = Bundle()
        bundle.putSerializable("post", postItem as Serializable?)
        videoFragment?.setArguments(bundle)
        childFragmentManager.beginTransaction().replace(R.id.fragment_place_holder, videoFragment).commit()
    }

    override fun bindRelatedVideos(result: NewsDetailInfo?, newQuery: Boolean): Boolean {
        // Returns false only after destruction; otherwise it returns true, even when nothing was
        // bound.
        if (isDestroyed) {
            return false
        }
        // Keeps only YouTube-typed posts, in their original order; for three related posts of
        // which one is YouTube, the child gets a one-item list.
        if (result != null && result.relatedPosts != null && !result.relatedPosts.isEmpty()) {
            val videos = ArrayList<NewsItem>()
            for (post in result.relatedPosts) {
                if (post.type == NewsItem.NewsType.NEWS_TYPE_YOUTUBE) {
                    videos.add(post)
                }
            }

            (videoFragment as VideoListView?)?.setVideos(videos)
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
