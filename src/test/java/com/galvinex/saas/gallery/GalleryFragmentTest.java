/*
 * Opens an event's detail from the home list and checks its photo gallery. The first tab's detail
 * keeps its gallery through a parcel round trip. Tapping a thumbnail starts a gallery screen that
 * lists every image URL and selects the tapped one. The started intent is built into a
 * TerminalActivity so its pager can be read, and the home activity is destroyed at the end.
 */
package com.galvinex.saas.gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.galvinex.mg.saas.R;
import com.galvinex.saas.HomepageActivity;
import com.galvinex.saas.Idle;
import com.galvinex.saas.entities.detail.EventDetailItem;
import com.galvinex.saas.tabs.home.HomeScreen;
import com.galvinex.terminal.TerminalActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {
    @Test
    public void aThumbnailOpensTheGalleryAtThatImage() throws Exception {
        ActivityController<HomepageActivity> home = HomeScreen.start();
        TerminalActivity detail = HomeScreen.openFirstEvent(home.get(), 2, false).get();
        ViewGroup thumbnails = detail.findViewById(R.id.event_detail_gallery);
        Idle.until("the thumbnails", () -> thumbnails.getChildCount() == 2);
        // The detail handed to the About tab keeps its gallery through a parcel.
        ViewPager tabs = detail.findViewById(R.id.viewPager);
        // The first tab's fragment holds the detail in its arguments under "detail".
        EventDetailItem item = ((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(0).getArguments().getParcelable("detail");
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // The read position must go back to the start after writing, or createFromParcel would
        // read from the end.
        parcel.setDataPosition(0);
        assertEquals(item.getPhotoGallery(), EventDetailItem.CREATOR.createFromParcel(parcel).getPhotoGallery());
        parcel.recycle();
        // The second thumbnail is tapped, so the gallery must list both images in order and open
        // at index 1.
        thumbnails.getChildAt(1).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // Image URLs are built on the apiUrl system property, the same base the detail's gallery
        // comes from.
        String base = System.getProperty("apiUrl");
        assertEquals(Arrays.asList(base + "files/img/gallery-2.png", base + "files/img/gallery-3.png"), intent.getStringArrayListExtra("gallery"));

        TerminalActivity gallery = Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
        ViewPager pager = gallery.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        home.pause().stop().destroy();
    }
}
