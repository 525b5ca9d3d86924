package com.galvinex.saas;

import com.galvinex.saas.tabs.home.HomeFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * INSTANCE is shared, but invoke() builds a new HomeFragment on every call, so any reuse is up to the
 * caller.
 */
final class HomeFragmentFactory extends Lambda implements Function0 {
    public static final HomeFragmentFactory INSTANCE = new HomeFragmentFactory();

    @Override
    public Object invoke() {
        return createFragment();
    }

    public final HomeFragment createFragment() {
        return new HomeFragment();
    }

    HomeFragmentFactory() {
        super(0);
    }
}
