/*
 * A do-nothing Function0 returning Unit; its shared instance is what lookForAddress receives when
 * a caller passes no finish callback.
 */
package com.galvinex.solat.service;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpLookForAddress extends Lambda implements Function0 {
    public final static NoOpLookForAddress instance = new NoOpLookForAddress();

    @Override
    public Object invoke() {
        doNothing();
        return Unit.INSTANCE;
    }

    public final void doNothing() {
    }

    NoOpLookForAddress() {
        super(0);
    }
}
