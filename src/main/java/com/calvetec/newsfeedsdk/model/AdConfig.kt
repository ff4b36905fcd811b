package com.calvetec.newsfeedsdk.model

/**
 * The ad unit ids that the host app gives AdManager.
 */
data class AdConfig(
    val ad_id_live_score: String? = null,
    val ad_id_commentary: String? = null
)
