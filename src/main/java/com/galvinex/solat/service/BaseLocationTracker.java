package com.galvinex.solat.service;

import android.content.Context;

import unnamed.yo;

/**
 * Adds nothing beyond LocationTracker; subclasses still implement its abstract address hooks.
 */
public abstract class BaseLocationTracker extends LocationTracker {
    public BaseLocationTracker(Context context) {
        super(context);
        yo.b(context, "context");
    }
}
