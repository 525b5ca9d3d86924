package com.galvinex.saas.clients;

import com.galvinex.saas.entities.client.ClientItem;
import com.galvinex.saas.entities.client.ClientResponse;

import unnamed.agr;
import unnamed.tp;
import unnamed.wi;
import unnamed.yo;

/**
 * Turns the client response into exactly one emission: the client item or an error.
 */
public final class ClientDetailObserver extends wi<agr<ClientResponse>> {
    final tp emitter;

    ClientDetailObserver(tp emitter) {
        this.emitter = emitter;
    }


    @Override
    public void a(agr<ClientResponse> t) {
        yo.b(t, "t");
        ClientResponse data = (ClientResponse) t.d();
        ClientItem it = data != null ? data.getData() : null;
        // A missing body or missing data becomes a "data is null" error, so subscribers never
        // receive a null item.
        if (it == null) {
            emitter.a((Throwable) (new Throwable("data is null")));
        } else {
            emitter.a(it);
        }
    }

    @Override
    public void a(Throwable e) {
        yo.b(e, "e");
        // Request failures are passed to the emitter unchanged.
        emitter.a(e);
    }
}
