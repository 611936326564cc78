/*
 * Runs the first step of a password reset: the user types a mobile number, and on submit a
 * one-time-code request goes to the server through MainPresenter. onCreate builds the presenter
 * with this fragment as its MainView, so the presenter's answer comes back through
 * yourCommonResponse tagged with NET_SEND_OTP_REQUEST. Submitting first checks the number, then
 * the connection, and only then sends a map holding the auth token and the number prefixed with
 * the shown country code. A status of 200 makes LoginRegistrationActivity show the OTP screen with
 * the typed digits; any other status shows the server message in a toast.
 */
package com.app.olympus.views.fragments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.app.olympus.R
import com.app.olympus.enums.EnumConstants
import com.app.olympus.models.CommonResponseModel
import com.app.olympus.network.MyNetworkCalls
import com.app.olympus.network.RestClient
import com.app.olympus.presenter.main.MainPresenter
import com.app.olympus.utils.CommonMethod
import com.app.olympus.utils.SharedPreferenceUtility
import com.app.olympus.views.MainView
import com.app.olympus.views.activity.LoginRegistrationActivity
import com.app.olympus.views.base.BaseFragment
import com.app.olympus.widget.VoiceEditText

import java.util.HashMap

class PasswordResetFragment : BaseFragment(), MainView {
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Kept as a plain Context; activity-specific calls are guarded by an is
     * LoginRegistrationActivity check, so under any other host only the toasts appear.
     */
    private var mActivity: Context? = null
    /**
     * Built in onCreate; while null, the safe call in sendOtpRequest sends nothing.
     */
    private var mainPresenter: MainPresenter? = null
    private var sharedPreferencesUtility: SharedPreferenceUtility? = null
    override fun yourCommonResponse(objectModel: Any?, requestCode: Int) {
        // Answers carrying any other request code are ignored.
        if (requestCode == EnumConstants.NET_SEND_OTP_REQUEST.value) {
            // The cast throws if the presenter hands back a null or a different type for this
            // request code.
            val commonResponse = objectModel as CommonResponseModel
            if (commonResponse.mStatus == 200) {
                if (mActivity is LoginRegistrationActivity) {
                    val bundle = Bundle()
                    // Only the typed digits are passed on under USER_CONTACT, without the country
                    // code that was sent in the request.
                    bundle.putString("USER_CONTACT", requireView().findViewById<VoiceEditText>(R.id.edtMobile).text.toString())
                    (mActivity as LoginRegistrationActivity).showResetPasswordOTPFragment(bundle)
                }
            } else {
                // Every non-200 status shows the message field from the response.
                Toast.makeText(mActivity, commonResponse.mMessage, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun setUp(view: View) {
        setToolBar()
        setOnClickListeners()
    }

    private fun setOnClickListeners() {
        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                // Validation runs before the network check, so a bad number gets its own toast
                // even when offline.
                if (checkValid()) {
                    if (isNetworkConnected()) {
                        sendOtpRequest()
                    } else {
                        Toast.makeText(mActivity, getString(R.string.please_check_your_connection), Toast.LENGTH_SHORT).show()
                    }
                }
            }

        })
    }

    private fun checkValid(): Boolean {
        // Both conditions must hold: CommonMethod's check and a length of exactly 10 characters,
        // so "12345" fails on length and shows the please_enter_contact toast.
        if (CommonMethod.isMobileNumberValid(requireView().findViewById<VoiceEditText>(R.id.edtMobile).text.toString()) && requireView().findViewById<VoiceEditText>(R.id.edtMobile).text.length == 10) {
            return true
        }
        Toast.makeText(mActivity, getString(R.string.please_enter_contact), Toast.LENGTH_SHORT).show()
        return false
    }

    private fun setToolBar() {
        // The title is set only when the host is LoginRegistrationActivity; otherwise the toolbar
        // is untouched.
        if (mActivity is LoginRegistrationActivity) {
            (mActivity as LoginRegistrationActivity).centerLogoTitleVisible(View.VISIBLE, getString(R.string.contact_details), View.GONE)
        }
    }

    private fun sendOtpRequest() {
        val hashMapRequest = HashMap<String, String>()
        hashMapRequest["auth_token"] = "YOUR_AUTH_TOKEN"
        // Country code text and typed digits are joined with no separator, so a label of "+1" and
        // digits "0123456789" give "+10123456789".
        hashMapRequest["mobile_number"] = requireView().findViewById<TextView>(R.id.tvNumberCountryCode).text.toString() + requireView().findViewById<VoiceEditText>(R.id.edtMobile).text.toString()
        // The request code passed here is the one yourCommonResponse checks to recognise this
        // answer.
        mainPresenter?.sendOtpRequest(hashMapRequest, EnumConstants.NET_SEND_OTP_REQUEST.value)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity
        sharedPreferencesUtility = SharedPreferenceUtility(mActivity)
        // The presenter receives MyNetworkCalls wrapping RestClient.createSetup() and this
        // fragment as the view that gets its callbacks.
        mainPresenter = MainPresenter(MyNetworkCalls(RestClient.createSetup()), this)
    }

    /**
     * Inflates from the host context stored in onCreate, which Android runs before onCreateView.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_forgot_password, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement the nested listener, or attaching throws a RuntimeException
        // naming the context.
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

    companion object {
        val TAG: String? = PasswordResetFragment::class.java.simpleName

        /**
         * Returns a new fragment with the given bundle as its arguments, unchanged and possibly
         * null.
         */
        @JvmStatic
        fun newInstance(budle: Bundle?): PasswordResetFragment {
            val fragment = PasswordResetFragment()
            fragment.arguments = budle
            return fragment
        }
    }
}
