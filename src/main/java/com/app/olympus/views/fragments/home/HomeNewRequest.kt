/*
 * Drives the screen where a user files a new service request: it loads the synced hospitals from
 * the local database, lets the user pick a hospital, one of its departments and optionally some
 * product categories, then asks for confirmation and sends the request through the presenter.
 * setUp relies on onCreate having already set the activity, database, presenter, action mode and
 * bundle. Choices are resolved by dialog position into lists kept in parallel. On a 200 reply,
 * yourCommonResponse adds the results to the shared bundle and switches to the confirmation
 * screen.
 */
package com.app.olympus.views.fragments.home

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.app.olympus.R
import com.app.olympus.database.AppDatabase
import com.app.olympus.database.HospitalRecord
import com.app.olympus.enums.EnumConstants
import com.app.olympus.models.requests.ProductCategoryModel
import com.app.olympus.models.requests.SendRequestModel
import com.app.olympus.network.MyNetworkCalls
import com.app.olympus.network.RestClient
import com.app.olympus.presenter.main.MainPresenter
import com.app.olympus.utils.SharedPreferenceUtility
import com.app.olympus.views.MainView
import com.app.olympus.views.activity.HomeMainActivity
import com.app.olympus.views.base.BaseFragment
import com.app.olympus.views.dialog.ProductCategorySelectionDialog
import com.app.olympus.widget.VoiceTextView
import kotlinx.android.synthetic.main.fragment_home_new_request.*

class HomeNewRequest : BaseFragment(), MainView {

    // Set in onCreate by casting the host activity, so the fragment only works inside
    // HomeMainActivity.
    private var mActivityHome: HomeMainActivity? = null
    private var actionString: String? = null
    // Read from the ACTION_CHOOSE_TYPE argument; 0 to 3 pick the remarks title, and only 1 shows
    // and sends the product category.
    private var actionMode: Int = 0
    private var listener: OnFragmentInteractionListener? = null
    private var sharedPreferencesUtility: SharedPreferenceUtility? = null
    private var appDatabase: AppDatabase? = null
    // Holds only server-synced records once getPreviousRecord ends, in the same order as
    // hospitalNameArray, so a dialog position indexes both.
    private var hospitalRecordList: List<HospitalRecord>? = null
    private var hospitalNameArray: ArrayList<String>? = null
    private var mainPresenter: MainPresenter? = null
    // Either the fragment's own arguments bundle or a new one, so values put here travel on to the
    // confirmation screen.
    var bundle: Bundle? = null
    private var selectedDepartmentName: String? = null
    private var departmentNameArray: ArrayList<String>? = null
    // Kept in step with departmentNameArray: the same index gives a department's name and its id.
    private var departmentIdsArray: ArrayList<String>? = null
    private var selectedDepartmentId: String? = null
    private var selectedHospitalId: String? = null
    private var selectedHospitalName: String? = null

    // Handles the presenter's reply; only a send-request reply with status 200 leads anywhere, and
    // any other reply is ignored.
    override fun yourCommonResponse(objectModel: Any?, requestCode: Int) {

        if (requestCode == EnumConstants.NET_SEND_REQUEST.value) {
            val response = objectModel as SendRequestModel
            if (response.mStatusCode == 200) {
                val cvmId = response.mCvmId
                // The request number is the last slash-separated part of the id, so "X/Y/123"
                // gives "123", and an id with no slash is used whole.
                val strValues = cvmId.split("/")

                bundle?.putString("REQUEST_NUMBER", strValues[strValues.size - 1])
                bundle?.putString("SELECTED_HOSPITAL", selectedHospitalName)
                bundle?.putString("SELECTED_DEPARTMENT_VALUE", selectedDepartmentName)
                bundle?.putString("SELECTED_PRODUCT_CATEGORY", productCategory.text.toString())
                bundle?.putString("REMARKS", edtRemarks.text.toString())
                bundle?.putString("MESSAGE_TOP", response.messageTop.toString())
                bundle?.putString("MESSAGE_BOTTOM", response.messageBottom.toString())

                // The bundle given here now also holds the hospital, department, categories,
                // remarks and server messages.
                mActivityHome?.setDisplayFragment(EnumConstants.HOME_CONFIRMATION.value, bundle)
            }
        }
    }

