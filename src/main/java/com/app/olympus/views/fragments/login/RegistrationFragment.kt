/*
 * Collects a user's sign-up or profile-edit details, validates them and passes them on as a
 * UserDetails bundle to the host activity's next screen. The fragment behaves according to its
 * host. Under LoginRegistrationActivity it is a fresh sign-up with password and terms checks.
 * Under HomeMainActivity it pre-fills the form from the passed UserDetails and hides the password
 * and terms sections. Hospitals live in the local database: AddHospital adds or edits them, and
 * each return rebuilds the row list and the JSON array sent with the user record. setUp needs the
 * view to exist, because every step reaches widgets through requireView.
 */
package com.app.olympus.views.fragments.login

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.app.olympus.R
import com.app.olympus.database.AppDatabase
import com.app.olympus.database.HospitalRecord
import com.app.olympus.enums.EnumConstants
import com.app.olympus.models.account.UserDetails
import com.app.olympus.utils.CommonMethod
import com.app.olympus.utils.SharedPreferenceUtility
import com.app.olympus.views.activity.AddHospital
import com.app.olympus.views.activity.HomeMainActivity
import com.app.olympus.views.activity.LoginRegistrationActivity
import com.app.olympus.views.base.BaseFragment
import com.app.olympus.widget.VoiceEditText
import com.app.olympus.widget.VoiceTextView
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Its state is the host context captured in onCreate, the arguments bundle, and the hospital JSON
 * and flags that addHospitalRecordInRegistration rebuilds from the database on each call.
 */
class RegistrationFragment : BaseFragment() {

    private var listener: OnFragmentInteractionListener? = null
    private var mActivity: Context? = null
    private var sharedPreferenceUtility: SharedPreferenceUtility? = null
    /**
     * Set when a listed hospital is unsynced and has a non-zero id, and reset to false at the
     * start of every rebuild, so it reflects only the latest database read.
     */
    var isHospitalEdit: Boolean = false
    /**
     * Holds one JSON object per hospital row currently shown; it is serialised into
     * UserDetails.hospitalArray on submit.
     */
    private var hospitalJsonArray: JsonArray? = null
    private var appDatabase: AppDatabase? = null
    private var actionMode: Int = 0
    private var actionString: String? = null
    private var userBundleRecord: UserDetails? = null
    /**
     * Holds the name of the last unsynced hospital with a non-zero id found during a rebuild. The
     * exit confirmation message quotes it, and it is empty when no hospital qualifies.
     */
    private var hospitalName: String = ""

    /**
     * initView opens the database and fills the form before the listeners are attached.
     */
    override fun setUp(view: View?) {
        initView()
        clickListeners()
    }

    private fun initView() {
        // Every later database use goes through safe calls on this field.
        appDatabase = AppDatabase.getInstance(activity)
        previousRecordUpdate()
    }

