package com.pridalio.android.gamebase.base.data

/**
 * The settings of one identity provider: its name, its client id, and the extra settings from the
 * console (for example "scope" to a list of scopes).
 */
data class AuthProviderConfiguration @JvmOverloads constructor(
    val providerName: String,
    val clientId: String?,
    val consoleAdditionalInfo: Map<String, Any?> = emptyMap()
)
