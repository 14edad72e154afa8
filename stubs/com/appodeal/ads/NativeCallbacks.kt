package com.appodeal.ads

/** Stand-in for Appodeal's native ad callbacks (com.appodeal.ads), an ad service that is not rebuilt. */
interface NativeCallbacks {
    fun onNativeLoaded()
    fun onNativeFailedToLoad()
    fun onNativeShown(nativeAd: NativeAd)
    fun onNativeClicked(nativeAd: NativeAd)
    fun onNativeExpired()
    fun onNativeShowFailed(nativeAd: NativeAd)
}
