package com.appodeal.ads

/** Stand-in for Appodeal's native ad (com.appodeal.ads), an ad service that is not rebuilt: the stand-in loads none. */
interface NativeAd
