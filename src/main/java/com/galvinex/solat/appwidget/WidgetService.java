/*
 * Hands the widget host a fresh PrayTimeWidgetFactory on each bind, built with the application
 * context rather than the service.
 */
package com.galvinex.solat.appwidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Serves the widget's prayer-time list.
 */
public class WidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new PrayTimeWidgetFactory(getApplicationContext());
    }
}
