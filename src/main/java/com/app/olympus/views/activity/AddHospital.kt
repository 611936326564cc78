/*
 * Activity screen that adds a new hospital record or edits one passed in through the intent, then
 * saves it to the local AppDatabase. Setup reads the edit flag and record from the intent, fills
 * the fields in edit mode, and asks the presenter for the department list, which comes back
 * through yourCommonResponse and is kept for the department dialog. The dialog reports picks
 * through onDepartmentSelection as comma-joined strings, and country picks through onItemClick
 * show or hide the free-text country row. Register validates, copies the fields into the record,
 * then updates it or inserts it (capped at five) and returns result 401.
 */
package com.app.olympus.views.activity

import android.app.AlertDialog
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Toast
import com.app.olympus.ChoiceItemSelectedListener
import com.app.olympus.R
import com.app.olympus.database.AppDatabase
import com.app.olympus.database.HospitalRecord
import com.app.olympus.enums.EnumConstants
import com.app.olympus.models.hospital.DepartmentModel
import com.app.olympus.network.MyNetworkCalls
import com.app.olympus.network.RestClient
import com.app.olympus.presenter.main.MainPresenter
import com.app.olympus.utils.CommonMethod
import com.app.olympus.views.MainView
import com.app.olympus.views.base.BaseActivity
import com.app.olympus.views.dialog.DepartmentsDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.android.synthetic.main.actvity_layout_addhospital.*

class AddHospital : BaseActivity(), DepartmentsDialog.OnDialogInteraction, ChoiceItemSelectedListener, MainView {

    // Set in initView and read only by the register click handler when saving.
    var appDatabase: AppDatabase? = null


    // Built in initView with this activity as its view, so network results return through
    // yourCommonResponse.
    private var mainPresenter: MainPresenter? = null

    // Stays null until the department request answers; it is put into the dialog bundle as is, so
    // opening the dialog before then passes null.
    var departmentModel: ArrayList<DepartmentModel>? = null

    // Only the department request code is handled; a null result leaves any earlier list in place,
    // and the cast is unchecked.
    override fun yourCommonResponse(objectModel: Any?, requestCode: Int) {

        if (requestCode == EnumConstants.NET_HOSPITAL_DEPARTMENT.value) {
            if (objectModel != null) {
                departmentModel = objectModel as java.util.ArrayList<DepartmentModel>?
            }
        }
    }

    // Comma-joined department names and ids from the dialog with the trailing comma removed; the
    // ids are saved on register, and the names are sent back to the dialog as the preselection.
    private var selectedDepartmentWithTitle = ""
    private var selectedDepartmentIdsSelection = ""
    private var recordHospital: HospitalRecord? = null

    // Only taps from the country view act: "others" (any case) shows the free-text row and focuses
    // it, and any other choice hides it. checkValid uses this row's visibility to decide whether
    // the free-text name is required.
    override fun onItemClick(view: View, text: String, position: Int) {

        if (view.id == tvCountrySelection.id) {
            if (text.equals(getString(R.string.others),true)) {
                rlOtherCountryName.visibility = View.VISIBLE
                otherCountryName.requestFocus()
            } else {
                rlOtherCountryName.visibility = View.GONE
                otherCountryName.clearFocus()
            }

        }
    }

    // Read with !! in several places, so setUp must have run initView before any click handler
    // fires.
    private var isHospitalEdit: Boolean? = null
    // Each replace strips one trailing comma, e.g. "Cardiology,Neurology," becomes
    // "Cardiology,Neurology".
    override fun onDepartmentSelection(resultString: String, selectedDepartmentIds: String, selectedDepartmentNames: String) {
        tvDepartmentSelect.text = resultString.replace(",$".toRegex(), "")
        selectedDepartmentWithTitle = selectedDepartmentNames.replace(",$".toRegex(), "")
        selectedDepartmentIdsSelection = selectedDepartmentIds.replace(",$".toRegex(), "")
    }


    // initView must come first because getDepartments uses mainPresenter and the click handlers
    // read isHospitalEdit and mActivity.
    override fun setUp() {
        initView()
        getDepartments()

        setOnClickListener()
    }

    private fun getDepartments() {
        hideKeyboard()
        // With no connection only a toast is shown; departmentModel stays null and nothing retries
        // the request.
        if (isNetworkConnected()) {
            mainPresenter?.hospitalDepartment(EnumConstants.NET_HOSPITAL_DEPARTMENT.value)
        } else {
            Toast.makeText(mActivity, getString(R.string.please_check_your_connection), Toast.LENGTH_SHORT).show()
        }

    }

