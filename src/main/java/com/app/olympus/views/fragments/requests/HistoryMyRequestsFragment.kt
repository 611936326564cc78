/*
 * Shows a customer's request history as a list, with an on-going tab and a closed tab. setUp
 * starts two presenter calls, one for the history and one for a count, and yourCommonResponse
 * tells their answers apart by request code. The history answer is kept in requestResponseModel,
 * and the tab handlers later pick the closed or on-going list from it. The mode and home flag are
 * read from the arguments in onCreate, so they are set before setUp reads them. Clicking a row
 * opens details, asks before escalating, or expands that row.
 */
package com.app.olympus.views.fragments.requests

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import com.app.olympus.R
import com.app.olympus.adapter.HistoryMyRequestsAdapter
import com.app.olympus.enums.EnumConstants
import com.app.olympus.models.history.NewRequestResponseModel
import com.app.olympus.models.history.OnGoingCountModel
import com.app.olympus.network.MyNetworkCalls
import com.app.olympus.network.RestClient
import com.app.olympus.presenter.main.MainPresenter
import com.app.olympus.utils.SharedPreferenceUtility
import com.app.olympus.views.MainView
import com.app.olympus.views.activity.HomeMainActivity
import com.app.olympus.views.base.BaseFragment
import com.app.olympus.widget.VoiceTextView

class HistoryMyRequestsFragment : BaseFragment(), MainView {
    private var mActivityHome: HomeMainActivity? = null
    private var listener: OnFragmentInteractionListener? = null
    private var sharedPrefencesUtility: SharedPreferenceUtility? = null
    var mainPresenter: MainPresenter? = null
    /**
     * Read from "ACTION_CHOOSE_TYPE". Modes 1 and 2 relabel the right heading, and the value is
     * passed on in every item bundle.
     */
    private var actionMode: Int = 0
    private var actionString: String? = null
    private var requestResponseModel: NewRequestResponseModel? = null
    private var feedbackCount: Int = 0
    /**
     * When true, the closed tab is hidden and no tab click listeners are attached, so only the
     * on-going list is ever shown.
     */
    private var isHomeSelected = false

    override fun yourCommonResponse(objectModel: Any?, requestCode: Int) {
        if (requestCode == EnumConstants.NET_MY_REQUEST_HISTORY.value) {
            // An unchecked cast, so an answer of another type under this code throws
            // ClassCastException.
            requestResponseModel = objectModel as NewRequestResponseModel
            // Only status 200 fills the list; any other status leaves the list as it was.
            if (requestResponseModel!!.mStatus == 200) {
                /**
                 * Displaying on-going request item here initially
                 */
                val onGoingList = requestResponseModel!!.mHistory.mOngoingAry
                setMyRequestAdapter(onGoingList)
            }
        }
        // Checked separately rather than with else, but the two request codes are compared against
        // distinct enum values, so at most one branch matches per answer.
        if (requestCode == EnumConstants.NET_ON_GOING_EVENT_COUNT.value) {
            val onModel = objectModel as OnGoingCountModel
            if (onModel.mStatus == 200) {
                // The count is the number of entries in the closed-count data; it throws if that
                // data is null.
                feedbackCount = onModel.mHistory.mClosedCountAry.mData!!.size
            }
        }
    }

    /**
     * Runs after the view exists, because every step below reads view!!. The history call is fired
     * first; its answer arrives asynchronously through yourCommonResponse.
     */
    override fun setUp(view: View?) {
        /**
         *  check Internet connection status and Getting the requests history
         */
        initView()

        getPreviousRecord()

        /**
         * Check the Internet connection status any get the item counts for closed and on-going items
         */
        getOnGoingClosedForFeedBacksItemCount()

        clickListeners()

    }

    private fun getPreviousRecord() {
        /**
         * Hide the closed tab when coming from the home screen
         */
        if (isHomeSelected) {
            // With only one tab left, the on-going tab gets the fully rounded background instead
            // of a one-sided border.
            view!!.findViewById<LinearLayout>(R.id.llOnGoing).setBackgroundResource(R.drawable.yellow_background_rounded_corner)
            view!!.findViewById<LinearLayout>(R.id.llClosed).visibility = View.GONE
        } else {
            view!!.findViewById<LinearLayout>(R.id.llClosed).visibility = View.VISIBLE

        }

        when (actionMode) {
            0 -> {
                getString(R.string.service_history)
            }

            1 -> {
                // Mode 0 keeps the layout's own heading text; modes 1 and 2 replace it with the
                // assigned label.
                view!!.findViewById<VoiceTextView>(R.id.tvRequestHeadingRight).text = getString(R.string.assigned)

                getString(R.string.enquiry_history)
            }

            2 -> {
                getString(R.string.academic_history)
                view!!.findViewById<VoiceTextView>(R.id.tvRequestHeadingRight).text = getString(R.string.assigned)

            }
        }

        mActivityHome?.setToolBarLeftIconText(R.drawable.list_menu, "", getString(R.string.menu), R.drawable.img_100_yrs, "")

        mActivityHome?.let { mActivityHome?.toolbarWithNameTitle(true, getString(R.string.history), true, false) }
    }

