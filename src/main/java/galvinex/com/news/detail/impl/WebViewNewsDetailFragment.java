/*
 * Adds two steps to the detail chain. Polls are shown from the item as soon as it is loaded, and
 * after each detail the HTML body is loaded into the web view.
 */
package galvinex.com.news.detail.impl;

import android.webkit.WebView;

import galvinex.com.news.R;
import galvinex.com.news.detail.BaseNewsDetailFragment;
import galvinex.com.news.entity.NewsDetailInfo;
import galvinex.com.news.entity.v2.NewsItem;

/**
 * Post detail whose body is HTML shown in news_detail_webview; polls of the post are shown through
 * showPolls (from the item) and showPollsFromInfo (from the loaded detail).
 */
public abstract class WebViewNewsDetailFragment extends BaseNewsDetailFragment {

    @Override
    protected void onNewsItemLoaded(NewsItem item) {
        super.onNewsItemLoaded(item);
        showPolls(item);
    }

    @Override
    protected boolean onNewsDetailLoaded(NewsDetailInfo info, boolean notify) {
        boolean shown = super.onNewsDetailLoaded(info, notify);
        WebView webView = getView() != null ? (WebView) getView().findViewById(R.id.news_detail_webview) : null;
        if (webView != null && info != null && info.content != null && !info.content.isEmpty()) {
            // Missing or empty content leaves the web view as it was. With a null base URL the
            // page has no origin of its own.
            webView.loadDataWithBaseURL(null, info.content, "text/html", "utf-8", null);
        }
        // showPollsFromInfo is called first, so polls are shown even if the parent did not show
        // the detail. The result is true only when both steps return true.
        return showPollsFromInfo(info, notify) && shown;
    }

    public void showPolls(NewsItem item) {
    }

    public boolean showPollsFromInfo(NewsDetailInfo info, boolean urlChanged) {
        return true;
    }
}
