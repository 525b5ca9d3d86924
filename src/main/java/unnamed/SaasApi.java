/*
 * Retrofit endpoint definitions for the SaaS content and stats services. Each is a POST carrying a
 * JSON RequestBody and returns an RxJava Single of the full Retrofit Response, so callers can
 * inspect status codes.
 */
package unnamed;

import com.galvinex.saas.entities.banner.BannerResponse;
import com.galvinex.saas.entities.client.ClientResponse;
import com.galvinex.saas.entities.detail.EventDetailResponse;
import com.galvinex.saas.entities.list.EventsResponse;

import galvinex.com.common.BaseResponse;

import io.reactivex.Single;
import okhttp3.RequestBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;


public interface SaasApi {

    /**
     * Unlike the others, this path has no leading slash, so Retrofit resolves it under the base
     * URL's path; the slash-prefixed paths replace that path and start at the host root.
     */
    @POST("content/saas/client/")
    Single<Response<ClientResponse>> getClient(@Body RequestBody body);

    @POST("/content/saas/event/{eventId}")
    Single<Response<EventDetailResponse>> getEventDetail(@Path("eventId") String eventId, @Body RequestBody body);

    /**
     * Both path parts come from the arguments; for example, eventId "42" and event "view" give
     * /stats/saas/event/42/view.
     */
    @POST("/stats/saas/event/{eventId}/{event}")
    Single<Response<BaseResponse>> postEventStat(@Path("eventId") String eventId, @Path("event") String event, @Body RequestBody body);

    @POST("/content/saas/event/upcoming")
    Single<Response<EventsResponse>> getUpcomingEvents(@Body RequestBody body);

    @POST("/stats/saas/ustad/{ustadId}/{event}")
    Single<Response<BaseResponse>> postUstadStat(@Path("ustadId") String ustadId, @Path("event") String event, @Body RequestBody body);

    @POST("/stats/saas/client/{clientId}/{event}")
    Single<Response<BaseResponse>> followClient(@Path("clientId") String clientId, @Path("event") String event, @Body RequestBody body);

    @POST("/content/saas/event/past")
    Single<Response<EventsResponse>> getPastEvents(@Body RequestBody body);

    @POST("/content/saas/banner/")
    Single<Response<BannerResponse>> getBanners(@Body RequestBody body);
}
