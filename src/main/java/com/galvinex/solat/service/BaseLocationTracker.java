/*
 * A LocationTracker subtype that only passes the context up, leaving every address hook to
 * subclasses.
 */
package com.galvinex.solat.service;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseLocationTracker extends LocationTracker {
    public BaseLocationTracker(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }
}
