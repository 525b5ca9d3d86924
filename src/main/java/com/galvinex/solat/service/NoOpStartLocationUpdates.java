package com.galvinex.solat.service;

import unnamed.xc;
import unnamed.yg;
import unnamed.yp;

/**
 * Default callback for startLocationUpdates when none is given. Invoking it does nothing.
 */
final class NoOpStartLocationUpdates extends yp implements yg {
    public final static NoOpStartLocationUpdates instance = new NoOpStartLocationUpdates();

    @Override
    public Object a() {
        doNothing();
        return xc.a;
    }

    public final void doNothing() {
    }

    NoOpStartLocationUpdates() {
        super(0);
    }
}
