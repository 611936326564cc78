/*
 * Runs the OTP step of sign-in. onCreate reads the contact number and other arguments and builds a
 * MainPresenter that reports back to this fragment. setUp then sets the toolbar and database and
 * wires the views. The register button sends the entered code through subUserOtpRecord, and the
 * result arrives in yourCommonResponse. On status 200 it stores the user profile in preferences,
 * rebuilds the local hospital and department tables from the response, and moves to the success
 * screen; otherwise it offers to resend the code.
 */
package com.app.olympus.views.fragments.login

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.app.olympus.R
import com.app.olympus.database.AppDatabase
import com.app.olympus.database.DepartmentArrayRecord
import com.app.olympus.database.HospitalRecord
import com.app.olympus.enums.EnumConstants
import com.app.olympus.models.account.DeptAry
import com.app.olympus.models.account.LoginResponseModel
import com.app.olympus.network.MyNetworkCalls
import com.app.olympus.network.RestClient
import com.app.olympus.presenter.main.MainPresenter
import com.app.olympus.utils.SharedPreferenceUtility
import com.app.olympus.views.MainView
import com.app.olympus.views.activity.HomeMainActivity
import com.app.olympus.views.activity.LoginRegistrationActivity
import com.app.olympus.views.base.BaseFragment
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_otp_fragment.*

