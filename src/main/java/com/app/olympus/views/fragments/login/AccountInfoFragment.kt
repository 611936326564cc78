/*
 * Shows a user's details and their locally stored hospitals for confirmation, then sends them to
 * the server through MainPresenter as either a new registration or an update. The host activity
 * decides the flow. Under LoginRegistrationActivity the button registers the user, and a 200 reply
 * opens the OTP screen. Under HomeMainActivity the button either opens the registration form for
 * editing or sends an update; a 200 reply rewrites the saved user fields and the hospital table
 * and returns to the home tab. onCreate must run first because it sets mActivity, the presenter,
 * the database, the preferences and userBundleRecord, which setUp and the response callback all
 * read.
 */
package com.app.olympus.views.fragments.login

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import android.text.SpannableStringBuilder
import com.app.olympus.R
import com.app.olympus.database.AppDatabase
import com.app.olympus.database.HospitalRecord
import com.app.olympus.enums.EnumConstants
import com.app.olympus.models.account.DeptAry
import com.app.olympus.models.account.LoginResponseModel
import com.app.olympus.models.account.RegistrationModel
import com.app.olympus.models.account.UserDetails
import com.app.olympus.network.MyNetworkCalls
import com.app.olympus.network.RestClient
import com.app.olympus.presenter.main.MainPresenter
import com.app.olympus.utils.CommonMethod
import com.app.olympus.utils.SharedPreferenceUtility
import com.app.olympus.views.MainView
import com.app.olympus.views.activity.HomeMainActivity
import com.app.olympus.views.activity.LoginRegistrationActivity
import com.app.olympus.views.base.BaseFragment
import com.app.olympus.views.fragments.HomeFragment
import com.app.olympus.widget.VoiceTextView
import com.google.gson.Gson
import kotlin.jvm.JvmStatic

/**
 * Implements MainView so that MainPresenter can hand each network reply back through
 * yourCommonResponse, together with the request code that was sent.
 */
class AccountInfoFragment : BaseFragment(), MainView {

    /**
     * Filled from the ACTION_CHOOSE_STRING argument in onCreate.
     */
    private var actionString: String? = null


    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private var listener: OnFragmentInteractionListener? = null

    /**
     * Filled from the ACTION_CHOOSE_TYPE argument in onCreate; it stays 0 when no arguments are
     * given.
     */
    private var actionMode: Int = 0
    private var appDatabase: AppDatabase? = null
    /**
     * Assigned in onCreate. Every branch in this class checks whether it is a HomeMainActivity or
     * a LoginRegistrationActivity, and some steps cast it to one of them.
     */
    private lateinit var mActivity: Context
    private lateinit var mainPresenter: MainPresenter
    private var sharedPreferences: SharedPreferenceUtility? = null
    /**
     * Comes from the USER_RECORD argument. It supplies both the displayed fields and the body of
     * the registration and update requests.
     */
    private var userBundleRecord: UserDetails? = null
    /**
     * Compared case-insensitively with R.string.edit and R.string.update. When it is null, both
     * comparisons are false, so setToolBar takes its non-edit branch and the home-host button
     * press does nothing.
     */
    private var userRequestTypeEditOrUpdate: String? = null

