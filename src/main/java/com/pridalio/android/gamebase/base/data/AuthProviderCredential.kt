package com.pridalio.android.gamebase.base.data

/**
 * What a provider login gives for the server: the provider's name and its access token (or code).
 */
data class AuthProviderCredential(
    val providerName: String,
    val accessToken: String?
)
