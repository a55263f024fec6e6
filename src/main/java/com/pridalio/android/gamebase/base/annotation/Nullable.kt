package com.pridalio.android.gamebase.base.annotation

/**
 * Marks a field, parameter or return value that may be null.
 */
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.LOCAL_VARIABLE)
annotation class Nullable
