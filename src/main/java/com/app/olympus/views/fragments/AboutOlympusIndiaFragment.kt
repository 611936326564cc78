/*
 * Shows a second about screen inside HomeMainActivity, with its own layout and a more-info button
 * that sends the user to a different web page through the system browser. onAttach requires the
 * host to implement the nested listener and keeps it until onDetach. onCreate stores the host as
 * HomeMainActivity before any view exists. setUp first configures the host toolbar with the
 * about-us title and menu icon, then wires the button, and both steps need that stored activity
 * and the inflated view.
 */
package com.app.olympus.views.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.app.olympus.R
import com.app.olympus.views.activity.HomeMainActivity
import com.app.olympus.views.base.BaseFragment

class AboutOlympusIndiaFragment : BaseFragment() {
    /**
     * Null outside the attach–detach window, in which case onButtonPressed has no effect.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Filled in onCreate; the safe calls in setToolbar mean a null value just leaves the toolbar
     * as it was.
     */
    var mActivity: HomeMainActivity? = null
    override fun setUp(view: View?) {
        setToolbar()
        setOnClickListener()
    }

    private fun setOnClickListener() {
        // requireView throws IllegalStateException if called before onCreateView or after the view
        // is destroyed.
        requireView().findViewById<LinearLayout>(R.id.btnMoreInfo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                // The intent is handed to whatever app handles web links; if none exists,
                // startActivity throws ActivityNotFoundException.
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://regional-site.example"))
                startActivity(browserIntent)
            }

        })
    }

    private fun setToolbar() {
        mActivity?.toolbarWithNameTitle(true, getString(R.string.about_us), true, false)
        mActivity?.setToolBarLeftIconText(R.drawable.list_menu, "", getString(R.string.menu), R.drawable.img_100_yrs, "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws when the host is missing or is not a HomeMainActivity, so this fragment can only
        // live in that activity.
        mActivity = activity as HomeMainActivity

    }

    /**
     * The inflated view is returned unattached; the fragment manager places it into the container.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_about_olympus_india, container, false)
    }

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host without the listener interface fails immediately with a
        // RuntimeException.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the field stops the fragment from holding the activity after it leaves.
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
         * Returns a new instance with the bundle set as its arguments as given, even when null.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?): AboutOlympusIndiaFragment {
            val fragment = AboutOlympusIndiaFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
