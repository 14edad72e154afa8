package eightbitlab.com.blurview

import android.content.Context

/** Stand-in for BlurView's RenderScriptBlur (eightbitlab.com.blurview), which no registry serves: the stand-in BlurView renders no blur. */
class RenderScriptBlur(context: Context?)
