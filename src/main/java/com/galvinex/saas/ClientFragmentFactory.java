package com.galvinex.saas;

import com.galvinex.saas.clients.ClientDetailFragment;

import unnamed.yg;
import unnamed.yp;

/**
 * INSTANCE is shared, but a() builds a new ClientDetailFragment on every call, so any reuse is up
 * to the caller.
 */
final class ClientFragmentFactory extends yp implements yg {
    public static final ClientFragmentFactory INSTANCE = new ClientFragmentFactory();

    @Override
    public Object a() {
        return createFragment();
    }

    public final ClientDetailFragment createFragment() {
        return new ClientDetailFragment();
    }

    ClientFragmentFactory() {
        super(0);
    }
}
