package com.galvinex.saas;

import com.galvinex.saas.tabs.me.MeFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * INSTANCE is shared, but invoke() builds a new MeFragment on every call, so any reuse is up to the
 * caller.
 */
final class MeFragmentFactory extends Lambda implements Function0 {
    public static final MeFragmentFactory INSTANCE = new MeFragmentFactory();

    @Override
    public Object invoke() {
        return createFragment();
    }

    public final MeFragment createFragment() {
        return new MeFragment();
    }

    MeFragmentFactory() {
        super(0);
    }
}
