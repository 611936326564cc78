/*
 * Builds a vertical list of service choices for one action mode and sends a released tap to the
 * subcategory screen. onCreate reads the mode, label and home-tab flag from the arguments. setUp
 * then calls initView, which picks parallel arrays of unselected icons, pressed icons and names
 * for that mode, turns the unselected icons and names into models in selectionList, and binds them
 * through setSelectionAdapter. The touch listener swaps each row's icon between the two arrays by
 * touch action. On release it forwards the mode, the row's category name, the flag and the label
 * to the host activity, which must be both a HomeMainActivity and an
 * OnFragmentInteractionListener.
 */
package com.app.olympus.views.fragments.home

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.app.olympus.R
import com.app.olympus.adapter.HomeSelectionModelAdapter
import com.app.olympus.enums.EnumConstants
import com.app.olympus.models.HomeSelectionModel
import com.app.olympus.views.activity.HomeMainActivity
import com.app.olympus.views.base.BaseFragment
import com.app.olympus.widget.VoiceTextView

class HomeMenuSelectionFragment : BaseFragment() {

    /**
     * Mode chosen by the caller: 0 selects a two-item menu, 1 and 2 each select three items, and
     * any other value falls back to the single installation item.
     */
    private var actionMode: Int = 0
    private var actionString: String? = null
    private var mActivityHome: HomeMainActivity? = null
    /**
     * Rebuilt from scratch by selectionList on each initView call, so repeated setups never append
     * duplicate rows.
     */
    private var modelsSelections: ArrayList<HomeSelectionModel>? = null
    private var isHomeSelected = false

    override fun setUp(view: View?) {
        initView()
    }

    /**
     * Sets the toolbar through the host activity, shows the label passed in, then builds and binds
     * the rows.
     */
    private  fun initView() {
        mActivityHome?.setToolBarLeftIconText(
            R.drawable.back,
            "", getString(R.string.left),
            R.drawable.img_100_yrs,
            ""
        )

        // Requires the fragment view to exist, because view!! throws if this runs before
        // onCreateView or after the view is destroyed.
        view!!.findViewById<VoiceTextView>(R.id.tvServiceSelection).text = actionString

        var imagesUnselectedArr = intArrayOf()
        var imagesSelectedArr = intArrayOf()
        var nameStrArr = arrayOf<String>()
        // The three arrays of each branch are parallel: element i of each describes row i, so they
        // must keep the same length and order. For example, mode 1 yields three rows, and the
        // second row uses demonstration_w, demonstration_y and the demonstration string.
        when (actionMode) {
            0 -> {
                imagesUnselectedArr = intArrayOf(
                    R.drawable.bearkdown_w,
                    R.drawable.support_w
                )
                imagesSelectedArr =
                    intArrayOf(R.drawable.bearkdown_y, R.drawable.support_y)

                nameStrArr = arrayOf(
                    getString(R.string.breakdown_call),
                    getString(R.string.service_support)
                )
            }
            1 -> {
                imagesUnselectedArr = intArrayOf(
                    R.drawable.info_w,
                    R.drawable.demonstration_w,
                    R.drawable.quotation_w
                )
                imagesSelectedArr =
                    intArrayOf(R.drawable.info_y, R.drawable.demonstration_y, R.drawable.quotation_y)

                nameStrArr = arrayOf(
                    getString(R.string.product_info),
                    getString(R.string.demonstration),
                    getString(R.string.quotations)
                )

            }
            2 -> {
                imagesUnselectedArr = intArrayOf(
                    R.drawable.conference_w,
                    R.drawable.training_w,
                    R.drawable.clinical_info_w
                )
                imagesSelectedArr =
                    intArrayOf(R.drawable.conference_y, R.drawable.training_y, R.drawable.clinical_info_y)

                nameStrArr = arrayOf(
                    getString(R.string.conference),
                    getString(R.string.training),
                    getString(R.string.clinical_info)
                )
            }
            else -> {
                imagesUnselectedArr = intArrayOf(
                    R.drawable.installation_unselected
                )
                imagesSelectedArr =
                    intArrayOf(R.drawable.installation_selected )

                nameStrArr = arrayOf(
                    getString(R.string.installation)
                )
            }
        }
        // The models must exist before the adapter is created, because setSelectionAdapter hands
        // modelsSelections to it.
        selectionList(imagesUnselectedArr, nameStrArr)
        setSelectionAdapter(imagesUnselectedArr, imagesSelectedArr)
    }

