/*
 * Shows one image full screen in a gesture view, with a bottom bar for rotating and downloading
 * it. onCreate forces night mode and hides the status bar. It then binds the layout to
 * ImageViewModel and fills the title and subtitle from the imageSrc and imageName extras. The
 * title is also the download source: the download item passes both texts to DownloadHandler, which
 * reports back through the callback methods here. A state listener records the first zoom other
 * than 1 as initialZoom, and canStartSwipe compares against it so the swipe gesture starts only
 * while the image is not zoomed past that level.
 */
package com.gmail.lk.remie.beblogger.ui

import android.graphics.PointF
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.alexvasilkov.gestures.GestureController
import com.alexvasilkov.gestures.State
import com.alexvasilkov.gestures.views.GestureImageView
import com.gmail.lk.remie.beblogger.R
import app.model.AdHelper
import app.model.BaseActivity
import app.config.AppHelper
import app.databinding.ActivityImageBinding
import app.livejournal.DownloadHandler
import app.viewmodel.ImageViewModel
import java.io.File
import kotlin.math.roundToInt

class ImageActivity : BaseActivity(), DownloadHandler.DownloadCallback {

    lateinit var binding: ActivityImageBinding

    /**
     * Stays 0 until the view first reports a zoom other than 1, and never changes after that, so
     * it holds the first fitted zoom.
     */
    var initialZoom: Float = 0f

    /**
     * While initialZoom is still 0, any positive zoom fails this test. Once it is set, zooming in
     * beyond it blocks the swipe so that panning takes over.
     */
    override fun canStartSwipe() = binding.imageView.controller.state.zoom <= initialZoom

    override fun findRootView(): View = binding.root

    /**
     * A tap on the image shows or hides the bottom bar.
     */
    fun onItemClick(view: View) {
        binding.bottomAppBar.visibility =
            if (binding.bottomAppBar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    fun hideSystemUi() {
        val decorView = window.decorView
        decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        // Lay out behind the status bar
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide status bar
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                )


    }

    fun rotateImage(imageView: GestureImageView, left: Boolean) {
        val controller = imageView.controller
        // Returning while an animation runs keeps rapid taps from stacking rotations on a state
        // that is still changing.
        if (controller.isAnimating) {
            return
        }
        // Works on a copy so the controller can animate from its current state to the new one.
        val state = controller.state.copy()
        val pivot = PointF(
            controller.settings.viewportW * 0.5f,
            controller.settings.viewportH * 0.5f
        )
        // Steps by 90 degrees and wraps at both ends: left from 90 gives 0 and left from 0 gives
        // 270, while right from 180 gives 270 and right from 270 gives 0. Rounding lets a rotation
        // such as 0.2 count as 0.
        state.rotateTo(
            if (left) (if (state.rotation.roundToInt() != 0) state.rotation - 90f else 270f) else (if (state.rotation.roundToInt() != 270) state.rotation + 90f else 0f),
            pivot.x,
            pivot.y
        )
        imageView.controller.stateController.let { bounds ->
            // Recompute the zoom for the rotated state
            state.zoomTo(bounds.getMinZoom(state), pivot.x, pivot.y)
            controller.setPivot(pivot.x, pivot.y)
        }
        controller.animateStateTo(state)
    }

    override fun onDownloadStart() {
        if(AppHelper.debugEnabled) Log.v("ImageActivity", "onDownloadStart")
    }

    override fun onDownloadComplete(file: File?) {
        if(AppHelper.debugEnabled) Log.v("ImageActivity", "onDownloaded file: $file")
    }
    override fun onSwipeStart() { }
    override fun onSwipeEnd() { }
    override fun onDownloadError(message: String?) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set before setContentView so the layout is inflated with night resources.
        delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_YES

        hideSystemUi()

        binding = DataBindingUtil.setContentView(this, R.layout.activity_image)
        binding.lifecycleOwner = this

        val vm = ViewModelProvider(this).get(ImageViewModel::class.java)
        binding.setViewModel(vm)
        binding.setActivity(this)
        binding.run {
            executePendingBindings()
        }

        binding.imageView.controller.addOnStateChangeListener(object : GestureController.OnStateChangeListener {

            override fun onStateChanged(state: State) {
                if (state.zoom!=1f)
                    // Only the first qualifying zoom is kept.
                    if (initialZoom==0f) {

                        initialZoom = state.zoom
                    }
            }

            override fun onStateReset(oldState: State, newState: State) {
            }
        })

        if (AppHelper.debugEnabled) Log.v("ImageActivity", "extras: ${intent.extras!!.get("imageSrc")}")

        // The string template turns a missing extra into the text null rather than a null value.
        binding.viewModel!!.titleText.set("${intent.extras!!.get("imageSrc")}")
        binding.viewModel!!.subtitleText.set("${intent.extras!!.get("imageName")}")

        setSupportActionBar(binding.bottomAppBar)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if(AppHelper.debugEnabled) Log.v("ImageActivity", "onCreateOptionsMenu")
        menuInflater.inflate(R.menu.image_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(AppHelper.debugEnabled) Log.v("ImageActivity", "onOptionsItemSelected")
        when (item.itemId) {
            R.id.rotate_left -> {
                rotateImage(binding.imageView, true)
            }
            R.id.rotate_right -> {
                rotateImage(binding.imageView, false)
            }
            R.id.download -> {
                // Proceeds only when checkPermissions returns true for request code 1001.
                if (AdHelper.checkPermissions(this, AdHelper.permissions, 1001)) {
                    binding.viewModel!!.run {
                        // A null or empty title means there is no source, so nothing is
                        // downloaded.
                        if ( (titleText.get() != null ) && (titleText.get()!! != "")) {
                            (DownloadHandler.getInstance(application)).downloadImage("${titleText.get()}", "${subtitleText.get()}", this@ImageActivity)
                        }
                    }
                }
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Handled items return false here; only unknown items go to the superclass.
        return false
    } // onOptionsItemSelected

}
