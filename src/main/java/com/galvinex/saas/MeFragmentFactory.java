package com.galvinex.saas;

import com.galvinex.saas.tabs.me.MeFragment;

import unnamed.yg;
import unnamed.yp;

/**
 * INSTANCE is shared, but a() builds a new MeFragment on every call, so any reuse is up to the
 * caller.
 */
final class MeFragmentFactory extends yp implements yg {
    public static final MeFragmentFactory INSTANCE = new MeFragmentFactory();

    @Override
    public Object a() {
        return createFragment();
    }

    public final MeFragment createFragment() {
        return new MeFragment();
    }

    MeFragmentFactory() {
        super(0);
    }
}