    /**
     * Dispatches on the request code that MainPresenter was given. Each branch casts objectModel
     * to the model type expected for that request, and a different type throws ClassCastException.
     */
    override fun yourCommonResponse(objectModel: Any?, requestCode: Int) {
        if (requestCode == EnumConstants.NET_USER_REGISTRATION.value) {
            val registrationResponse = objectModel as RegistrationModel
            Toast.makeText(mActivity, registrationResponse.mMessage, Toast.LENGTH_SHORT).show()
            // On 200 the server id is stored under USER_ID, the key that
            // subUpdateRegistrationRecord later reads for the update call.
            if (registrationResponse.mStatusCode == 200) {
                sharedPreferences?.setUserRecord("USER_ID", registrationResponse.mId.toString())

                val otpBundle = Bundle()
                otpBundle.putString("USER_CONTACT", userBundleRecord?.mobileNumber)
                otpBundle.putString("USER_OTP", "${registrationResponse.mOtpCcode}")
                (mActivity as LoginRegistrationActivity).showOTPFragment(otpBundle)
                Log.d(TAG, "STATUS CODE 200")
            } else if (registrationResponse.mStatusCode == 401) {
                Log.d(TAG, "STATUS CODE 401")
            }
        } else if (requestCode == EnumConstants.NET_UPDATE_RECORD.value) {
            val loginDetailsRecord = objectModel as LoginResponseModel
            Toast.makeText(mActivity, loginDetailsRecord.mMessage, Toast.LENGTH_SHORT).show()
            if (loginDetailsRecord.mStatusCode == 200) {
                // mData?.mId.toString() produces the text "null" when mData is null, because
                // toString is defined on nullable receivers.
                sharedPreferences?.setUserRecord("USER_ID", loginDetailsRecord.mData?.mId.toString())
                sharedPreferences?.setUserRecord("USER_TITLE", loginDetailsRecord.mData?.mTitle)
                sharedPreferences?.setUserRecord("USER_EMAIL", loginDetailsRecord.mData?.mEmail)
                sharedPreferences?.setUserRecord("USER_FIRSTNAME", loginDetailsRecord.mData?.mFirst_name)
                sharedPreferences?.setUserRecord("USER_LAST", loginDetailsRecord.mData?.mLast_name)
                sharedPreferences?.setUserRecord("USER_CONTACT", loginDetailsRecord.mData?.mMobile_number)
                // Switches the screen back to edit mode, so the next press of the button opens the
                // edit form instead of sending another update.
                view?.findViewById<VoiceTextView>(R.id.vtvConfirmDetails)?.visibility = View.GONE
                view?.findViewById<VoiceTextView>(R.id.tvBtnEdit)?.text = getString(R.string.edit)
                userRequestTypeEditOrUpdate = getString(R.string.edit)

                // The table is cleared before the loop, so afterwards it holds exactly the
                // hospitals in this reply and hospitals removed on the server disappear locally.
                appDatabase?.hospitalRecordDao()?.deleteAll()

                // The loop requires mData and mHospitalAry to be non-null; a null throws
                // NullPointerException after the table has already been cleared.
                for (i in 0 until loginDetailsRecord.mData!!.mHospitalAry!!.size) {
                    val hospitalRecord = HospitalRecord()
                    hospitalRecord.hospitalDepartmentsIds = loginDetailsRecord.mData!!.mHospitalAry!![i].mDept_id
                    // Stores the department names as one comma-joined string for display, while
                    // hospDepArr below keeps the full department list as JSON.
                    hospitalRecord.hospitalDepartment = getDepartmentsNAme(loginDetailsRecord.mData!!.mHospitalAry!![i].mDeptAry)
                    hospitalRecord.hospitalName = loginDetailsRecord.mData!!.mHospitalAry!![i].mHospital_name
                    hospitalRecord.address = loginDetailsRecord.mData!!.mHospitalAry!![i].mAddress
                    // Marked as synced because every row here comes straight from the server
                    // reply.
                    hospitalRecord.isRecordSynWithServer = true
                    hospitalRecord.hospitalCity = loginDetailsRecord.mData!!.mHospitalAry!![i].mCity
                    hospitalRecord.hospitalState = loginDetailsRecord.mData!!.mHospitalAry!![i].mState
                    hospitalRecord.hospitalZip = loginDetailsRecord.mData!!.mHospitalAry!![i].mZip
                    hospitalRecord.hospitalCountry = loginDetailsRecord.mData!!.mHospitalAry!![i].mCountry
                    hospitalRecord.hospitalId = loginDetailsRecord.mData!!.mHospitalAry!![i].mId.toLong()
                    hospitalRecord.hospDepArr = Gson().toJson(loginDetailsRecord.mData!!.mHospitalAry!![i].mDeptAry).toString()
                    appDatabase?.hospitalRecordDao()?.insertOrReplaceHospitalRecord(hospitalRecord)
                }

                val fragmentManager: FragmentManager = (mActivity as HomeMainActivity).supportFragmentManager

                val currentFragment = fragmentManager.findFragmentById(R.id.container_main)
                // Navigation happens only when HomeFragment is the fragment in container_main. It
                // selects tab 0 and shows HOME_HISTORY_MENUS with the user record; with any other
                // fragment there, the data is saved but the screen stays.
                if (currentFragment is HomeFragment) {
                    val bundleSet = Bundle()
                    bundleSet.putSerializable("USER_RECORD", userBundleRecord)
                    bundleSet.putString("SELECTED_TAB", getString(R.string.home))
                    currentFragment.view!!.findViewById<TabLayout>(R.id.tabHOme).getTabAt(0)?.select()
                    (mActivity as HomeMainActivity).setDisplayFragment(EnumConstants.HOME_HISTORY_MENUS.value, bundleSet)
                }
                Log.d(TAG, "STATUS CODE 200")
            } else if (loginDetailsRecord.mStatusCode == 401) {
                Log.d(TAG, "STATUS CODE 401")
            }
        }
    }

