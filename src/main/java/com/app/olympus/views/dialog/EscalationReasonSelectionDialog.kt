/*
 * Shows the escalation reasons passed in the arguments as a checkable list and returns the ones
 * the user selected. newInstance stores the bundle, and setUp runs initView, which reads the list,
 * wires the listeners and builds the adapter over that same list. Tapping a row flips the flag on
 * the model in place. The done button then filters the list by that flag and passes the result to
 * the host activity, which onAttach requires to implement OnDialogInteraction.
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
import com.app.olympus.adapter.EscalationReasonSelectedAdapter
import com.app.olympus.models.requests.EscalationReasonModel
import com.app.olympus.views.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_escalation_dialog.*

class EscalationReasonSelectionDialog : BaseDialog(), DialogMVPview {


    var reasonAdapter: EscalationReasonSelectedAdapter? = null
    var listOnEscalationModels: ArrayList<EscalationReasonModel>? = null
    var listener: OnDialogInteraction? = null


    override fun setUp(view: View) {
        initView(view)
    }


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnDialogInteraction) {
            listener = context
        } else {
            // Attaching to any other context fails at once, so listener is set whenever the dialog
            // is attached.
            throw RuntimeException("$context must me implement OnDialogInteraction Listener ")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach, which is why doneButtonClicked reaches the listener through a safe
        // call.
        listener = null

    }

    private fun initView(view: View) {
        // Must run before setReasonAdapter, which hands this list to the adapter.
        getSelectionModels()
        setOnClickListeners()
        setReasonAdapter()
    }





    private fun getSelectionModels() {
        if (arguments != null) {
            // Callers must store the list under this key; with no arguments the list stays null.
            listOnEscalationModels = arguments?.getSerializable("SELECTED_REASON") as ArrayList<EscalationReasonModel>
        }
    }

    private fun setOnClickListeners() {
        ivCloseCrossButton.setOnClickListener { closeButtonClicked() }
        llDepartmentDoneBtn.setOnClickListener { doneButtonClicked() }
        rvCheckSelect.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any change of scroll state hides the keyboard.
                hideKeyboard()
            }
        })
    }

    private fun setReasonAdapter() {
        reasonAdapter = EscalationReasonSelectedAdapter(listOnEscalationModels)
        val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rvCheckSelect.layoutManager = linearLayoutManager
        rvCheckSelect.adapter = reasonAdapter
        reasonAdapter!!.setItemSelectedListener { _, _, item ->
            item.isSelected = !item.isSelected
            reasonAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_escalation_dialog, container, false)
    }


    interface OnDialogInteraction {
        fun onEscalationReasonSelection(selectedEscalationList: ArrayList<EscalationReasonModel>)
    }


    override fun closeButtonClicked() {
        // Closes without calling the listener, so no selection is reported.
        dismissDialog(TAG)
    }

    override fun doneButtonClicked() {
        // Only models with isSelected true are sent, in list order.
        listener?.onEscalationReasonSelection(listOnEscalationModels?.filter { it.isSelected } as ArrayList<EscalationReasonModel>)
        dismiss()

    }


    fun show(fragmentManager: FragmentManager) {
        super.show(fragmentManager, TAG)
    }

    companion object {
        /**
         * Used as the fragment tag by show and by closeButtonClicked.
         */
        val TAG: String? = EscalationReasonSelectionDialog::class.java.simpleName
        fun newInstance(bundleRecord: Bundle?): EscalationReasonSelectionDialog {
            val fragment = EscalationReasonSelectionDialog()
            fragment.arguments = bundleRecord
            return fragment
        }
    }


}
