/*
 * Shows the screen that confirms registration. It writes the user's stored title, first name and
 * last name into one line, shows a welcome message with its end part highlighted, and offers a
 * button that returns to a fresh HomeMainActivity. onCreate builds the preference store from the
 * host activity, and setUp then reads from it.
 */
package com.app.olympus.views.fragments.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.app.olympus.R
import com.app.olympus.utils.CommonMethod
import com.app.olympus.utils.SharedPreferenceUtility
import com.app.olympus.views.activity.HomeMainActivity
import com.app.olympus.views.base.BaseFragment
import com.app.olympus.widget.VoiceTextView
import kotlin.jvm.JvmStatic

class SuccessConfirmationFragment : BaseFragment() {

    private var listener: OnFragmentInteractionListener? = null
    /**
     * Set from the host activity in onCreate; the span helper and the preference store both use
     * it.
     */
    private lateinit var mActivityHome: Context
    private var sharedPreferenceUtility: SharedPreferenceUtility? = null

    override fun setUp(view: View?) {
        getPreviousRecord()
        setToolbar()
        clickListener()
    }

    @SuppressLint("SetTextI18n")
    private fun getPreviousRecord() {
        // Each part is followed by a space, so "Mr", "Jo" and "Lee" give "Mr Jo Lee " with a
        // trailing space.
        val userNameString: String = StringBuilder().append(sharedPreferenceUtility?.getUserRecord("USER_TITLE"))
            .append(" ")
            .append(sharedPreferenceUtility?.getUserRecord("USER_FIRSTNAME")).append(" ")
            .append(sharedPreferenceUtility?.getUserRecord("USER_LAST")).append(" ").toString()
        view!!.findViewById<VoiceTextView>(R.id.tvUserName).text = userNameString

        // Both span bounds come from the same literal's length, so the highlight stays on the end
        // of the text even if the start of the message changes.
        val fontFileName = getString(R.string.encode_normal_medium)
        // Highlights the trailing "My Voice App." (last 13 characters)
        val spannableStr = CommonMethod.getSpannableString(
            mActivityHome,
            "Your account registration has been successfully completed and verified.\n\nAcme welcomes you to  My Voice App.",
            fontFileName,
            "Your account registration has been successfully completed and verified.\n\nAcme welcomes you to  My Voice App.".length - 13,
            "Your account registration has been successfully completed and verified.\n\nAcme welcomes you to  My Voice App.".length,
            R.color.yellow_color
        )
        view!!.findViewById<VoiceTextView>(R.id.tvCompanyName).text = spannableStr

    }


    private fun clickListener() {
        view!!.findViewById<LinearLayout>(R.id.llBackToHomeBTn).setOnClickListener {
            // Starts a new home activity, then finishes this one so that Back does not return to
            // the confirmation screen.
            val i = Intent(activity, HomeMainActivity::class.java)
            startActivity(i)
            activity?.finish()
        }

    }

    private fun setToolbar() {
    }


    companion object {
        @JvmStatic
        fun newInstance(budle: Bundle?) = SuccessConfirmationFragment().apply {
            arguments = budle
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Non-null assertion: onCreate throws if the fragment has no activity.
        mActivityHome = activity!!
        sharedPreferenceUtility = SharedPreferenceUtility(mActivityHome)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_success_confirmation, container, false)
    }

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // As in the inbox screen, a host that does not implement the listener makes attaching
        // throw.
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


    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }
}