/**
 * A simple [Fragment] subclass.
 * Use the [OTPFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class OTPFragment : BaseFragment(), MainView {

    // Presenter callback for this fragment. Only NET_OTP_RESPONSE is handled, so the reply to a
    // resend request (NET_SEND_OTP_REQUEST) does nothing here.
    override fun yourCommonResponse(objectModel: Any?, requestCode: Int) {

        if (requestCode == EnumConstants.NET_OTP_RESPONSE.value) {
            // Unchecked cast: a non-LoginResponseModel object under this request code throws
            // ClassCastException.
            val model = objectModel as LoginResponseModel
            // Only 200 counts as success. Any other status shows the server's message in the
            // resend dialog.
            if (model.mStatusCode == 200) {

                sharedPreferences?.setUserLoggedin(true)
                sharedPreferences?.setUserRecord("CUSTOMER_ID", model.mData?.mCustomer_id)
                sharedPreferences?.setUserRecord("USER_TITLE", model.mData?.mTitle)
                sharedPreferences?.setUserRecord("USER_EMAIL", model.mData?.mEmail)
                sharedPreferences?.setUserRecord("USER_FIRSTNAME", model.mData?.mFirst_name)
                sharedPreferences?.setUserRecord("USER_LAST", model.mData?.mLast_name)
                sharedPreferences?.setUserRecord("USER_CONTACT", model.mData?.mMobile_number)
                // A null appVersion becomes the string "null" through Kotlin's nullable toString.
                sharedPreferences?.setPreferenceVersionUpdate(model.mData?.appVersion.toString())

                //hospital records to be saved, in place of the unsynced rows that registration wrote
                appDatabase?.hospitalRecordDao()?.deleteAll()
                // A null hospital list gives size 0, so the table stays empty after the deleteAll
                // above.
                for (i in 0 until (model.mData?.mHospitalAry?.size ?: 0)) {

                    val hospitalRecord = HospitalRecord()
                    // These !! assertions hold because the loop only runs when the list is
                    // non-null with at least one element.
                    val hospitalAry = model.mData!!.mHospitalAry!![i]
                    hospitalRecord.hospitalDepartmentsIds = hospitalAry.mDept_id
                    // Rows built from the server response are flagged as already synced.
                    hospitalRecord.isRecordSynWithServer = true
                    hospitalRecord.hospitalName = hospitalAry.mHospital_name
                    hospitalRecord.hospitalDepartment = getDepartmentsNAme(hospitalAry.mDeptAry)
                    hospitalRecord.address = hospitalAry.mAddress
                    hospitalRecord.hospitalCity = hospitalAry.mCity
                    hospitalRecord.hospitalState = hospitalAry.mState
                    hospitalRecord.hospitalZip = hospitalAry.mZip
                    hospitalRecord.hospitalCountry = hospitalAry.mCountry
                    // The hospital id is kept as a Long here but written as a String into each
                    // department row below, which links them.
                    hospitalRecord.hospitalId = hospitalAry.mId.toLong()
                    // The full department list is also kept on the hospital row as JSON, next to
                    // the comma-joined names.
                    hospitalRecord.hospDepArr = Gson().toJson(hospitalAry.mDeptAry)

                    for (j in 0 until hospitalAry.mDeptAry.size) {
                        val deptAry = hospitalAry.mDeptAry[j]
                        val departmentArrayRecord = DepartmentArrayRecord()
                        departmentArrayRecord.hospital_id = hospitalAry.mId.toString()
                        departmentArrayRecord.mDept_id = deptAry.mDept_id
                        departmentArrayRecord.mId = deptAry.mId
                        departmentArrayRecord.mName = deptAry.mName
                        departmentArrayRecord.mShort_code = deptAry.mShort_code
                        departmentArrayRecord.mSort_order = deptAry.mSort_order

                        // Department rows for this hospital are written before the hospital row.
                        appDatabase?.departmentRecordDao()?.insertOrReplaceDepartmentArrayRecord(departmentArrayRecord)
                    }
                    appDatabase?.hospitalRecordDao()?.insertOrReplaceHospitalRecord(hospitalRecord)
                }
                // Navigation happens only under LoginRegistrationActivity. Under any other host
                // the data is saved but the screen stays.
                if (mActivity is LoginRegistrationActivity) {
                    (mActivity as LoginRegistrationActivity).showSuccessFragment()
                }
            } else
                showResendOtpDialog(useMobileNumber, model.mMessage.toString())
        }
    }


    // The Resend button repeats the send request for the same number, then closes the dialog.
    // Cancel only closes it.
    private fun showResendOtpDialog(useMobileNumber: String?, mMessage: String) {
        val builder = AlertDialog.Builder(mActivity)
        builder.setTitle(getString(R.string.myVoice))
        builder.setMessage(mMessage)
        builder.setPositiveButton(getString(R.string.resend), fun(dialog: DialogInterface, _: Int) {
            sendOtpRequest(useMobileNumber)
            dialog.dismiss()
        }).setNegativeButton(android.R.string.cancel, fun(dialog: DialogInterface, _: Int) {
            dialog.dismiss()
        })
        val dialog = builder.create()
        dialog.show()
    }


    // Joins names with a trailing comma, e.g. "ENT" and "ICU" give "ENT,ICU,". An empty list gives
    // "".
    private fun getDepartmentsNAme(mDeptAry: MutableList<DeptAry> ): String {
        var hosptalDeptName = ""

        for (i in mDeptAry){
            hosptalDeptName += i.mName + ","
        }

        return hosptalDeptName
    }


    // Asks the server to send a new code to the number through the presenter.
    private fun sendOtpRequest(contactNumber: String?) {
        val map = HashMap<String, String?>()

        map["auth_token"] = "YOUR_AUTH_TOKEN"
        map["mobile_number"] = contactNumber
        mainPresenter?.sendOtpRequest(map, EnumConstants.NET_SEND_OTP_REQUEST.value)

    }

    // Must run before a response arrives: initView sets appDatabase, and while it is null every
    // database call in yourCommonResponse is skipped by the ?. operators.
    override fun setUp(view: View?) {
        initView()
        clickListeners()
    }

    private fun initView() {
        setToolBar()
        // Uses the host activity as context for the shared database instance.
        appDatabase = AppDatabase.getInstance(activity)


    }

    /**
     * set toolbar accroding to type
     */
    private fun setToolBar() {
        // Sets the toolbar for whichever host activity holds this fragment. Other hosts are left
        // unchanged.
        if (mActivity is LoginRegistrationActivity) {
            (mActivity as LoginRegistrationActivity).centerLogoTitleVisible(View.VISIBLE, "", View.GONE)
        } else if (mActivity is HomeMainActivity) {
            (mActivity as HomeMainActivity).setToolBarLeftIconText(R.drawable.list_menu, "", getString(R.string.menu), R.drawable.img_100_yrs, "")
            (mActivity as HomeMainActivity).toolbarWithNameTitle(true, getString(R.string.account_information), true, true)
        }
    }

    /**
     * click listeners to fragment
     */
    private fun clickListeners() {
        // Starts the timer that later reveals the "OTP not received" link.
        scheduleInterval()

        // Hiding the link after a resend keeps it from being tapped again until the timer shows it
        // once more.
        tvOtpNotReceived.setOnClickListener {
            sendOtpRequest(useMobileNumber)
            tvOtpNotReceived.visibility = View.GONE
        }

        // Shows only the last three digits of the number, e.g. "5551234567" gives "567". The
        // number must hold at least three characters: a null number shows as "null", and an
        // empty or shorter one fails in substring.
        tvServiceSelection.text = getString(R.string.a_one_time_password) + useMobileNumber?.substring(useMobileNumber?.length!! - 3, useMobileNumber?.length!!) + getString(R.string.please_enter_otp_here)

        // The OTP is sent only when the field is not blank and a network is connected.
        // Whitespace-only input gets the "enter OTP" toast.
        btnRegister.setOnClickListener {
            val s: Editable = edtOtpRegistration.text
            if (!s.isBlank()) {
                if (isNetworkConnected())
                    subUserOtpRecord()
                else
                    Toast.makeText(mActivity, getString(R.string.please_check_your_connection), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(mActivity, getString(R.string.please_enter_otp), Toast.LENGTH_SHORT).show()
            }
        }


    }

    // Shows the link 30 s after setup and reposts itself every 30 s. The null check stops the
    // repeat once the synthetic view lookup returns null.
    private fun scheduleInterval() {
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (tvOtpNotReceived != null) {
                    tvOtpNotReceived.visibility = View.VISIBLE
                    handler.postDelayed(this, 30000)
                }
            }
        }, 30000)
    }

    private var actionMode: Int = 0
    private var actionString: String? = null
    private var userOtp: String? = null
    // Replaced in onCreate by the USER_CONTACT argument, which is null when that key is missing.
    private var useMobileNumber: String? = ""
    private var mainPresenter: MainPresenter? = null
    // Captured in onCreate and used for dialogs, toasts, preferences and host-activity checks.
    private var mActivity: Activity? = null
    private var sharedPreferences: SharedPreferenceUtility? = null
    private var appDatabase: AppDatabase? = null


    private var listener: OnFragmentInteractionListener? = null

    // mActivity must be set before SharedPreferenceUtility is built, because that constructor
    // receives it.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this.activity
        // Passing this as the MainView routes network results back to yourCommonResponse.
        mainPresenter = MainPresenter(MyNetworkCalls(RestClient.createSetup()), this)
        sharedPreferences = SharedPreferenceUtility(mActivity)

        // These keys must match those in the bundle passed to newInstance.
        arguments?.let {
            actionMode = it.getInt("ACTION_CHOOSE_TYPE")
            actionString = it.getString("ACTION_CHOOSE_STRING")
            userOtp = it.getString("USER_OTP")
            useMobileNumber = it.getString("USER_CONTACT")
        }
    }

    // The synthetic view properties used in clickListeners come from this layout.
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_otp_fragment, container, false)
    }

    // Forwards the URI to the host listener. Nothing happens when detached, because listener is
    // then null.
    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    // A host that does not implement OnFragmentInteractionListener makes attaching fail with a
    // RuntimeException.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    // Clearing the listener keeps the fragment from holding the detached activity.
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * submit the entered OTP for verification
     */
    private fun subUserOtpRecord() {
        // Builds the verification request from the saved user id, the entered code, the platform,
        // the push token and the app version.
        val map = HashMap<String, String?>()

        map["auth_token"] = "YOUR_AUTH_TOKEN"
        map["user_id"] = sharedPreferences?.getUserRecord("USER_ID")
        map["otp_code"] = edtOtpRegistration.text.toString()
        map["platform"] = "android"

        // The !! throws if the stored registration id is null. An empty one is replaced with the
        // current Firebase token before sending.
        if (sharedPreferences?.deviceRegistrationId!!.isEmpty())
            sharedPreferences?.setDeviceRegistrationID(FirebaseInstanceId.getInstance().token)

        map["device_token"] = sharedPreferences?.deviceRegistrationId

        // Reads the installed version name of this app's own package for the app_version field.
        val pInfo: PackageInfo? = mActivity?.packageManager?.getPackageInfo(mActivity?.packageName, 0)
        val version = pInfo?.versionName
        map["app_version"] = version


        // The reply comes back to yourCommonResponse under NET_OTP_RESPONSE.
        mainPresenter?.otpRequest(map, EnumConstants.NET_OTP_RESPONSE.value)
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnFragmentInteractionListener {
        /**
         * Lets the host activity receive a URI from onButtonPressed.
         */
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        /**
         * Class simple name, usable as a log or fragment tag.
         */
        val TAG: String? = OTPFragment::class.java.simpleName

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param params Arguments bundle for the fragment.
         * @return A new instance of fragment OTPFragment.
         */
        @JvmStatic
        fun newInstance(params: Bundle?) =
                OTPFragment().apply {
                    // The bundle is stored as-is and read in onCreate. A null bundle leaves every
                    // argument at its default.
                    arguments = params
                }
    }
}
