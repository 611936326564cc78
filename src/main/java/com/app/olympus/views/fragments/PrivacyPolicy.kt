/*
 * Displays a privacy policy document in a WebView inside HomeMainActivity. setUp sets the host
 * toolbar title, then configures the WebView, attaches a chrome client that maps load progress to
 * the inherited showLoading and hideLoading, and finally starts loading a fixed remote page.
 * onAttach requires the host to implement the nested listener, and onCreate caches the host as
 * HomeMainActivity before setUp needs it. The WebView lookup uses requireView, so setUp must
 * follow onCreateView.
 */
package com.app.olympus.views.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.app.olympus.R
import com.app.olympus.views.activity.HomeMainActivity
import com.app.olympus.views.base.BaseFragment

class PrivacyPolicy : BaseFragment() {
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Set in onCreate; setToolbar uses a safe call, so a null value skips the title change.
     */
    var mActivity: HomeMainActivity? = null

    override fun setUp(view: View?) {
        setToolbar()
        setPolicyRecord()
    }

    private fun setToolbar() {
        mActivity?.toolbarWithNameTitle(true, getString(R.string.privacy_policy), true, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setPolicyRecord() {
        // The settings are applied before loadUrl so the first load already runs with JavaScript,
        // file-URL access and zoom controls enabled.
        requireView().findViewById<WebView>(R.id.wvPrivacyPolicy).apply {
            this.settings.javaScriptEnabled = true
            this.settings.allowFileAccessFromFileURLs = true
            this.settings.allowUniversalAccessFromFileURLs = true
            this.settings.builtInZoomControls = true
        }
        // Progress runs from 0 to 100; every report below 100 calls showLoading again, and only
        // 100 calls hideLoading, so a load that never finishes leaves the indicator showing.
        requireView().findViewById<WebView>(R.id.wvPrivacyPolicy).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                if (progress == 100) {
                    hideLoading()
                } else {
                    showLoading()
                }
            }
        }

        // Loading starts only after the chrome client is set, so progress from the very start of
        // the load reaches it.
        requireView().findViewById<WebView>(R.id.wvPrivacyPolicy)?.loadUrl("https://drive.google.com/file/d/DRIVE_FILE_ID/view?usp=sharing")

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment is hosted by anything other than HomeMainActivity or has no
        // activity.
        mActivity = activity as HomeMainActivity

    }

    /**
     * Returns the view unattached; the fragment manager adds it to the container.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_privacy_policy, container, false)
    }

    /**
     * Passes the URI to the host listener; does nothing once detached.
     */
    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host without the listener fails with a RuntimeException naming that
        // context.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Releases the host reference held since onAttach.
        listener = null
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        /**
         * Creates the fragment and stores the bundle, null included, as its arguments.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?): PrivacyPolicy {
            val privacyPolicy = PrivacyPolicy()
            privacyPolicy.arguments = bundle
            return privacyPolicy
        }
    }
}
