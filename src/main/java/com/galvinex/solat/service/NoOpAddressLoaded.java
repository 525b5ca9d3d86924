package com.galvinex.solat.service;

import unnamed.xc;
import unnamed.yg;
import unnamed.yp;

/**
 * Default callback for onAddressLoaded when none is given. Invoking it does nothing.
 */
final class NoOpAddressLoaded extends yp implements yg {
    public final static NoOpAddressLoaded instance = new NoOpAddressLoaded();

    @Override
    public Object a() {
        doNothing();
        return xc.a;
    }

    public final void doNothing() {
    }

    NoOpAddressLoaded() {
        super(0);
    }
}