    // Assigned in initView and used as the context for toasts, dialogs and resources; reading it
    // earlier throws.
    lateinit var mActivity: AddHospital
    private fun initView() {
        mActivity = this
        appDatabase = AppDatabase.getInstance(applicationContext)
        mainPresenter = MainPresenter(MyNetworkCalls(RestClient.createSetup()), this)
        isHospitalEdit = intent?.getBooleanExtra("IS_EDIT_HOSPITAL", false)
        recordHospital = intent?.getSerializableExtra("HOSPITAL_RECORD") as HospitalRecord?
        tvCountrySelection.setHintTextColor(ContextCompat.getColor((mActivity), R.color.yellow_color))
        tvStateSelection.setHintTextColor(ContextCompat.getColor((mActivity), R.color.yellow_color))
        tvCountrySelection.setHintTextColor(ContextCompat.getColor((mActivity), R.color.yellow_color))

        // In edit mode every field is filled from the passed record; in add mode only the header
        // changes.
        if (isHospitalEdit!!) {
            tvServiceHeader.text = getString(R.string.edit_hospital)
            etHospitalName.setText(recordHospital?.hospitalName)
            tvDepartmentSelect.text = recordHospital?.hospitalDepartment
            etAddress.setText(recordHospital?.address)
            etCity.setText(recordHospital?.hospitalCity)
            tvStateSelection.text = recordHospital?.hospitalState
            etZip.setText(recordHospital?.hospitalZip)
            tvCountrySelection.text = recordHospital?.hospitalCountry

            // This keeps the trailing comma from getPreviousHospitalSelectedItems, e.g.
            // "Cardiology,Neurology,". It is stripped again before splitting in the department
            // click handler. The ids are the record's own: hospDepArr is only set on records from
            // the server.
            selectedDepartmentWithTitle = getPreviousHospitalSelectedItems(recordHospital?.hospDepArr, "name")
            // Falls back to an empty string when the record has no stored ids.
            selectedDepartmentIdsSelection = recordHospital?.hospitalDepartmentsIds ?: ""
        } else {
            tvServiceHeader.text = getString(R.string.add_hospital)
        }

    }


    // Joins the given key of every department in the stored JSON array, each followed by a comma
    private fun getPreviousHospitalSelectedItems(hospDepArr: String?, key: String): String {
        // The string must be a JSON array of objects that each hold the key as a string, or the
        // casts and asString throw. For example [{"name":"A"},{"name":"B"}] with key "name" gives
        // "A,B,". A null input gives "".
        if (hospDepArr != null) {
            val parser = JsonParser()
            val json = parser.parse(hospDepArr) as JsonArray
            var depName = ""
            for (i in 0 until json.size()) {
                val element = json.get(i) as JsonObject

                depName += (element.get(key).asString + ",")
            }

            return depName
        }
        return ""
    }


    private fun setOnClickListener() {
        tvDepartmentSelect.setOnClickListener {

            val bundledDepartment = Bundle()
            // Splitting an empty string would give one empty entry, so blank text sends an empty
            // list instead. Keys come from the stored names and values from the visible text, both
            // split on commas after the trailing comma is removed.
            val department = if (tvDepartmentSelect.text.isNotEmpty()) {
                ArrayList(selectedDepartmentWithTitle.replace(",$".toRegex(), "").split(","))
            } else {
                ArrayList()
            }

            bundledDepartment.putStringArrayList("SELECTED_DEPARTMENT_KEY", department)

            val departmentNames = if (tvDepartmentSelect.text.isNotEmpty()) {
                ArrayList(tvDepartmentSelect.text.replace(",$".toRegex(), "").split(","))
            } else {
                ArrayList()
            }
            bundledDepartment.putStringArrayList("SELECTED_DEPARTMENT_VALUE", departmentNames)
            bundledDepartment.putBoolean("IS_EDIT_HOSPITAL", isHospitalEdit!!)
            bundledDepartment.putSerializable("DEPARTMENT_MODEL", departmentModel)

            showDepartmentSelectionDialog(bundledDepartment)
        }

        btnRegister.setOnClickListener {
            // An edit reuses the passed record so the update hits the same row, while an add
            // starts a new record.
            val hospitalRecord: HospitalRecord = if (!isHospitalEdit!!) {
                HospitalRecord()
            } else {
                recordHospital!!
            }


            if (checkValid()) {
                hospitalRecord.hospitalDepartmentsIds = selectedDepartmentIdsSelection
                hospitalRecord.hospitalName = etHospitalName.text.toString()
                hospitalRecord.hospitalDepartment = tvDepartmentSelect.text.toString()
                hospitalRecord.address = etAddress.text.toString()
                // Every save, add or edit, clears the sync flag.
                hospitalRecord.isRecordSynWithServer = false
                hospitalRecord.hospitalCity = etCity.text.toString()
                hospitalRecord.hospitalState = tvStateSelection.text.toString()
                hospitalRecord.hospitalZip = etZip.text.toString()

                // Only an exact match with the "others" string takes the free-text country name.
                hospitalRecord.hospitalCountry = if (tvCountrySelection.text.toString() == getString(R.string.others)) {
                    otherCountryName.text.toString()
                } else {
                    tvCountrySelection.text.toString()
                }
                val listHospitalRecords = appDatabase?.hospitalRecordDao()?.findAllHospitalRecordSync()

                // If the list is null, nothing is saved and the screen stays open with no message.
                if (listHospitalRecords != null) {
                    // At most five hospital records are kept; an edit adds none
                    if (listHospitalRecords.size < 5 || isHospitalEdit!!) {

                        if (isHospitalEdit!!) {
                            appDatabase?.hospitalRecordDao()?.updateHospitalRecord(hospitalRecord)
                        } else {
                            appDatabase?.hospitalRecordDao()?.insertOrReplaceHospitalRecord(hospitalRecord)
                        }

                        // The record goes back in the activity's own launch intent with result
                        // code 401.
                        intent.putExtra("HOSPITAL_RECORD", hospitalRecord)
                        setResult(401, intent)
                        finish()
                    } else {

                        showAlertHospitalCount()

                    }
                }

            }
        }
        tvStateSelection.setOnClickListener {
            // The clicked view is passed to the single-choice dialog along with the state array.
            val stateList = mActivity.resources?.getStringArray(R.array.india_states)?.asList()
            CommonMethod.onCreateDialogSingleChoice(mActivity, getString(R.string.select_state), it, stateList).show()
        }

        tvCountrySelection.setOnClickListener {
            val countryList = mActivity.resources?.getStringArray(R.array.array_country)?.asList()
            CommonMethod.onCreateDialogSingleChoice(mActivity, getString(R.string.select_coutry), it, countryList).show()
        }

        ivBackButton.setOnClickListener {
            finish()
        }

        // Returning true consumes every touch on the outer layout after the keyboard is hidden.
        llOuter.setOnTouchListener { v, event ->
            hideKeyboard()
            true
        }
    }

