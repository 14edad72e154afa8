package com.gmail.lk.remie.beblogger.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField
import androidx.fragment.app.Fragment
import app.databinding.FragmentAboutBinding
import app.model.AdHelper
import com.gmail.lk.remie.beblogger.R

/**
 * The about page bound by fragment_about: the app's version and its two links, which open the
 * app's site (the only address the code gives for it).
 */
class AboutFragment : Fragment() {
    /**
     * Observable so the bound layout updates, because the version is set after binding.
     */
    val appVersion = ObservableField<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: FragmentAboutBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_about, container, false)
        binding.setFragment(this)
        val context = requireContext()
        // Read from the package info each time the view is created.
        appVersion.set(context.packageManager.getPackageInfo(context.packageName, 0).versionName)
        return binding.root
    }

    fun forumTopicClick() = AdHelper.openUrl(requireContext(), SITE, getString(R.string.app_name))

    fun policyClick() = AdHelper.openUrl(requireContext(), SITE, getString(R.string.app_name))

    private companion object {
        const val SITE = "http://journal-reader.example/"
    }
}
