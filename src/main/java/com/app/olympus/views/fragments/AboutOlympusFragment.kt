/*
 * Shows an about screen inside HomeMainActivity and opens a web page in an external browser when
 * the more-info button is tapped. Android calls onAttach, onCreate and onCreateView in that order:
 * onAttach stores the host as the nested listener and throws if the host does not implement it,
 * onCreate caches the host as HomeMainActivity, and onCreateView inflates the layout. setUp then
 * depends on both, because it sets the host toolbar through the cached activity and finds the
 * button in the inflated view. onDetach drops the listener reference again.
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

class AboutOlympusFragment : BaseFragment() {
    /**
     * Holds the host from onAttach; it is null before attach and after onDetach, so
     * onButtonPressed does nothing then.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Both toolbar calls go through safe calls on this field, so they are skipped while it is
     * null.
     */
    var mActivity: HomeMainActivity? = null
    override fun setUp(view: View?) {
        setToolbar()
        setOnClickListener()
    }

    private fun setOnClickListener() {
        // requireView throws IllegalStateException when no view exists, so setUp must run after
        // onCreateView has returned the layout.
        requireView().findViewById<LinearLayout>(R.id.btnMoreInfo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                // ACTION_VIEW with a web URI lets the system pick a browser; startActivity throws
                // ActivityNotFoundException if no app can handle it.
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.corporate-site.example/"))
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
        // The cast throws if the host is not a HomeMainActivity or if the fragment has no activity
        // yet.
        mActivity = activity as HomeMainActivity
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_about_olympus, container, false)
    }

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener makes attaching fail with a RuntimeException
        // naming that context.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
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
         * Stores the given bundle, null included, as the arguments unchanged; JvmStatic lets Java
         * callers reach newInstance without going through Companion.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?): AboutOlympusFragment {
            val fragment = AboutOlympusFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
