/*
 * Debounces autocomplete filtering. Each performFiltering call records the current time and
 * schedules a check DELAY ms later on a handler. Only a check that finds no newer keystroke passes
 * the text on to the superclass filter, so a burst of typing triggers a single filter.
 */
package com.galvinex.solat.place;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import unnamed.Logger;

public final class BetterAutoCompleteTextView extends AutoCompleteTextView {
    private final Handler handler;
    private long lastTextChangedTime;
    private final long DELAY;

    public final long getDELAY() {
        return this.DELAY;
    }

    public final long getLastTextChangedTime() {
        return this.lastTextChangedTime;
    }

    public final void setLastTextChangedTime(long time) {
        this.lastTextChangedTime = time;
    }

    // Filters only once the text has stayed unchanged for about DELAY ms.
    protected void performFiltering(final CharSequence text, final int keyCode) {
        logDebug("performFiltering");
        // Every call overwrites this timestamp, so runnables that are still pending from earlier
        // keystrokes see a short gap and skip.
        this.lastTextChangedTime = System.currentTimeMillis();
        this.handler.postDelayed(new Runnable() {
            public final void run() {
                long gap = System.currentTimeMillis() - BetterAutoCompleteTextView.this.getLastTextChangedTime();
                BetterAutoCompleteTextView.this.logDebug("gap: " + gap);
                // The 20 ms slack absorbs scheduling jitter: with DELAY 500 the threshold is 480,
                // so a check 495 ms after the last change filters, while a check 200 ms after one
                // does not.
                if(gap > BetterAutoCompleteTextView.this.getDELAY() - 20L) {
                    BetterAutoCompleteTextView.this.logDebug("do filtering");
                    BetterAutoCompleteTextView.super.performFiltering(text, keyCode);
                }

            }
        }, this.DELAY);
    }

    private final void logDebug(String message) {
        Logger.debug("BetterAutoCompleteTextView", message);
    }

    public BetterAutoCompleteTextView(Context c, AttributeSet attr) {
        super(c, attr);
        // The no-argument Handler binds to the constructing thread's looper, so the delayed checks
        // and filtering run on that thread.
        this.handler = new Handler();
        this.DELAY = 500L;
    }
}
