/*
 * Shows a dialog fragment that lists the departments passed in its arguments as selectable rows
 * and reports the chosen ones to the host activity. On setup, the argument models are marked as
 * plain items and pre-ticked in edit mode, then handed to DepartmentSelectedAdapter. Ticking an
 * item whose name ends with the Others string inserts a blank free-text item right after it, and
 * unticking it removes that item again. The otherAddedItem flag records whether that free-text
 * item is present, and both the selection callback and the Done handler read it. Done checks the
 * free-text entry, strips it from the list and passes three comma-built strings to
 * OnDialogInteraction.
 */
package com.app.olympus.views.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.olympus.R
import com.app.olympus.adapter.DepartmentSelectedAdapter
import com.app.olympus.models.hospital.DepartmentModel
import com.app.olympus.views.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_department_dialog.*

class DepartmentsDialog : BaseDialog(), DialogMVPview {
    // True from ticking Others until unticking it, while a free-text item follows the Others row;
    // doneButtonClicked relies on it to treat the last list item as that entry.
    private var otherAddedItem: Boolean = false

    override fun closeButtonClicked() {
        dismissDialog(TAG)
    }

    override fun doneButtonClicked() {
        if (listOfDepartments != null) {
            val departments = listOfDepartments!!
            val size = departments.size
            if (otherAddedItem) {
                val itemCount = departmentAdapter?.itemCount
                if (itemCount != null) {
                    // The adapter's last item is taken as the free-text entry; a blank or missing
                    // value stops Done with a prompt and leaves the list untouched.
                    val othersModel =
                        departmentAdapter?.departmentSelectionModels?.get(itemCount - 1)
                    if (othersModel != null) {
                        if (othersModel.otherValues.isBlank()) {
                            showMessage(R.string.please_enter_other_name)
                            return
                        }
                    } else {
                        showMessage(R.string.please_enter_other_name)
                        return
                    }
                }
            }
            // The typed Others name is held by the trailing free-text item, whether or not its
            // row is laid out.
            val othersName = if (otherAddedItem) departments[size - 1].otherValues else ""
            // Drop the trailing others item before collecting the selection
            val removedItems = if (otherAddedItem) {
                departments.subList(size - 1, size)
            } else {
                // With no Others item, subList(size, size) is empty, so removeAll below removes
                // nothing.
                departments.subList(size, size)
            }
            departments.removeAll(removedItems)

            var returnString =""
            var departmentNames = ""
            var selectedIds = ""

            val departmentItemSize = departments.size
            // Example: A (id 1) and Others (id 5) ticked with free text Eye gives returnString
            // A,Eye, selectedIds 1,5, and departmentNames A,Others, where every id and name keeps
            // its trailing comma.
            for(index in 0 until departmentItemSize){
                if(departments[index].isSelected){
                    // Others is matched here by exact name, while the selection callback matches
                    // names ending with it, ignoring case.
                    if(departments[index].name!= getString(R.string.others)) {
                        returnString += departments[index].name+","
                    }else{
                        // The typed Others name is appended with no comma.
                        returnString += othersName
                    }
                    selectedIds += departments[index].id.toString() +","
                    departmentNames += departments[index].name.toString() +","
                }
            }
            // The listener is null once detached; then nothing is reported, but the dialog still
            // closes.
            listener?.onDepartmentSelection(returnString, selectedIds, departmentNames)
            dismiss()
        } else {
            // Reached only when no department list was loaded; the dialog stays open.
            showMessage(getString(R.string.please_choose_atleast_one_hospital))
        }
    }

    var departmentAdapter: DepartmentSelectedAdapter? = null
    var listOfDepartments: ArrayList<DepartmentModel>? = null

    // Must be implemented by the host context, as onAttach enforces.
    interface OnDialogInteraction {
        fun onDepartmentSelection(
            resultString: String,
            selectedDepartmentIds: String,
            selectedDepartmentNames: String
        )
    }

    var listener: OnDialogInteraction? = null

    override fun setUp(view: View) {
        initView(view)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnDialogInteraction) {
            listener = context
        } else {
            // A host that does not implement the interface fails here, on attach, rather than
            // later at Done.
            throw RuntimeException("$context must me implement OnDialogInteraction Listener ")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the dialog keeps no reference to the detached activity.
        listener = null
    }

