/*
 * Drives password reset by one-time code: the user types the code sent to their number and the
 * screen asks the server to check it, then hands off to the change-password screen on success.
 * onCreate sets up the presenter and works out the number from the arguments. The click handlers
 * send the code-check or resend requests through the presenter. The presenter's reply comes back
 * through yourCommonResponse, and the request code tells which request answered. A repeating
 * 30-second timer brings back the "not received" link so the user can ask for a new code.
 */
package com.app.olympus.views.fragments.login

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.app.olympus.R
import com.app.olympus.database.AppDatabase
import com.app.olympus.enums.EnumConstants
import com.app.olympus.models.CommonResponseModel
import com.app.olympus.models.account.PasswordResponseModel
import com.app.olympus.network.MyNetworkCalls
import com.app.olympus.network.RestClient
import com.app.olympus.presenter.main.MainPresenter
import com.app.olympus.utils.SharedPreferenceUtility
import com.app.olympus.views.MainView
import com.app.olympus.views.activity.LoginRegistrationActivity
import com.app.olympus.views.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_otp_fragment.*

class ResetPasswordOTPFragment : BaseFragment(), MainView {

    private var mActivity: Activity? = null
    private var sharedPreferences: SharedPreferenceUtility? = null
    private var mainPresenter: MainPresenter? = null
    private var listener: OnFragmentInteractionListener? = null
    private var appDatabase: AppDatabase? = null
    // Holds the number with "+91" in front; it is the empty string when no arguments were given.
    // Both requests and the hand-off bundle use it.
    private var useMobileNumber = ""

    /**
     * This fun contain the common response coming from the server. This is the common method for all apis no need to create for every time
     */
    public override fun yourCommonResponse(objectModel: Any?, requestCode: Int) {
        // Only the two request codes this screen sends are handled; a reply with any other code is
        // ignored.
        if (requestCode == EnumConstants.NET_PASSWORD_OTP_VERIFY.value) {
            val responseModel = objectModel as PasswordResponseModel

            // A status of 200 means the code was accepted; the number goes on under
            // "USER_CONTACT", the same key newInstance callers use here.
            if (responseModel.mStatus_code == 200) {
                if (mActivity is LoginRegistrationActivity) {
                    val bundle = Bundle()
                    bundle.putString("USER_CONTACT", useMobileNumber)
                    (mActivity as LoginRegistrationActivity).changePasswordFragment(bundle)
                }
            } else {
                // Any other status shows the server's message with a choice to resend, so the user
                // can get a new code.
                showResendOtpDialog(useMobileNumber, responseModel.mMessage)
            }
        } else if (requestCode == EnumConstants.NET_SEND_OTP_REQUEST.value) {
            // A resend reply only shows a toast whatever its status; the user still has to type
            // the new code.
            val otpResponse = objectModel as CommonResponseModel
            Toast.makeText(mActivity, otpResponse.mMessage, Toast.LENGTH_LONG).show()
        }
    }


