package com.galvinex.saas;

import com.galvinex.saas.clients.ClientDetailFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * INSTANCE is shared, but invoke() builds a new ClientDetailFragment on every call, so any reuse is up
 * to the caller.
 */
final class ClientFragmentFactory extends Lambda implements Function0 {
    public static final ClientFragmentFactory INSTANCE = new ClientFragmentFactory();

    @Override
    public Object invoke() {
        return createFragment();
    }

    public final ClientDetailFragment createFragment() {
        return new ClientDetailFragment();
    }

    ClientFragmentFactory() {
        super(0);
    }
}
