package com.galvinex.solat.service;

import unnamed.xc;
import unnamed.yg;
import unnamed.yp;

/**
 * Default callback for onLocationChanged when none is given. Invoking it does nothing.
 */
final class NoOpLocationChanged extends yp implements yg {
    public final static NoOpLocationChanged instance = new NoOpLocationChanged();

    @Override
    public Object a() {
        doNothing();
        return xc.a;
    }

    public final void doNothing() {
    }

    NoOpLocationChanged() {
        super(0);
    }
}
