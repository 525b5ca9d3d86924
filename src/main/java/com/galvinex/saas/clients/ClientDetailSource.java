package com.galvinex.saas.clients;

import unnamed.ApiClient;
import unnamed.SaasApi;
import unnamed.SaasRequestBuilder;
import unnamed.tp;
import unnamed.tq;
import unnamed.tv;
import unnamed.tz;
import unnamed.wk;
import unnamed.yo;

/**
 * Stateless source shared as one instance. Each emitter gets its own request, localised with the
 * system language.
 */
final class ClientDetailSource<T> implements tq {
    public static final ClientDetailSource INSTANCE = new ClientDetailSource();

    @Override
    public final void a(tp emitter) {
        yo.b(emitter, "emitter");
        ApiClient.getRetrofit()
                .a(SaasApi.class)
                .getClient(new SaasRequestBuilder().getSystemLanguage())
                .b(wk.a())
                .a(tz.a())
                .c((tv) new ClientDetailObserver(emitter));
    }
}
