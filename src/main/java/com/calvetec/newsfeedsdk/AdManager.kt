/*
 * One process-wide config serves every view; setAdConfig(null) turns ads off again, because hasAds
 * then gives false.
 */
package com.calvetec.newsfeedsdk

import com.calvetec.newsfeedsdk.model.AdConfig

/**
 * Holds the ad config that the host app gives it. The views show ads only while it holds one.
 */
object AdManager {
    private var adConfig: AdConfig? = null

    fun setAdConfig(config: AdConfig?) {
        adConfig = config
    }

    fun hasAds(): Boolean = adConfig != null

    fun getAdConfig(): AdConfig? = adConfig
}
