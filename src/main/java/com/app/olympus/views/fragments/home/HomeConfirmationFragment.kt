/*
 * Shows values passed in through the fragment's arguments, with a tinted tick image and a button
 * back to the home screen. The values are a request number, hospital, department, optional product
 * category, remarks and two messages. onCreate caches the HomeMainActivity and copies each
 * argument into a field. setUp, once the view exists, updates the toolbar, tints the tick, writes
 * the fields into the text views and wires the button. The host must implement
 * OnFragmentInteractionListener or onAttach throws.
 */
package com.app.olympus.views.fragments.home

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.app.olympus.R
import com.app.olympus.enums.EnumConstants
import com.app.olympus.utils.SharedPreferenceUtility
import com.app.olympus.views.activity.HomeMainActivity
import com.app.olympus.views.base.BaseFragment
import com.app.olympus.widget.VoiceTextView
import kotlin.jvm.JvmStatic

class HomeConfirmationFragment : BaseFragment() {
    override fun setUp(v: View?) {
        // Uses mActivityHome!!, so setUp depends on onCreate having stored the activity.
        mActivityHome!!.toolbarWithNameTitle(false, "", false, false)
        view!!.findViewById<ImageView>(R.id.ivTickImage)
            .setColorFilter(ContextCompat.getColor(mActivityHome!!, R.color.yellow_color))
        getPreviousRecord()
        clickListeners()
    }

    private fun getPreviousRecord() {
        // The category row is only made visible for a non-blank category. The !! needs the
        // SELECTED_PRODUCT_CATEGORY key to be present: a null field makes isNotBlank() yield null
        // and the !! throw.
        if (selectedProductCategory?.isNotBlank()!!) {
            view!!.findViewById<LinearLayout>(R.id.llProductCategory).visibility = View.VISIBLE
            view!!.findViewById<VoiceTextView>(R.id.tvHospitalProductCategory)
                .text = selectedProductCategory
        }

        // The remaining views are written unconditionally, even when their field is null because
        // the key was absent.
        view!!.findViewById<VoiceTextView>(R.id.tvRequestNumber).text = requestNumber
        view!!.findViewById<VoiceTextView>(R.id.tvHospitalName).text = selectedHospitalName
        view!!.findViewById<VoiceTextView>(R.id.tvHospitalDepartment).text = selectedDepartment
        view!!.findViewById<VoiceTextView>(R.id.tvRemarks).text = selectRemarks
        view!!.findViewById<VoiceTextView>(R.id.messageTop).text = messageTOp
        view!!.findViewById<VoiceTextView>(R.id.messageBottom).text = messageBottomStr
    }

    private fun clickListeners() {
        // Navigates through the activity with the SIDE_HOME value and no bundle, and is skipped if
        // mActivityHome is null.
        view!!.findViewById<LinearLayout>(R.id.llBackToHomeBTn).setOnClickListener {
            mActivityHome?.setDisplayFragment(
                EnumConstants.SIDE_HOME.value, null
            )
        }

    }

    private var listener: OnFragmentInteractionListener? = null

    private var mActivityHome: HomeMainActivity? = null
    private var sharedPreferenceUtility: SharedPreferenceUtility? = null
    private var actionMode: Int = 0
    private var actionString: String? = null

    /**
     * Copied from arguments in onCreate and shown in getPreviousRecord; each field is null when
     * its key is missing.
     */
    private var requestNumber: String? = null
    private var selectedHospitalName: String? = null
    private var selectedDepartment: String? = null
    private var selectedProductCategory: String? = null
    private var selectRemarks: String? = null
    private var messageTOp: String? = null
    private var messageBottomStr: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivityHome = activity as HomeMainActivity
        sharedPreferenceUtility = SharedPreferenceUtility(mActivityHome!!)

        // Skipped when newInstance got a null bundle, leaving actionMode at 0 and every string
        // null. getInt also returns 0 when ACTION_CHOOSE_TYPE is missing.
        arguments?.let {
            actionMode = it.getInt("ACTION_CHOOSE_TYPE")
            actionString = it.getString("ACTION_CHOOSE_STRING")
            requestNumber = it.getString("REQUEST_NUMBER")
            selectedHospitalName = it.getString("SELECTED_HOSPITAL")
            selectedDepartment = it.getString("SELECTED_DEPARTMENT_VALUE")
            selectedProductCategory = it.getString("SELECTED_PRODUCT_CATEGORY")
            selectRemarks = it.getString("REMARKS")
            messageTOp = it.getString("MESSAGE_TOP")
            messageBottomStr = it.getString("MESSAGE_BOTTOM")

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_confirmation_frag,
            container, false
        )
    }

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time if the host lacks the interface, so listener is set for the whole
        // attached period.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        @JvmStatic
        fun newInstance(budle: Bundle?) = HomeConfirmationFragment().apply {
            arguments = budle
        }
    }
}
