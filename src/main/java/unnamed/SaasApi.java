package unnamed;

import com.galvinex.saas.entities.banner.BannerResponse;
import com.galvinex.saas.entities.client.ClientResponse;
import com.galvinex.saas.entities.detail.EventDetailResponse;
import com.galvinex.saas.entities.list.EventsResponse;

import galvinex.com.common.BaseResponse;

/**
 * Endpoints for SaaS content and stats. Every call sends a request body, usually one built by
 * SaasRequestBuilder with the common client fields.
 */
public interface SaasApi {

    @ahu(a = "content/saas/client/")
    tu<agr<ClientResponse>> getClient(@ahg RequestBody body);

    @ahu(a = "/content/saas/event/{eventId}")
    tu<agr<EventDetailResponse>> getEventDetail(@Path("eventId") String eventId, @ahg RequestBody body);

    /**
     * The event id and event name are substituted into path segments, so they must be valid in a
     * URL path.
     */
    @ahu(a = "/stats/saas/event/{eventId}/{event}")
    tu<agr<BaseResponse>> postEventStat(@Path("eventId") String eventId, @Path("event") String event, @ahg RequestBody body);

    @ahu(a = "/content/saas/event/upcoming")
    tu<agr<EventsResponse>> getUpcomingEvents(@ahg RequestBody body);

    @ahu(a = "/stats/saas/ustad/{ustadId}/{event}")
    tu<agr<BaseResponse>> postUstadStat(@Path("ustadId") String ustadId, @Path("event") String event, @ahg RequestBody body);

    @ahu(a = "/content/saas/event/past")
    tu<agr<EventsResponse>> getPastEvents(@ahg RequestBody body);

    @ahu(a = "/content/saas/banner/")
    tu<agr<BannerResponse>> getBanners(@ahg RequestBody body);
}