    /**
     * Appends each name followed by a comma, so a trailing comma is kept. For example, names "ICU"
     * and "ER" give "ICU,ER,", and an empty list gives "".
     */
    private fun getDepartmentsNAme(mDeptAry: List<DeptAry>): String {
        var departmentName = ""
        for (item in mDeptAry) {
            departmentName += "${item.mName}${","}"
        }
        return departmentName
    }

    /**
     * Expects the fragment's view to exist, since every step below dereferences view!!. The
     * toolbar and button texts are set before the fields are filled and the click listener is
     * attached.
     */
    override fun setUp(view: View?) {
        initView()
        clickListeners()
    }

    private fun initView() {
        setToolBar()
        getPreviousRecord()
    }

    private fun getPreviousRecord() {
        // The text fields are filled only when a record was passed, but the hospital list below is
        // rendered either way. The user ID row, filled from CUSTOMER_ID, is shown only under
        // HomeMainActivity.
        if (userBundleRecord != null) {
            if (mActivity is HomeMainActivity) {
                view!!.findViewById<LinearLayout>(R.id.llUserIDVIew).visibility = View.VISIBLE
                view!!.findViewById<VoiceTextView>(R.id.tvUserId).text = sharedPreferences?.getUserRecord("CUSTOMER_ID")
                // Joins the title and first name with one space and the first and last names with
                // two spaces. A null part appears as "null" because of string templates; for
                // example, "Dr", "Ann", "Lee" give "Dr Ann  Lee".
                view!!.findViewById<VoiceTextView>(R.id.tvDoctorName).text = "${userBundleRecord?.userTitle}${" "}${userBundleRecord?.firstName}${"  "}${userBundleRecord?.lastName}"
                view!!.findViewById<VoiceTextView>(R.id.tvMobileNo).text = userBundleRecord?.mobileNumber
                view!!.findViewById<VoiceTextView>(R.id.tvEmailId).text = userBundleRecord?.email
            } else if (mActivity is LoginRegistrationActivity) {
                view!!.findViewById<LinearLayout>(R.id.llUserIDVIew).visibility = View.GONE
                view!!.findViewById<VoiceTextView>(R.id.tvDoctorName).text = "${userBundleRecord?.userTitle}${" "}${userBundleRecord?.firstName}${"  "}${userBundleRecord?.lastName}"
                view!!.findViewById<VoiceTextView>(R.id.tvMobileNo).text = userBundleRecord?.mobileNumber
                view!!.findViewById<VoiceTextView>(R.id.tvEmailId).text = userBundleRecord?.email
            }
        }
        addHospitalRecordInAccountInfoPage()
    }

    /**
     * Rebuilds every row from the database on each call. removeAllViews runs first so that
     * repeated calls do not stack duplicate rows.
     */
    private fun addHospitalRecordInAccountInfoPage() {
        view!!.findViewById<LinearLayout>(R.id.llHotelOuter).removeAllViews()
        view!!.findViewById<LinearLayout>(R.id.llHotelOuter).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.llHotelOuter).visibility = View.VISIBLE

