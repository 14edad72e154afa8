package com.appodeal.ads.native_ad.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.appodeal.ads.NativeAd

/**
 * Stand-in for Appodeal's native ad view (com.appodeal.ads.native_ad.views), an ad service that is
 * not rebuilt: an empty frame that still lays out in the feed; no ad is ever loaded to show in it.
 */
class NativeAdViewContentStream @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun setNativeAd(nativeAd: NativeAd?) {
    }

    fun unregisterViewForInteraction() {
    }
}
