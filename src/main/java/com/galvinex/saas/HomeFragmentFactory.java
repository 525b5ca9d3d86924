package com.galvinex.saas;

import com.galvinex.saas.tabs.home.HomeFragment;

import unnamed.yg;
import unnamed.yp;

/**
 * INSTANCE is shared, but a() builds a new HomeFragment on every call, so any reuse is up to the
 * caller.
 */
final class HomeFragmentFactory extends yp implements yg {
    public static final HomeFragmentFactory INSTANCE = new HomeFragmentFactory();

    @Override
    public Object a() {
        return createFragment();
    }

    public final HomeFragment createFragment() {
        return new HomeFragment();
    }

    HomeFragmentFactory() {
        super(0);
    }
}