    /**
     * The listener below captures both arrays, and the unselected array is also the source of each
     * model's initial icon.
     */
    private  fun setSelectionAdapter(imagesUnselectedArr: IntArray, imagesSelectedArr: IntArray) {
        val selectionAdapter = HomeSelectionModelAdapter(modelsSelections)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The same RecyclerView is looked up twice, and the ?. call skips the assignment if the
        // layout lacks that id.
        view!!.findViewById<RecyclerView>(R.id.rvServiceSelectionItems)?.layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.rvServiceSelectionItems)?.adapter = selectionAdapter

        // position indexes both image arrays, so it must lie within the rows built in
        // selectionList.
        selectionAdapter.setOnItemClickLIstener(object : HomeSelectionModelAdapter.OnItemClickListener {
            override fun onItemPress(view: View?, model: HomeSelectionModel, position: Int, touchEvent: MotionEvent?) {
                // Release restores the unselected icon and navigates, while press and move show
                // the selected icon. Any other action, such as cancel, restores the unselected
                // icon, and a null event also falls through to that last branch.
                if (touchEvent?.action == MotionEvent.ACTION_UP) {
                    (view as ImageView).setImageResource(imagesUnselectedArr[position])
                    val bundle = Bundle()
                    // Mode, label and flag are passed on unchanged and the row's category name is
                    // added, so the next screen gets the same context plus the chosen item.
                    bundle.putInt("ACTION_CHOOSE_TYPE", actionMode)
                    bundle.putString("SERVICE_CAT_SELECTION", model.serviceCategoryType)
                    bundle.putBoolean("HOME_TAB_SELECTION", isHomeSelected)
                    bundle.putString("ACTION_CHOOSE_STRING", actionString)
                    mActivityHome?.setDisplayFragment(EnumConstants.HOME_SCAT_SELECTION.value, bundle)
                } else if (touchEvent?.action == MotionEvent.ACTION_DOWN) {
                    (view as ImageView).setImageResource(imagesSelectedArr[position])
                } else if (touchEvent?.action == MotionEvent.ACTION_MOVE) {
                    (view as ImageView).setImageResource(imagesSelectedArr[position])
                } else {
                    (view as ImageView).setImageResource(imagesUnselectedArr[position])
                }
            }
        })
    }

    /**
     * Builds one model per image, so nameStrArr must be at least as long as imagesArr or the index
     * throws. Every model gets the same serviceName, the current actionString.
     */
    private  fun selectionList(imagesArr: IntArray, nameStrArr: Array<String>) {
        modelsSelections = ArrayList()
        for(count in imagesArr.indices ){
            val model = HomeSelectionModel()
            model.imageResource = imagesArr[count]
            model.serviceCategoryType = nameStrArr[count]
            model.serviceName = actionString
            modelsSelections?.add(model)
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the host is not a HomeMainActivity.
        mActivityHome = activity as HomeMainActivity
        // Without arguments the mode stays 0, the label null and the flag false, and missing keys
        // in a present bundle give the same defaults.
        arguments?.let {
            actionMode = it.getInt("ACTION_CHOOSE_TYPE")
            actionString = it.getString("ACTION_CHOOSE_STRING")
            isHomeSelected = it.getBoolean("HOME_TAB_SELECTION")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_menu_selection, container, false)
    }

    /**
     * Forwards the URI to the listener set in onAttach and does nothing once onDetach has cleared
     * it.
     */
    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attachment fails at once with a RuntimeException unless the host implements the nested
        // interface; onAttach runs before onCreate, which casts the activity separately.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps the fragment from holding the detached activity.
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

    private var listener: OnFragmentInteractionListener? = null

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?) =
            HomeMenuSelectionFragment().apply {
                // The given bundle becomes the arguments, so it should carry the three keys that
                // onCreate reads.
                arguments = bundle
            }
    }
}
