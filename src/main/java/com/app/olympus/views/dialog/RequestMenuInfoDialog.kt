/*
 * Shows an image and a text whose resource ids come from the arguments bundle. When proceed is
 * pressed, it dismisses itself and returns that same bundle to the host unchanged. The close
 * button dismisses the dialog without calling the host. The host context must implement
 * OnDialogInteraction, and the listener is kept only between onAttach and onDetach.
 */
package com.app.olympus.views.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.olympus.R
import com.app.olympus.views.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_menu_info_view.*

class RequestMenuInfoDialog : BaseDialog(),
    DialogMVPview {

    var listener: OnDialogInteraction?=null

    companion object {
        val TAG: String? = RequestMenuInfoDialog::class.java.simpleName
        fun newInstance(bundleRecord: Bundle?): RequestMenuInfoDialog {
            val fragment = RequestMenuInfoDialog()
            fragment.setArguments(bundleRecord)
            return fragment
        }
    }

    interface OnDialogInteraction {
        fun onRequestMenuSelection(bundleRecord: Bundle?)
    }

    override fun setUp(view: View) {
        initView()
    }

    override fun closeButtonClicked() {
        dismissDialog(TAG)
    }

    override fun doneButtonClicked() {
        // Here the dialog is dismissed first, and then the listener receives the arguments it was
        // created with.
        dismiss()
        listener?.onRequestMenuSelection(arguments )
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Any host without the callback stops attachment here with an exception.
        if (context !is OnDialogInteraction) {
            throw RuntimeException(
                "$context must me implement OnDialogInteraction Listener "
            )
        }
        listener = context
    }

    override fun onDetach() {
        super.onDetach()
        listener=null
    }

    private fun initView() {
        getSelectionModels()
        setOnClickListeners()
    }

    private fun getSelectionModels() {
        if (arguments != null) {
            // SELECTED_IMG holds an image resource id for setImageResource, and SELECTED_INFO
            // holds a string resource id resolved by getString; Bundle.getInt gives 0 for a key
            // that is absent.
            val imageRes=arguments?.getInt("SELECTED_IMG")
            val name=arguments?.getInt("SELECTED_INFO")
            ivRequestInfoImg.setImageResource(imageRes!!)
            tvRequestNameInfo.text=getString(name!!)

        }
    }

    private fun setOnClickListeners() {
        ivCloseCrossButton.setOnClickListener { closeButtonClicked() }
        llProceedBtn.setOnClickListener { doneButtonClicked() }

    }



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.dialog_menu_info_view, container, false)
    }

    fun show(fragmentManager: FragmentManager) {
        super.show(fragmentManager, TAG)
    }

}
