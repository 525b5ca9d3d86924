/*
 * A Function0 that does nothing and returns Unit; its one shared instance is the default finish
 * callback for onAddressLoaded.
 */
package com.galvinex.solat.service;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpAddressLoaded extends Lambda implements Function0 {
    public final static NoOpAddressLoaded instance = new NoOpAddressLoaded();

    @Override
    public Object invoke() {
        doNothing();
        return Unit.INSTANCE;
    }

    public final void doNothing() {
    }

    NoOpAddressLoaded() {
        super(0);
    }
}
