/*
 * Shows a plain scrolling list of video posts, one text row per NewsItem title. The adapter is
 * created with the fragment, so setVideos can be called before or after the view exists. The list
 * built in onCreateView attaches to that same adapter.
 */
package galvinex.com.mplus.news.videos;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import galvinex.com.common.base.BaseTerminalFragment;
import galvinex.com.news.detail.video.VideoListView;
import galvinex.com.news.entity.v2.NewsItem;

import java.util.List;

/**
 * The video list under a video post: one row per related video, showing its title.
 */
public class VideoNewsHomeFragment extends BaseTerminalFragment implements VideoListView {
    /**
     * Uses the platform's one-line list layout, and convert puts the item's title into its text1
     * view.
     */
    private final BaseQuickAdapter<NewsItem, BaseViewHolder> adapter =
            new BaseQuickAdapter<NewsItem, BaseViewHolder>(android.R.layout.simple_list_item_1) {
                @Override
                protected void convert(BaseViewHolder helper, NewsItem item) {
                    helper.setText(android.R.id.text1, item.title);
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code with no layout file, so it is the whole fragment view.
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void setVideos(List<NewsItem> videos) {
        // Replaces every row with the given items rather than appending them.
        adapter.setNewData(videos);
    }
}
