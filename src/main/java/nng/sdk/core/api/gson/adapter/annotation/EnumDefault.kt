package nng.sdk.core.api.gson.adapter.annotation

/**
 * Marks the enum constant that EnumTypeAdapter returns for JSON null or an unknown name.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class EnumDefault
