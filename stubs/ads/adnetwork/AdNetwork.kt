// Stand-in for the ad network, which is not rebuilt here: it answers each native ad request at once
// with a plain ad that names the ad unit id asked for.
package adnetwork

data class NativeAd(val headline: String, val body: String)

object AdNetwork {
    fun loadNativeAd(adUnitId: String, onAdLoaded: (NativeAd) -> Unit) {
        onAdLoaded(NativeAd("Ad", "Ad unit $adUnitId"))
    }
}