    private fun initView(view: View) {
        // Must run before the adapter is built, since the adapter takes the list loaded here.
        getSelectionModels()
        setDepartAdapter()
        setOnClickListeners()
    }

    private fun getSelectionModels() {

        var selectedDepartValue: ArrayList<String>? = null
        var isEdit = false
        if (arguments != null) {
            arguments?.getStringArrayList("SELECTED_DEPARTMENT_KEY")
            selectedDepartValue = arguments?.getStringArrayList("SELECTED_DEPARTMENT_VALUE")
            // Bundle.getBoolean yields false when the key is absent, so selections are cleared by
            // default.
            isEdit = arguments!!.getBoolean("IS_EDIT_HOSPITAL")
            listOfDepartments = arguments?.getSerializable("DEPARTMENT_MODEL") as ArrayList<DepartmentModel>
        }

        // Applying selected department values on models
        for (i in listOfDepartments!!) {
            // Each model is reset as an ordinary item; the DEPARTMENT_MODEL argument must be
            // present, or the !! on the loop throws.
            i.itemType = "item"
            if (isEdit) {
                // In edit mode a model ends up selected only if some entry equals its name
                // ignoring case; each mismatch before a match resets it to false, and an empty
                // list leaves its flag as it was. The list must be present when editing.
                for (j in selectedDepartValue!!) {
                    if (i.name.equals(j, ignoreCase = true)) {
                        i.isSelected = true
                        break
                    } else {
                        i.isSelected = false
                    }
                }
            } else {
                i.isSelected = false
            }
        }
    }

    private fun setOnClickListeners() {
        ivCloseCrossButton.setOnClickListener {
            closeButtonClicked()
        }
        llDepartmentDoneBtn.setOnClickListener {
            doneButtonClicked()
        }

        rvCheckSelect.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Hides the keyboard on every scroll state change, so the free-text entry does not
                // keep it open while the list moves.
                hideKeyboard()
            }

        })
    }

    private fun setDepartAdapter() {
        departmentAdapter = DepartmentSelectedAdapter(listOfDepartments)
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rvCheckSelect.layoutManager = layoutManager
        rvCheckSelect.adapter = departmentAdapter
        departmentAdapter!!.setItemSelectedListener(object :
            DepartmentSelectedAdapter.OnItemSelectedListener {
            override fun onItemSelected(
                view: View,
                position: Int,
                departmentModel: DepartmentModel
            ) {
                if (departmentModel.name.endsWith(getString(R.string.others), ignoreCase = true)) {
                    val nexItemPosition =  position +1
                    // isSelected still holds the state from before this tap, so false here means
                    // Others is being ticked.
                    if (!departmentModel.isSelected) {
                        otherAddedItem = true
                        val newModel = DepartmentModel()
                        newModel.itemType = getString(R.string.others)
                        newModel.name = ""
                        // The blank free-text item goes directly after the Others row and is
                        // scrolled into view.
                        departmentAdapter?.addOthersItem(newModel, nexItemPosition)
                        rvCheckSelect.scrollToPosition(nexItemPosition)

                    } else {
                        otherAddedItem = false
                        // The bounds check covers Others being the last row; the item after it is
                        // removed from both the model list and the adapter.
                        if(nexItemPosition< listOfDepartments!!.size) {
                            listOfDepartments?.removeAt(nexItemPosition)
                            departmentAdapter?.removeItemAt(nexItemPosition)
                        }
                    }
                }
                departmentModel.isSelected = !departmentModel.isSelected
                // The whole list is rebound so checkbox states and any inserted or removed row are
                // redrawn.
                departmentAdapter!!.notifyDataSetChanged()
            }

        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_department_dialog, container, false)
    }

    fun show(fragmentManager: FragmentManager) {
        // The same class-name TAG is used by closeButtonClicked to dismiss this instance.
        super.show(fragmentManager, TAG)
    }

    companion object {
        val TAG: String? = DepartmentsDialog::class.java.simpleName

        /**
         * The bundle is expected to carry DEPARTMENT_MODEL, IS_EDIT_HOSPITAL and, when editing,
         * SELECTED_DEPARTMENT_VALUE, all read in getSelectionModels.
         */
        fun newInstance(bundleRecord: Bundle?): DepartmentsDialog {
            val departmentsDialog = DepartmentsDialog()
            departmentsDialog.arguments = bundleRecord
            return departmentsDialog
        }
    }
}
