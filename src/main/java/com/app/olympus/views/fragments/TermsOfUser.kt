/*
 * Shows a remote terms-of-use page inside a WebView and titles the host activity's toolbar.
 * onCreate caches the host as HomeMainActivity and onCreateView inflates the layout. setUp then
 * sets the toolbar, configures the WebView and starts loading, and WebView progress switches the
 * loading indicator on and off. The host must implement OnFragmentInteractionListener or onAttach
 * throws.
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
import kotlin.jvm.JvmStatic

class TermsOfUser : BaseFragment() {

    override fun setUp(v: View?) {
        // Both steps depend on the fragment's view, so this must run after onCreateView has
        // returned one. Otherwise the view!! lookups in setTermsRecord throw.
        setToolbar()
        setTermsRecord()
    }


    private var listener: OnFragmentInteractionListener? = null
    var mActivity: HomeMainActivity? = null

    private fun setToolbar() {
        // Does nothing while mActivity is null, so the title is only set after onCreate has stored
        // the host.
        mActivity?.toolbarWithNameTitle(
            true, getString(R.string.terms_of_use),
            true, false
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?) = TermsOfUser().apply {
            arguments = bundle
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the host activity is any other type.
        mActivity = activity as HomeMainActivity
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setTermsRecord() {
        // The settings are applied before loadUrl so the first load already runs with JavaScript,
        // file-URL access and zoom controls enabled.
        val settings = view!!.findViewById<WebView>(R.id.webTermsOfUser).settings
        settings.javaScriptEnabled = true
        settings.allowFileAccessFromFileURLs = true
        settings.allowUniversalAccessFromFileURLs = true
        settings.builtInZoomControls = true
        view!!.findViewById<WebView>(R.id.webTermsOfUser).webChromeClient = object :
            WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                // Progress runs from 0 to 100 and every update calls one branch. For example, 40
                // shows the loader, 100 hides it, and a later redirect that reports 10 shows it
                // again.
                if (progress == 100) {
                    hideLoading()
                } else {
                    showLoading()
                }
            }
        }
        view!!.findViewById<WebView>(R.id.webTermsOfUser)
            ?.loadUrl("https://drive.google.com/file/d/1HQ5ngUCe7kgl_Bx6qdm3yK7V9n5Astbp/view?usp=sharing")
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_terms_of_user, container, false)
    }

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a context without the interface throws, so listener stays non-null from
        // here until onDetach.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach, so onButtonPressed does nothing afterwards.
        listener = null
    }


    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }
}
