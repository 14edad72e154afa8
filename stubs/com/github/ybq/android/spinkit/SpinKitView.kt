package com.github.ybq.android.spinkit

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** Stand-in for SpinKitView (com.github.ybq.android.spinkit), which no registry serves: a plain indeterminate progress view. */
class SpinKitView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs)
