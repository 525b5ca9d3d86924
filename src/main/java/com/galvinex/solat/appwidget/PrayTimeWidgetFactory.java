/*
 * Fills the widget's list with today's prayer-time rows, read through an ActiveAndroid query. The
 * row chosen by findCurrentPrayIndex is coloured black and every other row gets the home text
 * colour. The TreeSet is the shared state: loadPrayTimes replaces it, while getCount, getViewAt
 * and findCurrentPrayIndex all walk it in the same sorted order, so their positions agree.
 */
package com.galvinex.solat.appwidget;

import android.content.Context;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.activeandroid.query.Select;
import com.galvinex.praytime.R;
import com.galvinex.solat.home.entity.PrayTimeEntity;
import com.galvinex.solat.parytime.PraySoundPreferences;

import java.util.List;
import java.util.TreeSet;

import unnamed.Logger;
import unnamed.TimeUtils;

/**
 * Serves the day's pray times to the widget list, in PrayTimeEntity's natural order. The rows are
 * read in the constructor and again in onDataSetChanged.
 */
public class PrayTimeWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context context;

    /**
     * A sorted set: entities that compare equal under their ordering collapse into one row.
     */
    private TreeSet<PrayTimeEntity> prayTimes = new TreeSet<>();
    private PraySoundPreferences prayTimeHelper;

    public PrayTimeWidgetFactory(Context context) {
        this.context = context;
        prayTimeHelper = new PraySoundPreferences(context);
        loadPrayTimes();
    }

    private void loadPrayTimes() {
        logMessage("set data");

        String date = TimeUtils.getCurrentDate();
        // Rows match on cDate equal to TimeUtils' current date string, so a new day shows only
        // after a reload.
        List<PrayTimeEntity> query = new Select().from(PrayTimeEntity.class).where("cDate = ?", date).execute();

        // A null result keeps the previous set; otherwise a fresh set replaces it, so no rows from
        // an earlier query remain.
        if(query != null) {
            prayTimes = new TreeSet<>();
            for (PrayTimeEntity prayTimeEntity : query) {
                prayTimes.add(prayTimeEntity);
            }
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onDataSetChanged() {
        logMessage("onDataSetChanged");
        loadPrayTimes();
    }

    @Override
    public int getCount() {
        return prayTimes.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // toArray walks the set in the same sorted order as findCurrentPrayIndex, so a position
        // means the same row in both; it builds a new array on every call.
        PrayTimeEntity entity = (PrayTimeEntity) prayTimes.toArray()[position];
        RemoteViews widgetViews = new RemoteViews(context.getPackageName(), R.layout.pray_time_list_item_4widget);

        int colorId;
        // findCurrentPrayIndex rescans the set for every row, so five rows mean five scans.
        if (findCurrentPrayIndex() == position) {
            colorId = R.color.black;
        } else {
            colorId = R.color.home_text;
        }

        int color = context.getResources().getColor(colorId);
        widgetViews.setTextColor(R.id.pray_time_name_tv, color);
        widgetViews.setTextColor(R.id.pray_time_time_tv, color);

        widgetViews.setTextViewText(R.id.pray_time_name_tv, entity.key.toUpperCase());
        widgetViews.setTextViewText(R.id.pray_time_time_tv, TimeUtils.formatTime(entity.value));
        return widgetViews;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions; with hasStableIds returning false, the host doesn't keep them
        // across reloads.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    // Index of the first pray time that matches or passes the current-time comparison, or -1
    private int findCurrentPrayIndex() {
        int index = 0;
        int foundIndex = -1;
        for (PrayTimeEntity item : prayTimes) {
            // The current time is read twice for each row. If no row passes, -1 is returned, and
            // since no position equals -1, no row is highlighted.
            if (TimeUtils.isAfter(item.value, TimeUtils.getCurrentTime()) || item.value.equals(TimeUtils.getCurrentTime())) {
                foundIndex = index;
                break;
            }

            index++;
        }

        return foundIndex;
    }

    private void logMessage(String msg) {
        Logger.log("AppWidget-provider", msg);
    }
}
