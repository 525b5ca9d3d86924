/*
 * A do-nothing Function0 returning Unit; its shared instance fills in the finish callback when
 * onLocationChanged is called without one.
 */
package com.galvinex.solat.service;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpLocationChanged extends Lambda implements Function0 {
    public final static NoOpLocationChanged instance = new NoOpLocationChanged();

    @Override
    public Object invoke() {
        doNothing();
        return Unit.INSTANCE;
    }

    public final void doNothing() {
    }

    NoOpLocationChanged() {
        super(0);
    }
}
