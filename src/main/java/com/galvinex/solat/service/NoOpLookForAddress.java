package com.galvinex.solat.service;

import unnamed.xc;
import unnamed.yg;
import unnamed.yp;

/**
 * Default callback for lookForAddress when none is given. Invoking it does nothing.
 */
final class NoOpLookForAddress extends yp implements yg {
    public final static NoOpLookForAddress instance = new NoOpLookForAddress();

    @Override
    public Object a() {
        doNothing();
        return xc.a;
    }

    public final void doNothing() {
    }

    NoOpLookForAddress() {
        super(0);
    }
}