    /**
     * Sets the host toolbar and, in profile-edit mode, copies the passed UserDetails into the
     * form. It branches on the host's type, and any other host type gets neither branch.
     */
    private fun previousRecordUpdate() {
        if (mActivity is LoginRegistrationActivity) {
            (mActivity as LoginRegistrationActivity).centerLogoTitleVisible(
                View.GONE,
                getString(R.string.registration),
                View.VISIBLE
            )
        } else if (mActivity is HomeMainActivity) {
            (mActivity as HomeMainActivity).setToolBarLeftIconText(
                R.drawable.back,
                "",
                getString(R.string.left),
                R.drawable.img_100_yrs,
                ""
            )
            (mActivity as HomeMainActivity).toolbarWithNameTitle(
                true,
                getString(R.string.account_information),
                true, false
            )
            // Only when a user record arrived in the arguments. The password, confirm-password and
            // terms sections are hidden here, which matches checkValid skipping those checks for
            // this host.
            if (userBundleRecord != null) {
                requireView().findViewById<LinearLayout>(R.id.llPasswordSection).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.llPasswordConfirmSection).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.llTermsAndCondition).visibility =
                    View.GONE
                requireView().findViewById<VoiceEditText>(R.id.edtMail)
                    .setText(userBundleRecord?.email)
                // Confirm email is prefilled with the same address, so the case-insensitive
                // equality check in checkValid passes without retyping.
                requireView().findViewById<VoiceEditText>(R.id.edtConfirmMail)
                    .setText(userBundleRecord?.email)
                requireView().findViewById<VoiceTextView>(R.id.tvTitleSelection)
                    .setText(userBundleRecord?.userTitle)
                requireView().findViewById<VoiceEditText>(R.id.edtFirstName)
                    .setText(userBundleRecord?.firstName)
                val mobileNumber = userBundleRecord?.mobileNumber
                if (mobileNumber != null) {
                    val voiceEditText = requireView().findViewById<VoiceEditText>(R.id.edtMobile)
                    // A stored number containing a plus has its first three characters dropped
                    // before display, because the country code sits in its own view; for example
                    // +491234567890 shows as 1234567890. Numbers without a plus are shown whole.
                    if (mobileNumber.contains("+")) {
                        voiceEditText.setText(mobileNumber.substring(3))
                    } else {
                        voiceEditText.setText(mobileNumber)
                    }
                }
                requireView().findViewById<VoiceEditText>(R.id.edtLastName)
                    .setText(userBundleRecord?.lastName)
                // Builds the hospital rows from the database, so an existing profile opens with
                // its hospitals listed.
                addHospitalRecordInRegistration()
            }
            // Runs for any HomeMainActivity host, with or without a user record.
            requireView().findViewById<VoiceTextView>(R.id.tvServiceSelection)
                .setText(getString(R.string.edit_your_profile))
        }
    }

    private fun clickListeners() {
        requireView().findViewById<LinearLayout>(R.id.tvAddHospitals).setOnClickListener {
            val intent = Intent(mActivity, AddHospital::class.java)
            intent.putExtra("IS_EDIT_HOSPITAL", false)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            // Request code 401 is shared with the edit path. onActivityResult does not check it,
            // so any return rebuilds the hospital list.
            startActivityForResult(intent, 401)
        }
        // Returning true consumes the touch, so tapping the background hides the keyboard and the
        // event goes no further.
        requireView().findViewById<LinearLayout>(R.id.llRegistrationVIew).setOnTouchListener { _, _ ->
            hideKeyboard()
            true
        }
        requireView().findViewById<VoiceTextView>(R.id.tvHospitalClickHere).setOnClickListener {
            val intent = Intent(mActivity, AddHospital::class.java)
            intent.putExtra("IS_EDIT_HOSPITAL", false)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivityForResult(intent, 401)
        }
        requireView().findViewById<VoiceTextView>(R.id.termBoxTExt).setOnClickListener {
            // Opens the terms document through an ACTION_VIEW intent, handled by whichever app
            // accepts the web address.
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse("http://drive.google.com/viewerng/viewer?embedded=true&url=https://www.terms-portal.example/termsandconditions.pdf");
            startActivity(i);
        }
        requireView().findViewById<LinearLayout>(R.id.btnRegister).setOnClickListener {
            sendToNextScreenRecord()
        }
        requireView().findViewById<VoiceTextView>(R.id.tvTitleSelection).setOnClickListener {
            // The options come from the gender_selection array, and the clicked title view is
            // handed to the dialog helper.
            val genderList = resources.getStringArray(R.array.gender_selection).asList()
            CommonMethod.onCreateDialogSingleChoice(
                mActivity!!,
                getString(R.string.select_title),
                it,
                genderList
            ).show()
        }
    }

    /**
     * Builds the UserDetails from the form only after checkValid passes, then routes it by host.
     * During sign-up a submit-type bundle goes to the account info screen; inside HomeMainActivity
     * an update-type bundle goes to the account info fragment.
     */
    private fun sendToNextScreenRecord() {
        if (checkValid()) {
            val bundle = Bundle()
            val userDetails = UserDetails()
            userDetails.email = requireView().findViewById<VoiceEditText>(R.id.edtMail).text.toString()
            userDetails.userTitle =
                requireView().findViewById<VoiceTextView>(R.id.tvTitleSelection).text.toString()
            userDetails.firstName =
                requireView().findViewById<VoiceEditText>(R.id.edtFirstName).text.toString()
            // In edit mode the password fields are hidden and unfilled, so this takes whatever
            // text they hold, possibly empty.
            userDetails.passwordText = requireView().findViewById<VoiceEditText>(R.id.edtPassword).text.toString()
            // Joins the country code text and the local digits with no separator, matching the
            // string the phone check validated.
            userDetails.mobileNumber =
                requireView().findViewById<TextView>(R.id.tvNumberCountryCode).text.toString() +
                        requireView().findViewById<VoiceEditText>(R.id.edtMobile).text.toString()
            userDetails.lastName =requireView().findViewById<VoiceEditText>(R.id.edtLastName).text.toString()
            // The array is non-null here, because checkValid requires at least one hospital row
            // and rows are only added after the array is created.
            userDetails.hospitalArray = "$hospitalJsonArray"
            bundle.putSerializable("USER_RECORD", userDetails)
            // For any other host type the bundle is built but not sent anywhere.
            when (mActivity) {
                is LoginRegistrationActivity -> {
                    bundle.putString("RECORD_TYPE", getString(R.string.submit))
                    (mActivity as LoginRegistrationActivity).showAccountInfoFragment(bundle)
                }
                is HomeMainActivity -> {
                    bundle.putString("RECORD_TYPE", getString(R.string.update))
                    (mActivity as HomeMainActivity).setDisplayFragment(
                        EnumConstants.ACCOUNT_INFO_FRAGMENT.value,
                        bundle
                    )
                }
            }
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing a toast and focusing
     * that field. It returns true only when every check for the current host passes.
     */
    private fun checkValid(): Boolean {

        if (requireView().findViewById<VoiceTextView>(R.id.tvTitleSelection).text.isNullOrBlank()) {
            Toast.makeText(
                mActivity,
                getString(R.string.please_choose_name_title),
                Toast.LENGTH_SHORT
            ).show()
            requireView().findViewById<VoiceTextView>(R.id.tvTitleSelection).requestFocus()
        } else if (requireView().findViewById<VoiceEditText>(R.id.edtFirstName).text.isNullOrBlank()) {
            Toast.makeText(mActivity, getString(R.string.please_enter_first_name), Toast.LENGTH_SHORT)
                .show()
            requireView().findViewById<VoiceEditText>(R.id.edtFirstName).requestFocus()
        } else if (!"${requireView().findViewById<TextView>(R.id.tvNumberCountryCode).text}${requireView().findViewById<VoiceEditText>(R.id.edtMobile).text}".matches(
                "^((\\+)|(00))[0-9]{12}$".toRegex()
            )
        ) {
            // Reached when the country code plus local digits do not match a leading + or 00
            // followed by exactly 12 digits. For example, +49 with 1234567890 gives +491234567890
            // and passes, and 0049 with the same digits also passes; +49 with 123 fails.
            Toast.makeText(mActivity, getString(R.string.please_enter_contact), Toast.LENGTH_SHORT)
                .show()
            requireView().findViewById<VoiceEditText>(R.id.edtMobile).requestFocus()
        } else if (!CommonMethod.isValidEmail(requireView().findViewById<VoiceEditText>(R.id.edtMail).text.toString())) {
            // Only the email's format is checked here; matching against the confirm field comes
            // two checks later.
            Toast.makeText(mActivity, getString(R.string.please_enter_email), Toast.LENGTH_SHORT)
                .show()
            requireView().findViewById<VoiceEditText>(R.id.edtMail).requestFocus()
        } else if (!CommonMethod.isValidEmail(requireView().findViewById<VoiceEditText>(R.id.edtConfirmMail).text.toString())) {
            Toast.makeText(
                mActivity,
                getString(R.string.please_enter_confirm_email),
                Toast.LENGTH_SHORT
            ).show()
            requireView().findViewById<VoiceEditText>(R.id.edtConfirmMail).requestFocus()
        } else if (!requireView().findViewById<VoiceEditText>(R.id.edtConfirmMail).text.toString()
                .equals(
                    requireView().findViewById<VoiceEditText>(R.id.edtMail).text.toString(),
                    ignoreCase = true
                )
        ) {
            Toast.makeText(
                mActivity,
                getString(R.string.please_enter_correct_email),
                Toast.LENGTH_SHORT
            ).show()
            requireView().findViewById<VoiceEditText>(R.id.edtMail).requestFocus()
        } else if (requireView().findViewById<LinearLayout>(R.id.llAddedHotels).childCount == 0) {
            Toast.makeText(
                mActivity,
                getString(R.string.please_add_atleast_one_hospital),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            // Only the sign-up host checks password and terms; a HomeMainActivity host reaches the
            // outer else and returns true.
            if (mActivity is LoginRegistrationActivity) {
                if (requireView().findViewById<VoiceEditText>(R.id.edtPassword).text.isNullOrBlank()) {
                    Toast.makeText(
                        mActivity,
                        getString(R.string.please_enter_password),
                        Toast.LENGTH_SHORT
                    ).show()
                    requireView().findViewById<VoiceEditText>(R.id.edtPassword).requestFocus()
                } else if (requireView().findViewById<VoiceEditText>(R.id.edtConfirmPassword).text.isNullOrBlank()) {
                    Toast.makeText(
                        mActivity,
                        getString(R.string.please_enter_confirm_password),
                        Toast.LENGTH_SHORT
                    ).show()
                    requireView().findViewById<VoiceEditText>(R.id.edtConfirmPassword).requestFocus()
                } else if (requireView().findViewById<VoiceEditText>(R.id.edtPassword).text.toString() != requireView().findViewById<VoiceEditText>(
                        R.id.edtConfirmPassword
                    ).text.toString()
                ) {
                    // Mismatched passwords reuse the confirm-password message and move focus to
                    // the first password field. The comparison is exact and case-sensitive.
                    Toast.makeText(
                        mActivity,
                        getString(R.string.please_enter_confirm_password),
                        Toast.LENGTH_SHORT
                    ).show()
                    requireView().findViewById<VoiceEditText>(R.id.edtPassword).requestFocus()
                } else if (!requireView().findViewById<CheckBox>(R.id.cbTermsBox).isChecked) {
                    Toast.makeText(
                        mActivity,
                        getString(R.string.please_accept_term_contion),
                        Toast.LENGTH_SHORT
                    ).show()
                    requireView().findViewById<CheckBox>(R.id.cbTermsBox).requestFocus()
                } else {
                    return true
                }
            } else {
                return true
            }
        }
        // Every branch that showed a toast falls through to here.
        return false
    }

    /**
     * requestCode, resultCode and data are not read, so every return, including a cancelled
     * AddHospital, rereads the database and rebuilds the list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        addHospitalRecordInRegistration()
    }

    /**
     * Rebuilds the hospital rows, the JSON array and the unsynced-edit flags from the local
     * database in one pass. Nothing changes if the DAO yields null. An empty list shows the
     * add-hospital prompt and hides the list sections.
     */
    @SuppressLint("SetTextI18n")
    private fun addHospitalRecordInRegistration() {
        appDatabase?.hospitalRecordDao()?.findAllHospitalRecordSync()?.let { hospitalList ->
            requireView().findViewById<LinearLayout>(R.id.llAddedHotels).removeAllViews()
            hospitalJsonArray = JsonArray()
            isHospitalEdit = false
            hospitalName = ""
            requireView().findViewById<LinearLayout>(R.id.llAddHospitalViewSection).visibility =
                if (hospitalList.isEmpty()) View.VISIBLE else View.GONE
            requireView().findViewById<LinearLayout>(R.id.llAddHospitalview).visibility =
                if (hospitalList.isEmpty()) View.GONE else View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llAddedHotels).visibility =
                if (hospitalList.isEmpty()) View.GONE else View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llHotelOuter).visibility =
                if (hospitalList.isEmpty()) View.GONE else View.VISIBLE
            for (i in hospitalList.indices) {
                val jsonObject = JsonObject()
                val recordHospital: HospitalRecord = hospitalList[i]
                // An unsynced record with a non-zero id sets the edit flag and records its name;
                // unsynced records with id zero leave both alone. If several qualify, the last
                // one's name is kept.
                if (!recordHospital.isRecordSynWithServer) {
                    if (recordHospital != null && recordHospital.hospitalId.toInt() == 0) {
                    } else {
                        isHospitalEdit = true
                        hospitalName = "${recordHospital.hospitalName}"
                    }
                }
                // Inflated with the list as parent for layout params but not attached, so addView
                // below decides placement.
                val hospitalRowView = LayoutInflater.from(activity).inflate(
                    R.layout.row_hospital_view,
                    requireView().findViewById<LinearLayout>(R.id.llAddedHotels),
                    false
                )
                val ivEditBtn: LinearLayout = hospitalRowView.findViewById(R.id.ivEditBtn)
                val ivDeleteBtn: LinearLayout = hospitalRowView.findViewById(R.id.ivDeleteBtn)
                val tvHospitalName: VoiceTextView? = hospitalRowView.findViewById(R.id.tvHospitalName)
                val tvHospitalDepartment: VoiceTextView? =
                    hospitalRowView.findViewById(R.id.tvHospitalDepartment)
                val tvHospitalAddress: VoiceTextView? =
                    hospitalRowView.findViewById(R.id.tvHospitalAddress)
                // Each row's listeners capture that row's own record, so delete and edit act on
                // that hospital.
                ivDeleteBtn.setOnClickListener {
                    showDeleteDialog(recordHospital)
                }
                ivEditBtn.setOnClickListener {
                    showEditDialog(recordHospital)
                }
                tvHospitalName?.text = recordHospital.hospitalName
                tvHospitalDepartment?.text =
                    recordHospital.hospitalDepartment
                // Joins the address parts with commas and no spaces, as in
                // street,city,state,zip,country.
                tvHospitalAddress?.text =
                    recordHospital.address + "," +
                            recordHospital.hospitalCity + "," +
                            recordHospital.hospitalState + "," +
                            recordHospital.hospitalZip + "," +
                            recordHospital.hospitalCountry
                if (recordHospital != null && recordHospital.hospitalId.toInt() == 0) {
                } else {
                    // Only non-zero ids are written; an id of zero leaves the id key out of the
                    // object.
                    jsonObject.addProperty("id", recordHospital.hospitalId)
                }
                jsonObject.addProperty("hospital_name", recordHospital.hospitalName)
                jsonObject.addProperty("address", recordHospital.address)
                jsonObject.addProperty("city", recordHospital.hospitalCity)
                // Departments go under dept_id as the record's ids value, not as the department
                // text shown in the row.
                jsonObject.addProperty("dept_id", recordHospital.hospitalDepartmentsIds)
                jsonObject.addProperty("zip", recordHospital.hospitalZip)
                jsonObject.addProperty("state", recordHospital.hospitalState)
                jsonObject.addProperty("country", recordHospital.hospitalCountry)
                hospitalJsonArray?.add(jsonObject)
                requireView().findViewById<LinearLayout>(R.id.llAddedHotels)
                    .addView(hospitalRowView)
            }
        }
    }

    /**
     * Asks before deleting. On yes the record is removed and the list rebuilt; on no nothing
     * changes.
     */
    private fun showDeleteDialog(
        recordHospital: HospitalRecord
    ) {
        val builder = AlertDialog.Builder(mActivity)
        builder.setTitle(getString(R.string.delete_hospital))
        builder.setMessage(getString(R.string.are_you_sure_want_to_delete))
        builder.setPositiveButton(getString(R.string.yes)) { dialogView: DialogInterface?, _: Int ->
            dialogView?.dismiss()
            // The record is removed from the database before the list is rebuilt, so the rows
            // and the JSON sent on register both mirror the reduced list.
            appDatabase?.hospitalRecordDao()?.deleteHosital(recordHospital)
            addHospitalRecordInRegistration()
        }.setNegativeButton(R.string.no) { dialogView: DialogInterface?, _: Int ->
            dialogView?.dismiss()
        }.create().show()
    }

    /**
     * Exit prompt that names hospitalName, which shows a blank when there is no pending edit. On
     * yes every unsynced hospital is deleted from the database, and then the fragment manager's
     * back stack is popped.
     */
    fun showConfirmDialog() {
        val builder = AlertDialog.Builder(mActivity)
        builder.setTitle("Alert")
        builder.setMessage("Are you sure want to exit without saving $hospitalName hospital")
        builder.setPositiveButton(getString(R.string.yes)) { dialogView: DialogInterface?, i: Int ->
            removeHospitalThatAreNotSyncYet()
            dialogView?.dismiss()
            fragmentManager?.popBackStack()
        }.setNegativeButton(R.string.no) { dialogView: DialogInterface?, _: Int ->
            dialogView?.dismiss()
        }.create().show()
    }

    /**
     * Deletes each hospital whose isRecordSynWithServer is false, whatever its id, and keeps
     * synced ones. It does not rebuild the rows.
     */
    private fun removeHospitalThatAreNotSyncYet() {
        appDatabase?.hospitalRecordDao()?.findAllHospitalRecordSync()?.let { hospitalList ->
            for (hospital in hospitalList) {
                if (!hospital.isRecordSynWithServer) {
                    appDatabase?.hospitalRecordDao()?.deleteHosital(hospital)
                }
            }
        }
    }

    /**
     * Confirms before editing. On yes AddHospital opens in edit mode with the record as an extra,
     * and onActivityResult rebuilds the list on return.
     */
    private fun showEditDialog(recordHospital: HospitalRecord) {
        val builder = AlertDialog.Builder(mActivity)
        builder.setTitle(getString(R.string.edit_hospital))
        builder.setMessage(getString(R.string.do_you_want_to_edit))
        builder.setPositiveButton(getString(R.string.yes)) { _: DialogInterface?, _: Int ->
            val intent = Intent(mActivity, AddHospital::class.java)
            intent.putExtra("IS_EDIT_HOSPITAL", true)
            // putExtra with a record compiles only because HospitalRecord is Serializable or
            // Parcelable.
            intent.putExtra("HOSPITAL_RECORD", recordHospital)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivityForResult(intent, 401)
        }.setNegativeButton(R.string.no) { dialogView: DialogInterface?, _: Int ->
            dialogView?.dismiss()
        }.create().show()
    }

    /**
     * Captures the host activity and reads the arguments before any view work; setUp and every
     * dialog depend on mActivity being set here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity
        sharedPreferenceUtility = SharedPreferenceUtility(mActivity)
        // Arguments are optional. Without them, userBundleRecord stays null, and a
        // HomeMainActivity host only gets the toolbar and title set.
        arguments?.let { bundle ->
            actionMode = bundle.getInt("ACTION_CHOOSE_TYPE")
            actionString = bundle.getString("ACTION_CHOOSE_STRING")
            userBundleRecord = bundle.getSerializable("USER_RECORD") as UserDetails
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_registration, container, false)
    }

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    /**
     * Attaching to a host that does not implement OnFragmentInteractionListener throws a
     * RuntimeException, so any host must implement it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Clearing the listener on detach turns onButtonPressed into a no-op until the fragment is
     * attached again.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnFragmentInteractionListener {

        fun onFragmentInteraction(uri: Uri)
    }

    companion object {

        /**
         * The class's simple name, usable as a fragment tag.
         */
        val TAG: String = RegistrationFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(budle: Bundle?): RegistrationFragment {
            val fragment = RegistrationFragment()
            fragment.arguments = budle
            return fragment
        }
    }
}