    private fun showResendOtpDialog(useMobileNumber: String, message: String) {
        val builder = AlertDialog.Builder(mActivity)
        //set title for alert dialog
        builder.setTitle(getString(R.string.myVoice))
        //set message for alert dialog
        builder.setMessage(message)
        // The dialog passes on the number it was given, which is the current useMobileNumber when
        // called from yourCommonResponse.
        builder.setPositiveButton(getString(R.string.resend), DialogInterface.OnClickListener { dialog, which ->
            sendOtpRequest(useMobileNumber)
            dialog.dismiss()
        }).setNegativeButton(android.R.string.cancel, {dialog, _ ->
            dialog.dismiss()
        })
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * @param contactNumber Need contact number
     *
     */
    private fun sendOtpRequest(contactNumber: String) {
        // The reply comes back to yourCommonResponse under NET_SEND_OTP_REQUEST. Nothing is sent
        // if mainPresenter is still null.
        val params = HashMap<String, String>()
        params["auth_token"] = "YOUR_AUTH_TOKEN"
        params["mobile_number"] = contactNumber
        mainPresenter?.sendOtpRequest(params, EnumConstants.NET_SEND_OTP_REQUEST.value)
    }

    override fun setUp(view: View?) {
        initView()
        clickListeners()
    }

    private fun initView() {
        setToolBar()
        appDatabase = AppDatabase.getInstance(activity)

    }

    private fun setToolBar() {
        // The cast is guarded, so under any other host activity the toolbar is left as it is.
        if (mActivity is LoginRegistrationActivity) {
            (mActivity as LoginRegistrationActivity).centerLogoTitleVisible(View.VISIBLE, "", View.GONE)
        }
    }

    private fun clickListeners() {
        scheduleInterval()
        // Resending hides the link at once; the running timer in scheduleInterval shows it again
        // within 30 seconds.
        tvOtpNotReceived.setOnClickListener { v ->
            sendOtpRequest(useMobileNumber)
            tvOtpNotReceived.visibility = View.GONE
        }

        // Shows only the last three digits of the number
        tvServiceSelection.text = getString(R.string.a_one_time_password) + useMobileNumber.takeLast(3) + getString(R.string.please_enter_otp_here)

        // A blank or whitespace-only code, or no network, stops the request with a toast before
        // anything is sent.
        btnRegister!!.setOnClickListener { v ->
            if (!edtOtpRegistration?.text!!.isBlank()) {
                if (isNetworkConnected()) {
                    sendPasswordVerify()
                } else {
                    Toast.makeText(mActivity, getString(R.string.please_check_your_connection), Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(mActivity, getString(R.string.please_enter_otp), Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Each run reposts itself, so the link is made visible again every 30000 ms. The chain stops
    // once the synthetic view lookup returns null, for example after the view is gone.
    private fun scheduleInterval() {
        val handler = Handler()
        val timeInterval: Long = 30000
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (tvOtpNotReceived != null) {
                    tvOtpNotReceived?.visibility = View.VISIBLE
                    handler.postDelayed(this, timeInterval)
                }
            }
        }, timeInterval)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mActivity is read by every toast, the dialog builder and the toolbar cast, so it must be
        // set before setUp runs.
        mActivity = activity
        val callBacker = RestClient.createSetup()
        mainPresenter = MainPresenter(MyNetworkCalls(callBacker), this)
        sharedPreferences = SharedPreferenceUtility(mActivity)

        if (arguments != null) {
            // For example, a contact of "9876543210" becomes "+919876543210", and the prompt then
            // shows only "210".
            useMobileNumber = "+91" + arguments?.getString("USER_CONTACT")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_otp_fragment, container, false)
    }

    // The typed code is sent as it is, without trimming. The reply comes back to
    // yourCommonResponse under NET_PASSWORD_OTP_VERIFY.
    private fun sendPasswordVerify() {
        val params = HashMap<String, String>()
        params["auth_token"] = "YOUR_AUTH_TOKEN"
        params["otp_code"] = edtOtpRegistration!!.text.toString()
        params["mobile_number"] = useMobileNumber
        mainPresenter?.sendPasswordVerify(params, EnumConstants.NET_PASSWORD_OTP_VERIFY.value)
    }

    // Does nothing while detached, because onDetach clears listener.
    fun onButtonPressed(uri: Uri) {
        if (listener != null) {
            listener!!.onFragmentInteraction(uri)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context has to implement OnFragmentInteractionListener, or attaching fails with
        // the exception below.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement OnFragmentInteractionListener")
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
        val TAG: String? = ResetPasswordOTPFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(budle: Bundle?): ResetPasswordOTPFragment {
            // The bundle becomes the arguments that onCreate reads; it should carry the number
            // under "USER_CONTACT" without the prefix.
            val fragment = ResetPasswordOTPFragment()
            fragment.arguments = budle
            return fragment
        }
    }
}