    override fun setUp(view: View?) {
        mActivityHome!!.setToolBarLeftIconText(R.drawable.back, "", getString(R.string.back),R.drawable.img_100_yrs, "")
        mActivityHome!!.toolbarWithNameTitle(false, "", true, false)

        // Must run first, because the hospital dialog below reads the names array it builds.
        getPreviousRecord()

        bundle?.putString("ACTION_CHOOSE_STRING", actionString) // Pass the previous selected value

        tvServiceSelection.text = actionString

        llOuter.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                hideKeyboard()
                // Returning true consumes the touch, so tapping the background only closes the
                // keyboard.
                return true
            }
        })

        llBtnSend.setOnClickListener {
            // Validation runs before the dialog, so a request is sent only after both checks pass
            // and the user confirms.
            if (checkValid())
                showConfirmationMsg()
        }

        hospitalNameSelect.setOnClickListener {
            onCreateDialogSingleChoice(mActivityHome!!, "Select Hospital", it, hospitalNameArray).show()
        }

        daparmentCategory.setOnClickListener {
            // The department list is built when a hospital is picked, so before that there is
            // nothing to offer.
            if (hospitalNameSelect.text.isBlank()) {
                Toast.makeText(mActivityHome, getString(R.string.please_select_hospital), Toast.LENGTH_SHORT).show()
            } else {
                onCreateDialogSingleChoice(mActivityHome!!, "Select Department", it, departmentNameArray).show()
            }
        }

        productCategory.setOnClickListener {

            val budle = Bundle()

            val prArray = listOf("Capital Product", "Therapeutic Devices", "Other")
            val subArray = listOf("(Processor, Light Source, Monitor, Cautery, Scopes, etc)", "(EndoTherapy Devices, Endosurgery Devices etc)", "")

            // Earlier picks are sent back so the dialog can mark them; text such as "Other,"
            // splits into "Other" and a trailing empty string.
            if (productCategory.text.isNotEmpty()) {
                val tempList = ArrayList<String>()
                tempList.addAll(productCategory.text.toString().split(","))
                budle.putStringArrayList("PREVIOUS_SELECTION", tempList)
            }
            // A fresh list is built on every open, with all items unselected; the previous choice
            // travels only through PREVIOUS_SELECTION.
            budle.putSerializable("SELECTED_PRODUCT_CATEGORY", getProductCategoryList(prArray, subArray))

            val productCategorySelectionDialog = ProductCategorySelectionDialog.newInstance(budle)
            productCategorySelectionDialog.show(fragmentManager!!)

        }

    }

    // Pairs each title with the sub-description at the same index, so subArray must be at least as
    // long as prArray.
    private fun getProductCategoryList(prArray: List<String>, subArray: List<String>): ArrayList<ProductCategoryModel> {
        val list = ArrayList<ProductCategoryModel>()
        for (i in prArray.indices) {
            val model = ProductCategoryModel()
            model.shortName = prArray[i]
            model.subDescName = subArray[i]
            model.isSelected = false
            list.add(model)
        }
        return list
    }

    private fun showConfirmationMsg() {

        val alertDialog = AlertDialog.Builder(mActivityHome)
        alertDialog.setTitle(getString(R.string.request_confirmation))
                .setMessage(getString(R.string.please_check_your_details))
                .setPositiveButton(getString(R.string.yes)) { dialog, _ ->
                    dialog?.dismiss()

                    // Connectivity is checked only after the user taps yes; without it nothing is
                    // sent and a toast is shown.
                    if (isNetworkConnected()) {
                        sendUserRequest()
                    } else {
                        Toast.makeText(mActivityHome, getString(R.string.please_check_your_connection), Toast.LENGTH_SHORT).show()
                    }
                }
                .setNegativeButton(R.string.no) { dialog, _ -> dialog?.dismiss() }
                .create().show()
    }

    // Builds a plain list dialog whose tap handler works out from the target view's id whether a
    // hospital or a department was chosen.
    fun onCreateDialogSingleChoice(context: Context, titleText: String, textView: View, choiceItems: List<String>?): Dialog {
        val builder = android.support.v7.app.AlertDialog.Builder(context)

        builder.setItems(choiceItems?.toTypedArray()) { dialog, which ->
            val selectedText = choiceItems?.get(which)
            try {
                // Picking a hospital clears any earlier department, since the old department may
                // not belong to the new hospital.
                if (textView.id == hospitalNameSelect.id) {
                    (textView as VoiceTextView).text = selectedText

                    daparmentCategory.text = ""
                    departmentNameArray = ArrayList()
                    // Works only because the names shown came from the same filtered records in
                    // the same order, so which points at the matching record.
                    val selectedHospite = hospitalRecordList?.get(which)

                    selectedHospitalId = selectedHospite?.hospitalId.toString()
                    selectedHospitalName = selectedHospite?.hospitalName.toString()

                    // Department names and ids are stored as comma separated lists, possibly with a trailing comma
                    val dept = selectedHospite?.hospitalDepartment
                    // Removing one trailing comma first keeps the split from leaving an empty last
                    // item: "Cardio,Neuro," becomes Cardio and Neuro.
                    val repStrDept = dept?.replace(",$".toRegex(), "")
                    val strDept = repStrDept?.split(",")

                    val deptIds = selectedHospite?.hospitalDepartmentsIds
                    val repStrId = deptIds?.replace(",$".toRegex(), "")
                    val strIds = repStrId?.split(",")

                    departmentNameArray = strDept?.toCollection(ArrayList())
                    departmentIdsArray = strIds?.toCollection(ArrayList())

                } else if (textView.id == daparmentCategory.id) {
                    (textView as VoiceTextView).text = selectedText
                    // The same position picks both the id and the name, which relies on the two
                    // stored lists having matching lengths and order.
                    selectedDepartmentId = departmentIdsArray?.get(which)
                    selectedDepartmentName = departmentNameArray?.get(which)
                }
            } catch (e: Exception) {

            }
            // The dialog closes on every tap, including one whose handling threw and was caught
            // above.
            dialog.dismiss()
        }
        builder.setTitle(titleText)
                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }

        return builder.create()
    }

    private fun sendUserRequest() {

        val map = HashMap<String, String?>()
        map["auth_token"] = "YOUR_AUTH_TOKEN"
        // For the "others" action the chosen service category becomes the request type itself,
        // with an empty sub type; otherwise the action is the type and the category becomes the
        // sub type.
        if (actionString.equals(getString(R.string.others), ignoreCase = true)) {
            map["request_type"] = bundle?.getString("SERVICE_CAT_SELECTION")?.toLowerCase()
            map["sub_type"] = ""
        } else {
            map["request_type"] = actionString?.toLowerCase()
            map["sub_type"] = bundle?.getString("SERVICE_CAT_SELECTION")
        }
        // Set the User Id
        map["customer_id"] = sharedPreferencesUtility?.getUserRecord("USER_ID")
        // Stay null until a hospital and department have been picked; checkValid only checks the
        // shown text.
        map["hospital_id"] = selectedHospitalId
        map["dept_id"] = selectedDepartmentId

        if (actionMode == 1) { // Only Needed in Product Category
            // Sent as shown, so a value built by productCategorySelected ends with a comma.
            map["product_category"] = productCategory.text.toString()
        }

        map["remarks"] = edtRemarks.text.toString()

        // The reply comes back through yourCommonResponse with this same request code.
        mainPresenter?.sendRequest(map, EnumConstants.NET_SEND_REQUEST.value)

    }

    // Checks the hospital first and stops at the first empty field, so only one toast shows at a
    // time.
    private fun checkValid(): Boolean {

        if (hospitalNameSelect.text.isBlank()) {
            Toast.makeText(mActivityHome, getString(R.string.please_select_hospital), Toast.LENGTH_SHORT).show()
            hospitalNameSelect.requestFocus()
            return false
        } else if (daparmentCategory.text.isBlank()) {
            Toast.makeText(mActivityHome, getString(R.string.please_select_department), Toast.LENGTH_SHORT).show()
            daparmentCategory.requestFocus()
            return false
        }
        return true
    }

    private fun getPreviousRecord() {
        // Loaded synchronously on the calling thread.
        hospitalRecordList = appDatabase?.hospitalRecordDao()?.findAllHospitalRecordSync()
        hospitalNameArray = ArrayList()
        for (hospitalRecord in hospitalRecordList!!) {
            // Only synced hospitals are offered; unsynced ones are deleted from the database while
            // the list is being read.
            if (hospitalRecord.isRecordSynWithServer) {
                hospitalNameArray?.add(hospitalRecord.hospitalName)
            } else {
                // delete these entry
                appDatabase?.hospitalRecordDao()?.deleteHosital(hospitalRecord)

            }
        }
        // The list keeps the offered hospitals alone, in the order of their names.
        hospitalRecordList = hospitalRecordList?.filter { it.isRecordSynWithServer }

        // According to Action set the Text
        when (actionMode) {
            // Any mode other than these four leaves the title from the layout unchanged.
            0 // Only Send Request
            -> tvRemarksTitle.text = getString(R.string.remarks_)
            1 // Only show The Product Category
            -> {
                tvRemarksTitle.text = getString(R.string.requirement)
                llProductCategory.visibility = View.VISIBLE
            }
            // Modes 2 and 3 share one title, and neither shows the product category row.
            2 -> tvRemarksTitle.text = getString(R.string.request_and_requirement_)
            3 -> tvRemarksTitle.text = getString(R.string.request_and_requirement_)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivityHome = activity as HomeMainActivity
        sharedPreferencesUtility = SharedPreferenceUtility(mActivityHome)
        appDatabase = AppDatabase.getInstance(activity)

        // instance of presenter
        val networkServiceCallBacker = RestClient.createSetup()
        // The presenter reports back to this fragment through the MainView callback.
        this.mainPresenter = MainPresenter(MyNetworkCalls(networkServiceCallBacker), this)

        if (arguments != null) {
            actionMode = arguments!!.getInt("ACTION_CHOOSE_TYPE")
            actionString = arguments!!.getString("ACTION_CHOOSE_STRING")
            // Without arguments a new empty bundle is used, so the later puts and gets still work,
            // with the action values left at their defaults.
            bundle = arguments
        } else {
            bundle = Bundle()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_new_request, container, false)
    }

    fun onButtonPressed(uri: Uri) {
        if (listener != null) {
            listener!!.onFragmentInteraction(uri)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // The host must implement the listener interface, or attaching fails at once.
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
        @JvmStatic
        fun newInstance(budle: Bundle?): HomeNewRequest {
            val fragment = HomeNewRequest()
            val args = budle
            fragment.arguments = args
            return fragment
        }
    }

    // Called with the categories picked in the product dialog; each name is followed by a comma,
    // so two picks give "Capital Product,Other," and an empty list clears the field.
    fun productCategorySelected(listProductCategory: ArrayList<ProductCategoryModel>) {

        var str = ""
        for (i in listProductCategory.indices) {
            str += "${listProductCategory[i].shortName},"
        }
        productCategory.text = str
    }
}
