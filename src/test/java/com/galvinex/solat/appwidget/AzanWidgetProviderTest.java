/*
 * Checks the home-screen widget in the main process against stored prayer times. Set-up starts the
 * main process and stores Jakarta's times. The test then sets the clock to Asar and checks the
 * widget's seven rows. It next binds to the list's factory the way a widget host does, stores
 * Surabaya's times, and sends a widget update. Finally it asks the factory again and expects the
 * new times.
 */
package com.galvinex.solat.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViewsAdapter;
import android.widget.TextView;

import com.android.internal.widget.IRemoteViewsFactory;
import com.galvinex.praytime.R;
import com.galvinex.solat.home.entity.PrayTimeEntity;
import com.galvinex.solat.parytime.AzanDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class AzanWidgetProviderTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The empty suffix starts the main process rather than ":azan", because the widget and its
        // list service are exercised from there.
        app = AzanDevice.startProcess("");
        AzanDevice.fetchJakarta(app);
    }

    @After
    public void tearDown() {
        // Puts back the time zone that clockAt changes and the process name, so later tests start
        // from the real device zone.
        AzanDevice.stop();
    }

    /**
     * Reads the text of one TextView in a row, for both the name and the time columns.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetListsTodaysPrayersMarksTheNextAndShowsNewTimes() throws Exception {
        // After this call, the device's local time falls inside Asar's minute, so Asar is the next
        // prayer the widget should mark.
        PrayTimeEntity asar = AzanDevice.clockAt("asar");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // the home screen lays the widget out afresh on each update (its list adapter needs a widget host)
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // The widget is created and laid out through AppWidgetManager's shadow, so its ListView is
        // backed by a RemoteViewsAdapter.
        int id = widgets.createWidget(AzanWidgetProvider.class, R.layout.widget_azan);
        ListView list = widgets.getViewFor(id).findViewById(R.id.azan_list);

        assertEquals(7, list.getAdapter().getCount());
        // Starting from the empty string lets the first row's time pass the ordering check, since
        // any non-empty time compares greater.
        String previous = "";
        for (int i = 0; i < 7; i++) {
            View row = list.getAdapter().getView(i, null, list);
            String time = text(row, R.id.pray_time_time_tv);
            // Only the row named ASAR takes black; every other row must keep the home_text colour.
            boolean next = text(row, R.id.pray_time_name_tv).equals("ASAR");
            assertEquals(app.getColor(next ? R.color.black : R.color.home_text),
                    ((TextView) row.findViewById(R.id.pray_time_name_tv)).getCurrentTextColor());
            // Times are compared as strings, which orders them correctly only while every value
            // uses the same zero-padded form.
            assertTrue("in time order", time.compareTo(previous) > 0);
            previous = time;
        }

        // the home screen stays bound to the list's factory
        Intent listIntent = ((RemoteViewsAdapter) list.getAdapter()).getRemoteViewsServiceIntent();
        WidgetService service = Robolectric.setupService(WidgetService.class);
        // Binding with the adapter's own intent yields the same factory the widget host uses, not
        // a fresh one.
        IRemoteViewsFactory factory = IRemoteViewsFactory.Stub.asInterface(service.onBind(listIntent));
        // The first onDataSetChanged loads Jakarta's rows into the factory, so the later call has
        // older data to replace.
        factory.onDataSetChanged();

        AzanDevice.fetchPrayTimes(app, -7.2575, 112.7521, "Kota Surabaya");
        String subuh = AzanDevice.today("subuh").value;
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, AzanWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        // The update broadcast is delivered on the main looper, so the provider has run only after
        // this idle.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the update told the home screen the data changed: it asks the factory again
        factory.onDataSetChanged();
        assertEquals(7, factory.getCount());
        // Row 1 is expected to be Subuh; it is inflated from its RemoteViews against the list to
        // read its text.
        View first = factory.getViewAt(1).apply(app, list);
        assertEquals("SUBUH", text(first, R.id.pray_time_name_tv));
        assertEquals(TimeUtils.formatTime(subuh), text(first, R.id.pray_time_time_tv));
        // Asar's stored value differs from the one captured before the fetch, which shows the rows
        // were replaced by Surabaya's times.
        assertNotEquals(asar.value, AzanDevice.today("asar").value);
    }
}
