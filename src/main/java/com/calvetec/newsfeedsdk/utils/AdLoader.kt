/*
 * Works in two steps. First, the container's content is swapped right away for a freshly inflated
 * ad layout. Then the headline and body are filled in whenever the ad network calls back. layout
 * must contain tvAdHeadline and tvAdBody.
 */
package com.calvetec.newsfeedsdk.utils

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import adnetwork.AdNetwork
import hindi.news.paper.app.R

/**
 * Shows native ads from the ad network in the views' ad slots.
 */
object AdLoader {
    /**
     * Inflates layout into container, in place of what it held, and fills it with the native ad
     * that the ad network returns for adUnitId.
     */
    fun showNativeAd(container: LinearLayout, layout: Int, adUnitId: String) {
        container.removeAllViews()
        val adView = LayoutInflater.from(container.context).inflate(layout, container, false)
        container.addView(adView)
        AdNetwork.loadNativeAd(adUnitId) { ad ->
            adView.findViewById<TextView>(R.id.tvAdHeadline).text = ad.headline
            adView.findViewById<TextView>(R.id.tvAdBody).text = ad.body
        }
    }
}