    private fun showAlertHospitalCount() {
        // The dialog can't be cancelled, and OK also closes the screen, so the entry that was not
        // saved is dropped.
        val builder = AlertDialog.Builder(mActivity)
        builder.setTitle(getString(R.string.sorry))
        builder.setCancelable(false)
        builder.setMessage(getString(R.string.you_cant_add_more_hospital))

        builder.setPositiveButton(getString(android.R.string.ok)) { dialogView, id ->
            dialogView?.dismiss()
            finish()
        }.create().show()

    }

    // Fields are checked in screen order and checking stops at the first blank one, which gets its
    // toast. Text inputs also get focus, but the department and state selectors do not. The result
    // is true only when every check passes.
    private fun checkValid(): Boolean {
        if (etHospitalName.text.isBlank()) {
            Toast.makeText(applicationContext, getString(R.string.please_enter_hospital), Toast.LENGTH_SHORT).show()
            etHospitalName.requestFocus()
        } else if (tvDepartmentSelect.text.isBlank()) {
            Toast.makeText(applicationContext, getString(R.string.please_select_department), Toast.LENGTH_SHORT).show()
        } else if (etAddress.text.isBlank()) {
            Toast.makeText(applicationContext, getString(R.string.please_enter_address), Toast.LENGTH_SHORT).show()
            etAddress.requestFocus()
        } else if (etCity.text.isBlank()) {
            Toast.makeText(applicationContext, getString(R.string.please_enter_city), Toast.LENGTH_SHORT).show()
            etCity.requestFocus()
        } else if (tvStateSelection.text.isBlank()) {
            Toast.makeText(applicationContext, getString(R.string.please_select_state), Toast.LENGTH_SHORT).show()
        } else if (etZip.text.isBlank()) {
            Toast.makeText(applicationContext, getString(R.string.please_enter_zip), Toast.LENGTH_SHORT).show()
            etZip.requestFocus()
        } else if (!tvCountrySelection.text.isBlank()) {
            if (rlOtherCountryName.visibility == View.VISIBLE) {
                if (otherCountryName.text.isBlank()) {
                    otherCountryName.requestFocus()
                    Toast.makeText(applicationContext, getString(R.string.please_enter_other), Toast.LENGTH_SHORT).show()
                    return false
                }
            }


            return true
        } else {
            Toast.makeText(applicationContext, getString(R.string.please_select_country), Toast.LENGTH_SHORT).show()
        }
        return false

    }


    private fun showDepartmentSelectionDialog(bundleRecord: Bundle) {
        // Picks made in the dialog come back through onDepartmentSelection.
        val departmentDialog = DepartmentsDialog.newInstance(bundleRecord)
        departmentDialog.show(supportFragmentManager)


    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.actvity_layout_addhospital)

        // setUp touches the layout's views, so it must run after setContentView.
        setUp()
    }

}
