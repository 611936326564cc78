/*
 * Shows a checklist of product categories taken from the arguments bundle, ticks those whose short
 * name appears in a previous selection, and returns the ticked ones to the host when done is
 * pressed. The host context must implement OnDialogInteraction; onAttach stores it as the listener
 * and onDetach clears it. setUp reads the arguments before it builds the adapter, so the adapter
 * gets the list with its flags already set. Tapping a row flips isSelected on the shared model
 * list, and done filters that same list.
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
import com.app.olympus.adapter.ProductCategorySelectionAdapter
import com.app.olympus.models.requests.ProductCategoryModel
import com.app.olympus.views.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_product_category_dialog.*

class ProductCategorySelectionDialog : BaseDialog(),
    DialogMVPview {

    // Set only in onAttach and cleared in onDetach, so it holds the host only while the dialog is
    // attached.
    var listener: OnDialogInteraction?=null
    var categoryAdapter: ProductCategorySelectionAdapter?=null
    // The same list is read by the adapter, changed by row taps and filtered by doneButtonClicked.
    var listOnProductCategoryModels: ArrayList<ProductCategoryModel>?=null

    companion object {
        val TAG: String? = ProductCategorySelectionDialog::class.java.simpleName
        fun newInstance(bundleRecord: Bundle?): ProductCategorySelectionDialog {
            val fragment = ProductCategorySelectionDialog()
            fragment.setArguments(bundleRecord)
            return fragment
        }
    }

    interface OnDialogInteraction {
        fun onProductCategorySelection(listProductCategory: ArrayList<ProductCategoryModel>)
    }

    override fun setUp(view: View) {
        initView(view)
    }

    override fun closeButtonClicked() {
        dismissDialog(TAG)
    }

    override fun doneButtonClicked() {
        // filter keeps the original order and builds its result in an ArrayList, which is why the
        // cast holds; only the ticked models are passed on.
        listener?.onProductCategorySelection(listOnProductCategoryModels?.filter {
            it.isSelected
        } as ArrayList<ProductCategoryModel>)
        // The listener is called before the dialog is dismissed.
        dismiss()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Any host that does not implement the callback stops attachment here with an exception.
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

    private fun initView(view: View) {
        getSelectionModels()
        setOnClickListeners()
        // This runs last, so the adapter receives the list after getSelectionModels has set the
        // flags.
        setCategoryAdapter()
    }

    @Suppress("UNCHECKED_CAST")
    private fun getSelectionModels() {
        if (arguments != null) {
            // The models are changed in place, so their flags stay on the objects stored in the
            // arguments.
            listOnProductCategoryModels =
                arguments?.getSerializable("SELECTED_PRODUCT_CATEGORY") as ArrayList<ProductCategoryModel>
            val alreadySelectedList = arguments?.getStringArrayList("PREVIOUS_SELECTION")

            // Mark the categories whose short name was part of the previous selection
            alreadySelectedList?.let {
                // For example, with short names A, B and C and a previous selection of ["B"], only
                // B is set to selected; A and C keep the flag they came with, because this loop
                // never clears one.
                for (i in 0 until listOnProductCategoryModels!!.size) {
                    for (j in 0 until alreadySelectedList.size) {
                        if ((listOnProductCategoryModels!![i].shortName == alreadySelectedList[j])) {
                            listOnProductCategoryModels!![i].isSelected =
                                true

                            // One match is enough to mark the model, so the inner search stops
                            // here.
                            break
                        }
                    }
                }
            }
        }
    }

    private fun setOnClickListeners() {
        ivCloseCrossButton.setOnClickListener { closeButtonClicked() }
        llDepartmentDoneBtn.setOnClickListener { doneButtonClicked() }

        rvCheckSelect.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Any change in scroll state hides the keyboard, so it is closed as soon as the
                // user drags the list.
                hideKeyboard()
            }
        })

    }

    private fun setCategoryAdapter() {
        categoryAdapter =
            ProductCategorySelectionAdapter(listOnProductCategoryModels)
        val mLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rvCheckSelect.layoutManager = mLayoutManager
        rvCheckSelect.adapter = categoryAdapter
        categoryAdapter!!.setItemSelectedListener(object :
            ProductCategorySelectionAdapter.OnItemSelectedListener {
            override fun onItemSelected(
                view: View,
                posistion: Int,
                model: ProductCategoryModel
            ) {
                // The tap toggles the flag on the shared model itself, so a later done reads the
                // new state without extra bookkeeping.
                model.isSelected = !model.isSelected
                // This redraws every row so the changed checkbox is shown.
                categoryAdapter!!.notifyDataSetChanged()

            }
        })

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.dialog_product_category_dialog, container, false)
    }

    fun show(fragmentManager: FragmentManager) {
        // TAG is the same name that closeButtonClicked passes to dismissDialog.
        super.show(fragmentManager, TAG)
    }

}
