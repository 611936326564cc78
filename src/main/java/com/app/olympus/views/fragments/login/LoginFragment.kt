/*
 * Lets a user sign in with email and password, sends the request through a presenter, and acts on
 * the server's answer. setUp has to run first, because its initVIew call fills the activity,
 * preference, database and presenter fields that the click handlers and the response callback use.
 * Pressing login checks both fields and the network, builds a form map and calls loginRequest; the
 * presenter then answers through yourCommonResponse with the login request code. A 200 answer
 * stores the profile, rebuilds the local hospital table and opens the home screen; a 401 answer
 * opens the OTP fragment; any other code shows the server message.
 */
package com.app.olympus.views.fragments.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.app.olympus.R
import com.app.olympus.database.AppDatabase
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
import kotlinx.android.synthetic.main.fragment_login.*

class LoginFragment : BaseFragment(), MainView {
    // Set in onAttach and cleared in onDetach, so clicks are forwarded only while the fragment is
    // attached.
    private var listener: OnFragmentActionListener? = null
    private var mainPresenter: MainPresenter? = null
    private var mActivity:LoginRegistrationActivity? = null
    private var sharedPreferenceUtility: SharedPreferenceUtility? = null
    private var appDatabase : AppDatabase?=null
    // Only the login request code is handled and other codes are ignored; the cast expects the
    // presenter to pass a LoginResponseModel for that code.
    override fun yourCommonResponse(objectModel: Any?, requestCode: Int) {
        if (requestCode == EnumConstants.NET_LOGIN_RESPONSE.value) {
            val mLoginResponseModel = objectModel as LoginResponseModel
            if (mLoginResponseModel.mStatusCode == 200) {

                sharedPreferenceUtility?.setUserLoggedin(true)
                sharedPreferenceUtility?.setUserRecord("CUSTOMER_ID",mLoginResponseModel.mData?.mCustomer_id)
                sharedPreferenceUtility?.setUserRecord("USER_TITLE",mLoginResponseModel.mData?.mTitle)
                sharedPreferenceUtility?.setUserRecord("USER_EMAIL",mLoginResponseModel.mData?.mEmail)
                        sharedPreferenceUtility?.setUserRecord("USER_FIRSTNAME",mLoginResponseModel.mData?.mFirst_name)
                        sharedPreferenceUtility?.setUserRecord("USER_LAST",mLoginResponseModel.mData?.mLast_name)
                    sharedPreferenceUtility?.setUserRecord("USER_CONTACT",mLoginResponseModel.mData?.mMobile_number)
                    // If mData is null, toString on the nullable id and app version stores the
                    // text "null" rather than skipping the write.
                    sharedPreferenceUtility?.setUserRecord("USER_ID",mLoginResponseModel.mData?.mId.toString())
                    sharedPreferenceUtility?.setPreferenceVersionUpdate(mLoginResponseModel.mData?.appVersion.toString())
                // Clearing the table first leaves it holding exactly the hospitals in this
                // response, or no rows when the list is null or empty.
                appDatabase?.hospitalRecordDao()?.deleteAll()
                val hospitalsList = mLoginResponseModel.mData?.mHospitalAry
                if (hospitalsList != null && hospitalsList.isNotEmpty()) {
                    for(i in 0 until hospitalsList.size){
                        val hr = HospitalRecord()
                        val hospitalAry = hospitalsList[i]
                        hr.hospitalDepartmentsIds = hospitalAry.mDept_id
                        hr.hospitalDepartment = getDepartmentsNAme(hospitalAry.mDeptAry)
                        hr.hospitalName = hospitalAry.mHospital_name
                        hr.address = hospitalAry.mAddress
                        // Rows built from the login response are flagged as already synced with
                        // the server.
                        hr.isRecordSynWithServer = true
                        hr.hospitalCity = hospitalAry.mCity
                        hr.hospitalState = hospitalAry.mState
                        hr.hospitalZip = hospitalAry.mZip
                        hr.hospitalCountry = hospitalAry.mCountry
                        hr.hospitalId = hospitalAry.mId.toLong()
                        // The full department list is kept as JSON next to the comma-joined names,
                        // so department details can be rebuilt from the row later.
                        hr.hospDepArr = Gson().toJson(hospitalAry.mDeptAry).toString()

                        appDatabase?.hospitalRecordDao()?.insertOrReplaceHospitalRecord(hr)
                    }
                }


                val intentMain = Intent(mActivity, HomeMainActivity::class.java)
                // SINGLE_TOP reuses HomeMainActivity if it is already on top, and finishing the
                // host keeps the login screen out of the back stack.
                intentMain.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intentMain)
                mActivity?.finish()
            }else if(mLoginResponseModel.mStatusCode == 401){
                // A 401 sends the user to the OTP fragment: the user id is saved, and the contact
                // number and OTP code are passed in a bundle.
                sharedPreferenceUtility?.setUserRecord("USER_ID",mLoginResponseModel.mData?.mId.toString())
                val bundle = Bundle()
                bundle.putString("USER_CONTACT",mLoginResponseModel.mData?.mMobile_number.toString())
                bundle.putString("USER_OTP",mLoginResponseModel.mData?.mOtp_code.toString())
                (mActivity as LoginRegistrationActivity).showOTPFragment(bundle)
            }else
            {
                Toast.makeText(mActivity,mLoginResponseModel.mMessage.toString(),Toast.LENGTH_SHORT).show()
            }

        }
    }

    // Appends a comma after every name, so Cardio and Neuro give "Cardio,Neuro," and an empty list
    // gives "".
    private fun getDepartmentsNAme(mDeptAry: List<DeptAry>): String {
        var departmentNames = ""
        for(i in mDeptAry){
            departmentNames = departmentNames + i.mName + ","
        }
        return departmentNames
    }

    private fun subUserLoginRecord() {

        val hashMap = java.util.HashMap<String, String?>()

        hashMap["auth_token"] = "YOUR_AUTH_TOKEN"
        hashMap["email"] = edtEmail.text.toString()
        hashMap["password"] = edtPassword.text.toString()
        hashMap["platform"] = "android"
        // The stored token is read back after the optional Firebase fetch, so both branches send
        // whatever is stored in preferences.
        val deviceRegistrationID = sharedPreferenceUtility?.deviceRegistrationId
        // Fetch a push token when none is stored yet
        if (deviceRegistrationID!!.isEmpty()) {
            sharedPreferenceUtility?.setDeviceRegistrationID(FirebaseInstanceId.getInstance().token)
        }
        hashMap["device_token"] = sharedPreferenceUtility?.deviceRegistrationId

        // Stays null when the activity or its package manager is unavailable, and the map then
        // carries a null app_version.
        var versionName : String? = null
        mActivity?.packageManager?.let {
            val mPackageInfo = it.getPackageInfo(mActivity?.packageName, 0)
            versionName = mPackageInfo?.versionName
        }
        hashMap["app_version"] = versionName
        mainPresenter?.loginRequest(hashMap, EnumConstants.NET_LOGIN_RESPONSE.value)
    }
    // initVIew runs before any listener is set, so every field those listeners touch is filled
    // before the first click.
    override fun setUp(view: View?) {
        initVIew()
        llParent.setOnTouchListener { _, _ ->
            hideKeyboard()
            // Returning false hides the keyboard without consuming the touch, so child views still
            // get it.
            return@setOnTouchListener false
        }
        btnLogin.setOnClickListener {
            // Field checks run before the connectivity check, so a blank field is reported even
            // when offline.
            if (checkValid()) {
                if (isNetworkConnected()) {
                    subUserLoginRecord()
                } else {
                    Toast.makeText(mActivity, getString(R.string.please_check_your_connection), Toast.LENGTH_SHORT).show()
                }
            }
        }
        btnRegister.setOnClickListener { onViewClicks(it) }
        llForgotPassword.setOnClickListener { onViewClicks(it) }
    }



    // Stops at the first blank field, email before password, and focuses it; isBlank treats input
    // made only of spaces as empty.
    private fun checkValid(): Boolean {
        if (edtEmail.text.isBlank()) {
            Toast.makeText(mActivity, getString(R.string.please_enter_email), Toast.LENGTH_SHORT).show()
            edtEmail.requestFocus()
            return false
        }
        if (edtPassword.text.isBlank()) {
            Toast.makeText(mActivity, getString(R.string.please_enter_password), Toast.LENGTH_SHORT).show()
            edtPassword.requestFocus()
            return false
        }
        return true
    }

    private fun initVIew() {
         // The cast expects the host to be LoginRegistrationActivity and gives null when no
         // activity is attached.
         mActivity = activity as LoginRegistrationActivity?
        sharedPreferenceUtility = SharedPreferenceUtility(mActivity)
        appDatabase  = AppDatabase.getInstance(activity)
        mainPresenter = MainPresenter(MyNetworkCalls(RestClient.createSetup()), this)
        mActivity?.centerLogoTitleVisible(View.GONE,"",View.GONE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    // Register and forgot-password taps go to the host, which receives the tapped view and picks
    // the next screen.
    private fun onViewClicks(v: View) {
        if (listener != null) {
            listener!!.onFragmentAction(v)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throwing on attach guarantees a listener is present while the fragment is attached.
        if (context is OnFragmentActionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnFragmentActionListener {
        fun onFragmentAction(view: View)
    }

    companion object {
        val TAG: String? = LoginFragment::class.java.simpleName
        @JvmStatic
        fun newInstance(): LoginFragment {
            val fragment = LoginFragment()
            val args = Bundle()
            // An empty arguments bundle is attached, and onCreate reads arguments without using
            // them.
            fragment.arguments = args
            return fragment
        }
    }


}
