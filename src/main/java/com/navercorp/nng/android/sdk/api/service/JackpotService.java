package com.navercorp.nng.android.sdk.api.service;

import sdk.internal.core.base.common.api.ApiCall;
import sdk.internal.core.base.common.api.Scheme;

import com.navercorp.nng.android.sdk.api.Host;
import com.navercorp.nng.android.sdk.api.entity.statics.JackpotBody;
import com.navercorp.nng.android.sdk.api.entity.statics.JackpotResponse;

import retrofit2.http.Body;
import retrofit2.http.Path;
import retrofit2.y.m;
import retrofit2.y.r;

/**
 * <p>
 * 잭팟 로그 서버 호출 인터페이스
 * </p>
 */
public interface JackpotService {

    Host host = Host.JACKPOT;
    Scheme scheme = Scheme.HTTPS;

    /**
     * The apiMode segment is inserted as given, without percent-encoding, because encoded is true.
     */
    @m("/jackpotlog{apiMode}/v1/logs")
    ApiCall<JackpotResponse> sendLog(@Path(value = "apiMode", encoded = true) String apiMode, @Body JackpotBody jackpotBody);

    /**
     * This overload sends client and events as separate encoded values instead of one JackpotBody.
     */
    @m("/jackpotlog{apiMode}/v1/logs")
    ApiCall<JackpotResponse> sendLog(@Path(value = "apiMode", encoded = true) String apiMode,
                                     @r(value = "client", encoded = true) String client,
                                     @r(value = "events", encoded = true) String events);

}