        val listHospital = appDatabase?.hospitalRecordDao()?.findAllHospitalRecordSync()
        // Requires the database and DAO to be present; a null list throws here.
        for (i in 0 until listHospital!!.size) {
            // Inflates with the container as parent but not attached, so the row gets that
            // parent's layout params and is added explicitly at the end of the loop.
            val hospitalRowView = LayoutInflater.from(activity).inflate(R.layout.row_hospital_view, view!!.findViewById<LinearLayout>(R.id.llHotelOuter), false)
            val tvHospitalName = hospitalRowView.findViewById<VoiceTextView>(R.id.tvHospitalName)
            val tvDepartName = hospitalRowView.findViewById<VoiceTextView>(R.id.tvDepartName)
            val tvHospitalAddress = hospitalRowView.findViewById<VoiceTextView>(R.id.tvHospitalAddress)
            val llHospitalParent = hospitalRowView.findViewById<LinearLayout>(R.id.llHospitalParent)
            val ivDeleteBtn = hospitalRowView.findViewById<LinearLayout>(R.id.ivDeleteBtn)
            val ivEditBtn = hospitalRowView.findViewById<LinearLayout>(R.id.ivEditBtn)
            val tvDepartmentNameTitle = hospitalRowView.findViewById<VoiceTextView>(R.id.tvDepartmentNameTitle)
            val tvHospitalAddressTitle = hospitalRowView.findViewById<VoiceTextView>(R.id.tvHospitalAddressTitle)
            // Rows here are read-only, so the edit and delete controls are hidden. The separate
            // title labels are also hidden because the labels are built into the styled text.
            ivEditBtn.visibility = View.GONE
            ivDeleteBtn.visibility = View.GONE
            tvDepartmentNameTitle.visibility = View.GONE
            tvHospitalAddressTitle.visibility = View.GONE

            llHospitalParent.setBackgroundResource(R.drawable.gray_transparent_border_rounded_corner)

            val hospitalDepartRecord = listHospital[i]
            val valueSTringDept = "DEPARTMENT : ${listHospital[i].hospitalDepartment}"
            // The range 0 to 12 is the length of the "DEPARTMENT :" prefix. That prefix is the
            // part passed to getSpannableString with the font string and yellow color.
            val departmentText: SpannableStringBuilder = CommonMethod.getSpannableString(mActivity, valueSTringDept, getString(R.string.encode_normal_medium), 0, 12, R.color.yellow_color)

            // Address parts are joined by commas without spaces, and any null part prints as
            // "null". The range 0 to 9 below is the length of "ADDRESS :".
            val valueSTringAddress = "ADDRESS : ${listHospital[i].address},${listHospital[i].hospitalCity},${listHospital[i].hospitalState},${listHospital[i].hospitalZip},${listHospital[i].hospitalCountry}"
            val addressText: SpannableStringBuilder = CommonMethod.getSpannableString(mActivity, valueSTringAddress, getString(R.string.encode_normal_medium), 0, 9, R.color.yellow_color)

            tvHospitalName?.text = hospitalDepartRecord?.hospitalName
            tvDepartName?.text = departmentText
            tvHospitalAddress?.text = addressText
            view!!.findViewById<LinearLayout>(R.id.llHotelOuter).addView(hospitalRowView)
        }
    }

    /**
     * The registration host always shows "next" and the confirm text. The home host shows "edit"
     * with a menu icon only in edit mode. Every other value, including update and null, gets a
     * back icon, the "update" label and the visible confirm text.
     */
    private fun setToolBar() {
        if (mActivity is LoginRegistrationActivity) {
            (mActivity as LoginRegistrationActivity).centerLogoTitleVisible(View.VISIBLE, getString(R.string.confirm_your_profile), View.GONE)
            view!!.findViewById<VoiceTextView>(R.id.tvBtnEdit).text = getString(R.string.next)
            view!!.findViewById<VoiceTextView>(R.id.vtvConfirmDetails).visibility = View.VISIBLE

        } else if (mActivity is HomeMainActivity) {
            if (userRequestTypeEditOrUpdate.equals(getString(R.string.edit), true)) {
                (mActivity as HomeMainActivity).setToolBarLeftIconText(R.drawable.list_menu, "", getString(R.string.menu), R.drawable.logout, getString(R.string.logout))
                (mActivity as HomeMainActivity).toolbarWithNameTitle(true, getString(R.string.account_information), true, true)
                view!!.findViewById<VoiceTextView>(R.id.tvTitleAccountInformation).text = getString(R.string.account_information)
                view!!.findViewById<VoiceTextView>(R.id.tvBtnEdit).text = getString(R.string.edit)
                view!!.findViewById<VoiceTextView>(R.id.vtvConfirmDetails).visibility = View.GONE

            } else {
                (mActivity as HomeMainActivity).setToolBarLeftIconText(R.drawable.back, "", getString(R.string.back), R.drawable.logout, getString(R.string.logout))
                (mActivity as HomeMainActivity).toolbarWithNameTitle(true, getString(R.string.confirm_your_profile), true, false)
                view!!.findViewById<VoiceTextView>(R.id.tvTitleAccountInformation).text = getString(R.string.confirm_your_profile)
                view!!.findViewById<VoiceTextView>(R.id.tvBtnEdit).text = getString(R.string.update)
                view!!.findViewById<VoiceTextView>(R.id.vtvConfirmDetails).visibility = View.VISIBLE
            }
        }
    }

    private fun clickListeners() {

        // Under the home host, edit mode opens ACCOUNT_REGISTRATION with the current record, and
        // update mode sends the update only when connected. Under the registration host, a press
        // always tries to register, with the same connectivity check.
        view!!.findViewById<LinearLayout>(R.id.llEditBtn).setOnClickListener {
            if (mActivity is HomeMainActivity) {
                val editBundle = Bundle()
                editBundle.putSerializable("USER_RECORD", userBundleRecord)
                if (userRequestTypeEditOrUpdate.equals(getString(R.string.edit), true)) {
                    (mActivity as HomeMainActivity).setDisplayFragment(EnumConstants.ACCOUNT_REGISTRATION.value, editBundle)
                } else if (userRequestTypeEditOrUpdate.equals(getString(R.string.update), true)) {
                    if (isNetworkConnected()) {
                        subUpdateRegistrationRecord()
                    } else {
                        Toast.makeText(mActivity, getString(R.string.please_check_your_connection), Toast.LENGTH_SHORT).show()
                    }
                }
            } else if (mActivity is LoginRegistrationActivity) {
                if (isNetworkConnected()) {
                    subUserRegistrationRecord()
                } else {
                    Toast.makeText(mActivity, getString(R.string.please_check_your_connection), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Builds the form fields for registration, including the password. Null record fields go in as
     * null values, and hospitalArray is sent as its toString() text; the reply arrives in
     * yourCommonResponse under NET_USER_REGISTRATION.
     */
    private fun subUserRegistrationRecord() {
        val hashMap: HashMap<String, String?> = hashMapOf()
        hashMap["auth_token"] = "YOUR_AUTH_TOKEN"
        hashMap["title"] = userBundleRecord?.userTitle
        hashMap["email"] = userBundleRecord?.email
        hashMap["first_name"] = userBundleRecord?.firstName
        hashMap["password"] = userBundleRecord?.passwordText
        hashMap["mobile_number"] = userBundleRecord?.mobileNumber
        hashMap["last_name"] = userBundleRecord?.lastName
        hashMap["hospitalAry"] = userBundleRecord?.hospitalArray.toString()
        mainPresenter.userRegistration(hashMap, EnumConstants.NET_USER_REGISTRATION.value)
    }

    /**
     * Differs from registration by leaving out the password, adding _method=PUT, and addressing
     * the user by the USER_ID stored in preferences. The reply arrives under NET_UPDATE_RECORD.
     */
    private fun subUpdateRegistrationRecord() {
        val hashMap: HashMap<String, String?> = hashMapOf()
        hashMap["auth_token"] = "YOUR_AUTH_TOKEN"
        hashMap["title"] = userBundleRecord?.userTitle
        hashMap["email"] = userBundleRecord?.email
        hashMap["first_name"] = userBundleRecord?.firstName
        hashMap["mobile_number"] = userBundleRecord?.mobileNumber
        hashMap["last_name"] = userBundleRecord?.lastName
        hashMap["_method"] = "PUT"
        hashMap["hospitalAry"] = userBundleRecord?.hospitalArray.toString()
        mainPresenter.updateRegistration(hashMap, sharedPreferences?.getUserRecord("USER_ID"), EnumConstants.NET_UPDATE_RECORD.value)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment has no activity. The cast to UserDetails below is non-null, so
        // arguments without a USER_RECORD entry throw TypeCastException.
        mActivity = activity!!
        appDatabase = AppDatabase.getInstance(activity)
        val restClient = RestClient.createSetup()
        val myNetworkCalls = MyNetworkCalls(restClient)
        mainPresenter = MainPresenter(myNetworkCalls, this)
        sharedPreferences = SharedPreferenceUtility(mActivity)

        arguments?.let {
            actionMode = it.getInt("ACTION_CHOOSE_TYPE")
            actionString = it.getString("ACTION_CHOOSE_STRING")
            userBundleRecord = it.getSerializable("USER_RECORD") as UserDetails
            userRequestTypeEditOrUpdate = it.getString("RECORD_TYPE")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_account_info_new_taro_update, container, false)
    }

    /**
     * Forwards the uri to the host only while a listener is attached; otherwise the call does
     * nothing.
     */
    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a context that does not implement the listener throws, so every host
        // activity must implement it.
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
         * Used as the log tag for the status-code messages.
         */
        val TAG = AccountInfoFragment::class.java.simpleName

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided arguments.
         *
         * @param bundle Arguments for the fragment.
         * @return A new instance of fragment AccountInfoFragment.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?) =
                AccountInfoFragment().apply {
                    // The bundle is stored as given. onCreate reads ACTION_CHOOSE_TYPE,
                    // ACTION_CHOOSE_STRING, USER_RECORD and RECORD_TYPE from it, and USER_RECORD
                    // must hold a UserDetails whenever a bundle is passed.
                    arguments = bundle
                }
    }
}