    /**
     * Checking the Internet connection status
     * Getting the requests history
     */
    private fun initView() {
        // When offline, only a toast is shown and no request is made, so the list stays empty.
        if (isNetworkConnected()) {
            getMyRequestNetwork()
        } else {
            Toast.makeText(mActivityHome, getString(R.string.please_check_your_connection), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Calling the history network here
     */
    private fun getMyRequestNetwork() {
        val hashMap = HashMap<String, String?>()
        hashMap["auth_token"] = "YOUR_AUTH_TOKEN"
        // The customer id comes from shared preferences under "USER_ID"; the answer returns tagged
        // NET_MY_REQUEST_HISTORY.
        hashMap["customer_id"] = sharedPrefencesUtility?.getUserRecord("USER_ID")
        mainPresenter?.getRequestHistory(hashMap, EnumConstants.NET_MY_REQUEST_HISTORY.value)
    }


    private fun setMyRequestAdapter(arrayList: List<NewRequestResponseModel.NewClosedArry>) {
        /**
         * Adapter have the list item should come from controller class
         */
        val historyRequestsAdapter = HistoryMyRequestsAdapter(mActivityHome, arrayList)
        // A new layout manager and adapter are created on every call, so switching tabs replaces
        // the list completely. A screen left before the answer came has no view to fill.
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view?.findViewById<RecyclerView>(R.id.rvHistoryMyRequests)?.layoutManager = linearLayoutManager
        view?.findViewById<RecyclerView>(R.id.rvHistoryMyRequests)?.adapter = historyRequestsAdapter

        // One listener per adapter, so each rebuild captures the list that was passed in.
        historyRequestsAdapter.setOnItemClickListener(object : HistoryMyRequestsAdapter.OnItemClickListeners {
            override fun onItemClick(position: Int, item: NewRequestResponseModel.NewClosedArry, view1: View) {
                val bundle = Bundle()
                // Every bundle carries the mode and count; the assignee fields are added only when
                // the item has at least one assignee, and the first one is used.
                bundle.putInt("ACTION_CHOOSE_TYPE", actionMode)
                bundle.putInt("FEEDBACK_COUNT", feedbackCount)
                // mFseAry!! throws if the item has no assignee array at all.
                if (!item.mFseAry!!.isEmpty()) {
                    /**
                     * Put those on-going details to bundle
                     */
                    bundle.putString("FEEDBACK_PERSON_IMG", item.mFseAry!![0].mAssigned_image)
                    bundle.putString("FEEDBACK_DATE", item.mCreated_at)
                    bundle.putString("FEEDBACK_PERSON_NAME", item.mFseAry!![0].mName)
                    bundle.putInt("FEEDBACK_COUNT", feedbackCount)
                }

                bundle.putSerializable("MY_REQUEST_ITEM_MODEL", item)

                // The adapter reports which child view was tapped, and that id picks the action.
                when (view1.id) {
                    R.id.llDetailsVIew -> {
                        mActivityHome?.setDisplayFragment(EnumConstants.REQUEST_DETAILS.value, bundle)
                    }
                    R.id.llEscalationVIew -> {
                        // Only an mIs_escalated of 0 offers escalation; any other value shows the
                        // already-escalated notice.
                        if (item.mIs_escalated == 0) {
                            showEscalationDialog(bundle)
                        } else {
                            showAlreadyEscalatedDialog()
                        }
                    }
                    else -> {
                        /**
                         * Checking here that one of the item selected here for expandable adapter making true
                         * and to others we make it false
                         */
                        val number = arrayList.size
                        for (count in 0 until number) {
                            if (count == position) {
                                // The clicked position's flag flips while every other index is
                                // cleared. With three rows and row 1 open, tapping row 1 closes
                                // it; tapping row 2 opens row 2 and clears rows 0 and 1.
                                item.isSelected = !item.isSelected
                            } else {
                                arrayList[count].isSelected = false
                            }
                        }
                        historyRequestsAdapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    private fun showEscalationDialog(bundle: Bundle) {
        // mActivityHome!! throws if the activity reference is missing. The same bundle built for
        // the item is handed to the escalation screen on yes.
        val builder = AlertDialog.Builder(mActivityHome!!).setTitle(getString(R.string.request_escalation)).setMessage(getString(R.string.are_you_sure_want_to_escalate))
        builder.setPositiveButton(getString(R.string.yes)) { dialog: DialogInterface?, i: Int ->
            dialog?.dismiss()
            mActivityHome?.setDisplayFragment(EnumConstants.ESCALATION_REQUEST.value, bundle)
        }.setNegativeButton(R.string.no) { dialog: DialogInterface?, i: Int ->
            dialog?.dismiss()
        }.create().show()
    }

    /**
     * Only informs; there is no action besides dismissing.
     */
    private fun showAlreadyEscalatedDialog() {
        AlertDialog.Builder(mActivityHome!!).setTitle(getString(R.string.request_escalation)).setMessage(getString(R.string.already_esacalted)).setPositiveButton(getString(android.R.string.ok)) { dialog: DialogInterface?, i: Int ->
            dialog?.dismiss()
        }.create().show()
    }

    /**
     * Getting the item count items for Closed and On-going
     */
    private fun getOnGoingClosedForFeedBacksItemCount() {
        // Needs the same connectivity check as initView, so when offline both calls in setUp show
        // a toast.
        if (isNetworkConnected()) {
            val hashMap = HashMap<String, String?>()
            hashMap["auth_token"] = "YOUR_AUTH_TOKEN"
            val customerID = sharedPrefencesUtility?.getUserRecord("USER_ID")
            if (customerID != "") {
                // The customer id is passed as its own argument here, not placed in the map as in
                // the history call.
                mainPresenter?.getOnGoingItemCount(hashMap, customerID, EnumConstants.NET_ON_GOING_EVENT_COUNT.value)
            }
        } else {
            Toast.makeText(mActivityHome, getString(R.string.please_check_your_connection), Toast.LENGTH_SHORT).show()
        }
    }

    private fun clickListeners() {
        // Listeners are attached only once, from setUp.
        if (!isHomeSelected) {
            view!!.findViewById<LinearLayout>(R.id.llClosed).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The chosen tab gets a border rounded on its own side, and the other tab's
                    // background is removed.
                    view!!.findViewById<LinearLayout>(R.id.llClosed).setBackgroundResource(R.drawable.yellow_background_border_rounded_right)
                    view!!.findViewById<LinearLayout>(R.id.llOnGoing).background = null
                    changeCloseStatus(true)
                }
            })

            view!!.findViewById<LinearLayout>(R.id.llOnGoing).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    view!!.findViewById<LinearLayout>(R.id.llOnGoing).setBackgroundResource(R.drawable.yellow_background_border_rounded_left)
                    view!!.findViewById<LinearLayout>(R.id.llClosed).background = null
                    changeCloseStatus(false)
                }
            })
        }
    }

    /**
     * True selects the closed list, false the on-going list.
     */
    private fun changeCloseStatus(statusCheck: Boolean) {
        var myRequestArray: MutableList<NewRequestResponseModel.NewClosedArry>? = null

        myRequestArray = if (statusCheck) {
            requestResponseModel?.mHistory?.mClosedAry
        } else {
            requestResponseModel?.mHistory?.mOngoingAry
        }

        // If the history response has not arrived yet, a tab click only changes the tab
        // backgrounds; an empty chosen list clears the rows.
        if (myRequestArray != null) {
            val size = myRequestArray.size
            for (itemPosition in 0 until size) {
                // Each item is stamped with the tab it is being shown under, and any expanded row
                // is collapsed.
                myRequestArray.get(itemPosition).isClosed = statusCheck
                myRequestArray.get(itemPosition).isSelected = false
            }
            // This builds a fresh adapter, so the notify on the next line redraws the adapter that
            // was just set.
            setMyRequestAdapter(myRequestArray)
            view!!.findViewById<RecyclerView>(R.id.rvHistoryMyRequests).adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Arguments are read here, before setUp, so the mode and flags are known when the view is set
     * up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the host activity is not HomeMainActivity.
        mActivityHome = activity as HomeMainActivity
        sharedPrefencesUtility = SharedPreferenceUtility(mActivityHome!!)
        val networkServiceCallBacker = RestClient.createSetup()
        // This fragment is passed as the MainView, so network answers come back to
        // yourCommonResponse.
        mainPresenter = MainPresenter(MyNetworkCalls(networkServiceCallBacker), this)
        arguments?.let {
            actionMode = it.getInt("ACTION_CHOOSE_TYPE", 0)
            // Falls back to an empty string when the key is absent.
            actionString = it.getString("ACTION_CHOOSE_STRING", "")
            isHomeSelected = it.getBoolean("HOME_TAB_SELECTION", false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_history_myrequest, container, false)
    }

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    /**
     * Attaching to a host that does not implement the interface fails at once with a
     * RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach so the fragment stops holding the host; onButtonPressed then does
        // nothing.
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
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment HistoryMyRequestsFragment.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?) = HistoryMyRequestsFragment().apply {
            arguments = bundle
        }
    }
}
