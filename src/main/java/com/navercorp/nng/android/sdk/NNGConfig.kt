/*
 * Keeps process-wide SDK settings in a singleton. The API mode and build type start from parsed
 * defaults, and configurate replaces both from a caller-supplied wrapper, then passes the API mode
 * on to ApiModeSetter.
 */
package com.navercorp.nng.android.sdk

import link.sdk.internal.core.runtime.network.api.ApiModeSetter

object NNGConfig {
    val versionCode = 1
    val versionName = "1.1.3.rc.10201841"

    /**
     * These defaults, REAL and RC, stay in effect until configurate is called.
     */
    var apiMode: ApiMode = ApiMode.parseOf("real")
    var buildType: BuildType = BuildType.parseOf("rc")

    fun configurate(buildConfigWrapper: BuildConfigWrapper) {
        apiMode = buildConfigWrapper.getApiMode()
        buildType = buildConfigWrapper.getBuildType()

        // Only the API mode is forwarded; buildType is just stored here.
        ApiModeSetter.instance.setApiMode(apiMode)
    }

    enum class BuildType {
        RELEASE, RC, STAGE, DEBUG;

        companion object {
            /**
             * The match ignores case, so "Stage" gives STAGE, while an unknown name such as "prod"
             * falls back to RELEASE.
             */
            fun parseOf(buildTypeStr: String): BuildType {
                for (type in BuildType.values()) {
                    if (type.name.toLowerCase() == buildTypeStr.toLowerCase()) {
                        return type
                    }
                }
                return RELEASE
            }
        }
    }

    enum class ApiMode {
        REAL, RC, STAGE, DEV;

        companion object {
            /**
             * "dev" gives DEV, but "development" matches nothing and yields REAL.
             */
            fun parseOf(apiModeStr: String): ApiMode {
                for ( apiMode in ApiMode.values()) {
                    if (apiMode.name.toLowerCase() == apiModeStr.toLowerCase()) {
                        return apiMode
                    }
                }
                return REAL
            }
        }
    }

    /**
     * Both methods have defaults, so an implementer may override only one; an empty implementation
     * yields REAL and RELEASE.
     */
    interface BuildConfigWrapper {
        fun getApiMode(): ApiMode {
            return ApiMode.REAL
        }

        fun getBuildType(): BuildType {
            return BuildType.RELEASE
        }
    }
}
