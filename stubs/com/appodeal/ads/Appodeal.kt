package com.appodeal.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * Stand-in for the Appodeal ad SDK (com.appodeal.ads), an ad service that is not rebuilt. It
 * initialises and records consent, but loads no ads: every cache request ends in
 * onNativeFailedToLoad, on the main thread.
 */
object Appodeal {
    const val NATIVE = 1

    private var callbacks: NativeCallbacks? = null
    private var autoCache = true
    private var initialized = false
    private var consent = false

    @JvmStatic
    fun setNativeCallbacks(callbacks: NativeCallbacks) {
        this.callbacks = callbacks
    }

    @JvmStatic
    fun setAutoCache(adTypes: Int, autoCache: Boolean) {
        // Ignores adTypes: one flag covers all ad types, unlike the SDK's per-type setting.
        this.autoCache = autoCache
    }

    @JvmStatic
    fun initialize(activity: Activity, appKey: String, adTypes: Int, consent: Boolean) {
        initialized = true
        this.consent = consent
        if (autoCache) cache(activity, adTypes, 1)
    }

    @JvmStatic
    fun updateConsent(consent: Boolean) {
        this.consent = consent
    }

    @JvmStatic
    fun cache(activity: Activity, adTypes: Int, count: Int) {
        if (initialized) Handler(Looper.getMainLooper()).post { callbacks?.onNativeFailedToLoad() }
    }

    @JvmStatic
    fun onResume(activity: Activity, adTypes: Int) {
    }

    @JvmStatic
    fun getAvailableNativeAdsCount() = 0

    @JvmStatic
    fun getNativeAds(count: Int): List<NativeAd> = emptyList()
}
