/*
 * Checks the home tab's banner carousel. tapBanners clicks every page of its ViewPager and
 * collects the started intents by the URL they carry. The tests then tell in-app pages, which open
 * a TerminalActivity with a WebFragment, from outside links opened with ACTION_VIEW. One test
 * loads an in-app page into the web view, and one feeds banners to a fragment whose activity is
 * already destroyed. Each test tears its HomepageActivity down through the controller.
 */
package com.galvinex.saas.tabs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvinex.mg.saas.R;
import com.galvinex.saas.HomepageActivity;
import com.galvinex.saas.Idle;
import com.galvinex.saas.entities.banner.BannerItem;
import com.galvinex.solat.general.WebFragment;
import com.galvinex.terminal.TerminalActivity;
import com.youth.banner.Banner;

import common.config.ImageLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /** Taps every banner page; gives the intent each one started, by the URL it carries. */
    private static Map<String, Intent> tapBanners(HomepageActivity activity) throws Exception {
        Banner banner = activity.findViewById(R.id.banner);
        // Two pages are expected; the pager is the banner's first child.
        Idle.until("the banner pages", () -> ((ViewPager) banner.getChildAt(0)).getChildCount() == 2);
        ViewGroup pages = (ViewGroup) banner.getChildAt(0);
        Map<String, Intent> opened = new HashMap<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Outside links carry the URL as the intent's data, in-app ones as the url extra, and
            // either becomes the key; two pages with the same URL would keep only the last intent.
            opened.put(intent.getData() != null ? intent.getData().toString() : intent.getStringExtra("url"), intent);
        }
        return opened;
    }

    @Test
    public void bannersFromTheServerOpenInAppOrOutside() throws Exception {
        ActivityController<HomepageActivity> home = HomeScreen.start();
        Map<String, Intent> opened = tapBanners(home.get());
        // The apiUrl system property is the server base that the banner URLs are built from.
        String base = System.getProperty("apiUrl");
        Intent inApp = opened.get(base + "files/pages/kajian.html");
        assertEquals(TerminalActivity.class.getName(), inApp.getComponent().getClassName());
        assertEquals(WebFragment.class.getName(), inApp.getStringExtra("fragment"));
        Intent outside = opened.get(base + "files/pages/infaq.html");
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        home.pause().stop().destroy();
    }

    @Test
    public void anInAppBannerShowsItsPageInTheWebView() throws Exception {
        ActivityController<HomepageActivity> home = HomeScreen.start();
        String url = System.getProperty("apiUrl") + "files/pages/kajian.html";
        Intent intent = tapBanners(home.get()).get(url);
        // The captured intent is replayed into a fresh TerminalActivity, as the system would start
        // it.
        TerminalActivity page = Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
        WebView web = page.findViewById(galvinex.com.common.R.id.webView);
        assertNotNull(web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // A link that is not http goes to another app; the page stays.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:info@example.org"));
        // The override started an activity carrying the mailto link as its data.
        assertEquals("mailto:info@example.org", shadowOf(page).getNextStartedActivity().getDataString());
        home.pause().stop().destroy();
    }

    @Test
    public void aBannerImageArrivingAfterTheViewIsGoneIsDropped() throws Exception {
        ActivityController<HomepageActivity> home = HomeScreen.start();
        HomeFragment fragment = (HomeFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.fragment_place_holder);
        // The activity is destroyed before the banners are applied, so the fragment's view is gone
        // by the time its image load finishes.
        home.pause().stop().destroy();
        BannerItem item = new BannerItem();
        item.setImage(System.getProperty("apiUrl") + "files/img/gallery-1.png");
        HomeFragment.applyBanners(fragment, Collections.singletonList(item));
        // Glide answers both loads of one image together, the fragment's first.
        boolean[] answered = new boolean[1];
        ImageLoader.create().loadBitmap(item.getImage(), new ImageLoader.BitmapCallback() {
            @Override
            public void onLoaded(String url, Bitmap bitmap) {
                answered[0] = true;
            }

            @Override
            public void onError(String url) {
                answered[0] = true;
            }
        });
        // When this load answers, the fragment's load of the same image has been answered too; the
        // test passes if that late answer raises nothing.
        Idle.until("the image", () -> answered[0]);
    }
}
