/*
 * Declares the Retrofit endpoints that post log events to the jackpot log host over HTTPS, either
 * as a JSON body or as client and events query parameters.
 */
package com.navercorp.nng.android.sdk.api.service;

import sdk.core.network.api.client.call.ApiCall;
import sdk.core.network.api.client.call.Scheme;

import com.navercorp.nng.android.sdk.api.Host;
import com.navercorp.nng.android.sdk.api.entity.statics.JackpotBody;
import com.navercorp.nng.android.sdk.api.entity.statics.JackpotResponse;

import retrofit2.http.Body;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * <p>
 * 잭팟 로그 서버 호출 인터페이스
 * </p>
 */
public interface JackpotService {

    /**
     * Interface fields are implicitly static and final, so host and scheme are fixed for every
     * call made through this service.
     */
    Host host = Host.JACKPOT;
    Scheme scheme = Scheme.HTTPS;

    /**
     * With encoded set, apiMode is placed into the path without percent-encoding, directly after
     * "jackpotlog".
     */
    @POST("/jackpotlog{apiMode}/v1/logs")
    ApiCall<JackpotResponse> sendLog(@Path(value = "apiMode", encoded = true) String apiMode, @Body JackpotBody jackpotBody);

    @POST("/jackpotlog{apiMode}/v1/logs")
    ApiCall<JackpotResponse> sendLog(@Path(value = "apiMode", encoded = true) String apiMode,
                                     @Query(value = "client", encoded = true) String client,
                                     @Query(value = "events", encoded = true) String events);

}
