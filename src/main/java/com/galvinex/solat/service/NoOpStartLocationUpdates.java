/*
 * A do-nothing Function0 returning Unit; its shared instance stands in when startLocationUpdates
 * is called without a finish callback.
 */
package com.galvinex.solat.service;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpStartLocationUpdates extends Lambda implements Function0 {
    public final static NoOpStartLocationUpdates instance = new NoOpStartLocationUpdates();

    @Override
    public Object invoke() {
        doNothing();
        return Unit.INSTANCE;
    }

    public final void doNothing() {
    }

    NoOpStartLocationUpdates() {
        super(0);
    }
}
