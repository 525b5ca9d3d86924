/*
 * Home-screen widget provider that reports enable and disable events to Analytics and rebuilds
 * every widget of this provider on each broadcast it receives. Each widget gets RemoteViews whose
 * list is backed by WidgetService, with the widget id carried in the service intent. It also marks
 * the list data as changed so that the adapter refreshes.
 */
package com.galvinex.solat.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.galvinex.praytime.R;

import unnamed.Analytics;
import unnamed.Logger;

/**
 * App Widget Provider
 *
 */
public class AzanWidgetProvider extends AppWidgetProvider {
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        Analytics.reportEventWithValue(context, "AppWidget", "enabled");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        Analytics.reportEventWithValue(context, "AppWidget", "disabled");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base dispatch runs onEnabled and onDisabled; every broadcast then updates all widgets.
        super.onReceive(context, intent);
        logMessage("onReceive");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The ids come from the AppWidgetManager for this provider class, not from the broadcast's
        // extras, so all placed widgets are refreshed.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));

        // For an update broadcast, super.onReceive has already called onUpdate, so such broadcasts
        // update each widget twice.
        onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // An empty id array, as when no widget is placed, makes the loop do nothing.
        final int N = appWidgetIds.length;
        logMessage("onUpdate: " + N);

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            // Get the layout for the App Widget
            RemoteViews views = buildRemoteViews(context, appWidgetManager, appWidgetId);

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    private RemoteViews buildRemoteViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        logMessage("update listview ");

        RemoteViews widgetViews = new RemoteViews(context.getPackageName(), R.layout.widget_azan);
        Intent svcIntent = new Intent(context, WidgetService.class);
        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // Putting the intent's own URI form into its data makes the widget id part of the intent's
        // identity. Intents for different widgets then don't compare equal, and each widget keeps
        // its own adapter binding.
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // Marking the list data stale makes the host call the factory's onDataSetChanged, which
        // reloads the rows.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.azan_list);
        widgetViews.setRemoteAdapter(R.id.azan_list, svcIntent);

        return widgetViews;
    }

    private void logMessage(String msg) {
        Logger.log("AppWidget-provider", msg);
    }
}
