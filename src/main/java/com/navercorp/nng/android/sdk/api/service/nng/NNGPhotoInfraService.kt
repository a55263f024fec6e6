/*
 * Declares photo upload on the NNG API host over HTTPS: an argument-free GET returning an
 * UploadSessionKeyResponse, and a multipart POST that sends one file part and returns a list of
 * PhotoUploadResponse.
 */
package com.navercorp.nng.android.sdk.api.service.nng

import sdk.core.network.api.client.call.ApiCall
import sdk.core.network.api.client.call.Scheme
import com.navercorp.nng.android.sdk.api.Host
import com.navercorp.nng.android.sdk.api.entity.photo.PhotoUploadResponse
import com.navercorp.nng.android.sdk.api.entity.photo.UploadSessionKeyResponse
import kotlin.jvm.JvmField
import okhttp3.MultipartBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface NNGPhotoInfraService {

    companion object {
        @JvmField
        val scheme = Scheme.HTTPS
        @JvmField
        val host = Host.NNG_API
    }

    @Multipart
    @POST("/nng_main_sdk/nng_naver_sdk/nng_main/v1/remote/photo/upload")
    fun uploadFile(
        @Part filePart: MultipartBody.Part
    ): ApiCall<List<PhotoUploadResponse>>

    @GET("/nng_main_sdk/nng_naver_sdk/nng_main/v1/remote/photo/uploadToken")
    fun uploadToken(): ApiCall<UploadSessionKeyResponse>
}
