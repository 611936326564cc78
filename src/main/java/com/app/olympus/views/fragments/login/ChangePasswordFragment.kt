/*
 * Lets a user set a new password for the mobile number passed in the fragment arguments. onAttach
 * requires the host to implement the listener, onCreate builds the presenter and reads the number,
 * and setUp configures the toolbar, database and button. A button press goes through checkValid
 * and a connectivity check, then passwordUpdateVerify hands the fields to MainPresenter with the
 * NET_PASSWORD_UPDATE code. A reply carrying that code and status 200 in yourCommonResponse opens
 * a dialog whose OK button returns to LoginRegistrationActivity.
 */
package com.app.olympus.views.fragments.login

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.app.olympus.R
import com.app.olympus.database.AppDatabase
import com.app.olympus.enums.EnumConstants
import com.app.olympus.models.CommonResponseModel
import com.app.olympus.network.MyNetworkCalls
import com.app.olympus.network.RestClient
import com.app.olympus.presenter.main.MainPresenter
import com.app.olympus.utils.SharedPreferenceUtility
import com.app.olympus.views.MainView
import com.app.olympus.views.activity.LoginRegistrationActivity
import com.app.olympus.views.base.BaseFragment

import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_change_password.*

class ChangePasswordFragment : BaseFragment(), MainView {

    // Set only in onAttach and cleared in onDetach, so onButtonPressed does nothing while
    // detached.
    private var listener: OnFragmentInteractionListener? = null
    // Starts as "", but onCreate replaces it with the "USER_CONTACT" argument, which is null if
    // the key is absent.
    private var useMobileNumber: String? = ""
    private var sharedPreferences: SharedPreferenceUtility? = null
    private var mActivity: Activity? = null
    private  var mainPresenter: MainPresenter? = null
    private var appDatabase: AppDatabase? = null

    override fun yourCommonResponse(objectModel: Any?, requestCode: Int) {
        // Replies with any other request code are ignored, and a non-200 status shows nothing to
        // the user.
        if (requestCode == EnumConstants.NET_PASSWORD_UPDATE.value) {
            val commonResponse = objectModel as CommonResponseModel
            if (commonResponse.mStatus == 200) {
                // Throws if a 200 reply has no message.
                val msg = commonResponse.mMessage!!
                showPasswordUpdateSuccessfully(msg)

            }

        }
    }

    override fun setUp(view: View?) {
        initView()
        clickListeners()
    }

    private fun showPasswordUpdateSuccessfully(mMessage: String) {
        val alert = AlertDialog.Builder(mActivity)
        alert.setTitle(getString(R.string.myVoice))
        alert.setMessage(mMessage)
        // The user cannot dismiss the dialog by tapping outside it, so leaving the screen always
        // goes through the OK handler.
        alert.setCancelable(false)
        alert.setPositiveButton(android.R.string.ok) { dialog, which ->
            dialog.dismiss()
            val intent = Intent(mActivity, LoginRegistrationActivity::class.java)
            // SINGLE_TOP reuses LoginRegistrationActivity if it is already on top of the task
            // instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
            mActivity?.finish()

        }
        val alertDialog = alert.create()
        alertDialog.show()
    }

    private fun initView() {
        setToolBar()
        appDatabase = AppDatabase.getInstance(activity)
    }

    private fun setToolBar() {
        // Only a LoginRegistrationActivity host has its toolbar changed; any other host keeps its
        // toolbar as is.
        when (mActivity) {
            is LoginRegistrationActivity -> {
                (mActivity as LoginRegistrationActivity).centerLogoTitleVisible(View.VISIBLE, "", View.GONE)
            }
        }
    }


    private fun clickListeners() {

        btnRegister.setOnClickListener {
            if (checkValid()) {
                if (isNetworkConnected()) {
                    passwordUpdateVerify()
                } else {
                    Toast.makeText(
                        mActivity,
                        getString(R.string.please_check_your_connection),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Toast.makeText(
                    mActivity,
                    getString(R.string.please_enter_otp),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun checkValid(): Boolean {
        // isBlank treats whitespace-only input as empty, so "   " is rejected here.
        if (edtNewPassword.text.isBlank()) {
            // The checks run in order and stop at the first failure, so only one toast shows and
            // the failing field gets focus.
            Toast.makeText(mActivity, getString(R.string.please_enter_password), Toast.LENGTH_LONG)
                .show()
            edtNewPassword.requestFocus()
            return false
        }
        if (edtConfirmPassword.text.isBlank()) {
            Toast.makeText(
                mActivity,
                getString(R.string.please_enter_confirm_password),
                Toast.LENGTH_LONG
            ).show()
            edtConfirmPassword.requestFocus()
            return false
        }
        val confirmPassword = edtConfirmPassword.text.toString()
        val newPassword = edtNewPassword.text.toString()
        // The comparison is exact, so "abc " and "abc" do not match even though both pass the
        // blank checks.
        if (confirmPassword != newPassword) {
            Toast.makeText(mActivity, getString(R.string.password_not_match), Toast.LENGTH_LONG)
                .show()
            edtConfirmPassword.requestFocus()
            return false
        }


        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Caches the host activity so the toasts and dialog have a context; it is never cleared.
        mActivity = activity
        mainPresenter = MainPresenter(MyNetworkCalls(RestClient.createSetup()), this)
        sharedPreferences = SharedPreferenceUtility(mActivity)
        arguments?.let {
            useMobileNumber = arguments?.getString("USER_CONTACT")

        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_change_password, container, false)
    }

    private fun passwordUpdateVerify() {
        val hMap = HashMap<String, String?>()
        hMap["auth_token"] = "YOUR_AUTH_TOKEN"
        hMap["mobile_number"] = useMobileNumber
        // Sending the confirm field is the same as sending the new password, because checkValid
        // has already required them to be equal.
        hMap["password"] = edtConfirmPassword.text.toString()
        mainPresenter?.passwordUpdate(hMap, EnumConstants.NET_PASSWORD_UPDATE.value)
    }

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host that does not implement OnFragmentInteractionListener makes attachment fail
        // with a RuntimeException.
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
         * Simple class name, usable as a tag for this fragment.
         */
        val TAG = ChangePasswordFragment::class.java.simpleName
        @JvmStatic
        fun newInstance(budle: Bundle?) =
            ChangePasswordFragment().apply {
                arguments = budle
            }


    }
}
