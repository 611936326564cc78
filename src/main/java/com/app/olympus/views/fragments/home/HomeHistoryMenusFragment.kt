/*
 * Shows a two-column grid of request-category tiles, either as a plain home menu or, on the
 * history tab, with counters fetched from the server. onCreate picks the mode from the
 * "SELECTED_TAB" argument and builds the presenter; setUp, invoked by the base fragment, sets the
 * toolbar and header, then either builds the grid at once or requests the counts. The server reply
 * returns through yourCommonResponse, which rebuilds the grid with counts and may open a feedback
 * dialog for the first closed request. Touches on tiles swap drawables for pressed feedback and,
 * on release, open a request dialog, a video screen or the login screen.
 */
package com.app.olympus.views.fragments.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import com.app.olympus.R
import com.app.olympus.adapter.HomeMenusAdapter
import com.app.olympus.enums.EnumConstants
import com.app.olympus.models.history.OnGoingCountModel
import com.app.olympus.network.MyNetworkCalls
import com.app.olympus.network.RestClient
import com.app.olympus.presenter.main.MainPresenter
import com.app.olympus.utils.SharedPreferenceUtility
import com.app.olympus.views.MainView
import com.app.olympus.views.activity.HomeMainActivity
import com.app.olympus.views.activity.LoginRegistrationActivity
import com.app.olympus.views.activity.YoutubeViewActivity
import com.app.olympus.views.base.BaseFragment
import com.app.olympus.views.dialog.FeedbackDialogDialog
import com.app.olympus.views.dialog.RequestMenuInfoDialog
import com.app.olympus.widget.GridSpacingItemDecoration

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.fragment_home_menus.*

class HomeHistoryMenusFragment : BaseFragment(), MainView {

    private var listener: OnFragmentInteractionListener? = null
    var mActivityHome: HomeMainActivity? = null
    var gridSpacingItemDecoration: GridSpacingItemDecoration? = null

    // Indexed by adapter position 0 to 3 and kept parallel to itemSelected, so a tile swaps
    // between the two arrays at the same index.
    private var itemUnSelected:IntArray = intArrayOf(R.drawable.service_white,R.drawable.enquiry_white,R.drawable.academic_white,R.drawable.other_unselected)
    private var itemSelected:IntArray = intArrayOf(R.drawable.service_yellow,R.drawable.enquiry_yellow,R.drawable.academic_yellow,R.drawable.other_selected)
    // Holds only three entries, matching menuItems, so only positions 0 to 2 may index it; the
    // position < 3 check in the touch handler keeps the index in range.
    private var menuItemSelected:IntArray = intArrayOf(R.drawable.img_service,R.drawable.img_enquiry,R.drawable.img_academic)
    var menuItems:IntArray = intArrayOf(R.string.menu_info_service,R.string.menu_info_enquiry,R.string.menu_info_academic)

    private var mainPresenter: MainPresenter?=null
    private var sharedPreferenceUtility: SharedPreferenceUtility?=null

    // Decides the mode for the whole fragment: true selects the home menu without counters, false
    // selects history with server counts.
    var isHomeTabSelected:Boolean = false

    // Closed-request count from the last successful count reply; it stays 0 until one arrives and
    // gates refetching in onFeedBackRecordSelect.
    private var feedbackCount = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a HomeMainActivity, otherwise this cast throws a ClassCastException.
        mActivityHome  = activity as HomeMainActivity
        sharedPreferenceUtility = SharedPreferenceUtility(context)
        mainPresenter = MainPresenter(MyNetworkCalls(RestClient.createSetup()), this)
        // Comparison ignores letter case; missing arguments or a missing key give null, which
        // never equals the home string, so the fragment falls back to history mode.
        isHomeTabSelected = arguments?.getString("SELECTED_TAB").equals(getString(R.string.home),true)
    }

    /*CALLED BY BASEFRAGMENT*/
    override fun setUp(view: View?) {
        toolBar()
        previousRecord()
        // History mode needs the counts before any grid appears; offline, only a toast is shown
        // and the list stays without an adapter.
        if(!isHomeTabSelected) {
            if(isNetworkConnected()) {
                getOnGoingItemCount()
            } else
                Toast.makeText(mActivityHome, getString(R.string.please_check_your_connection), Toast.LENGTH_SHORT).show()
        } else {
            // Home mode builds the grid immediately with no counters and makes no network request.
            setServiceAdapter(false, null)
        }
    }

    private fun toolBar() {
        mActivityHome?.toolbarWithNameTitle(false, "", true, true)
        mActivityHome!!.setToolBarLeftIconText(R.drawable.list_menu,"",getString(R.string.menu), R.drawable.img_100_yrs, "100Yrs")
    }

    private fun previousRecord() {
        // The header text appears only in history mode; INVISIBLE keeps its space in the layout,
        // so the grid does not shift between modes.
        if(!isHomeTabSelected) {
            tvServiceSelection.text = getString(R.string.history)
            tvServiceSelection.visibility = View.VISIBLE
        } else {
            tvServiceSelection.visibility = View.INVISIBLE
        }
    }

    /*COMMON DATA SYNC FOR ALL WEB-SERVICE CALL*/
    override fun yourCommonResponse(objectModel: Any?, requestCode: Int) {
        // Only the count request is handled here; replies with any other request code are ignored.
        if(requestCode == EnumConstants.NET_ON_GOING_EVENT_COUNT.value){
            val onGoingCountModel = objectModel as OnGoingCountModel
            // Any status other than 200 leaves the grid unbuilt and feedbackCount unchanged.
            if(onGoingCountModel.mStatus == 200) {
                setServiceAdapter(true, onGoingCountModel.mHistory)
                feedbackCount = onGoingCountModel.mHistory.mClosedCountAry.mData.size
                if(onGoingCountModel.mHistory.mClosedCountAry.mData.isNotEmpty()) {
                    // Only the first closed item fills the dialog, while the total goes in
                    // FEEDBACK_COUNT; for example three closed items give a count of 3 with the
                    // details of element 0.
                    val bundleRecord = Bundle()
                    bundleRecord.putString("REQUEST_NUMBER", onGoingCountModel.mHistory.mClosedCountAry.mData[0].mId.toString())
                    bundleRecord.putString("REQUEST_TYPE", onGoingCountModel.mHistory.mClosedCountAry.mData[0].mRequest_type.toString())
                    bundleRecord.putString("REQUEST_SUB_TYPE", onGoingCountModel.mHistory.mClosedCountAry.mData[0].mSub_type.toString())
                    // Null remarks become an empty string so the dialog always receives a value.
                    bundleRecord.putString("REQUEST_REMARKS", onGoingCountModel.mHistory.mClosedCountAry.mData[0].mRemarks?.toString() ?: "")
                    bundleRecord.putString("FEEDBACK_PERSON_IMG", onGoingCountModel.mHistory.mClosedCountAry.mData[0].mAssigned_image)
                    bundleRecord.putString("FEEDBACK_DATE", onGoingCountModel.mHistory.mClosedCountAry.mData[0].mCreated_at)
                    bundleRecord.putString("FEEDBACK_PERSON_NAME", onGoingCountModel.mHistory.mClosedCountAry.mData[0].mEmployee_name)
                    bundleRecord.putInt("FEEDBACK_COUNT", feedbackCount)
                    val feedbackDialog = FeedbackDialogDialog.newInstance(bundleRecord)
                    feedbackDialog.show(mActivityHome?.supportFragmentManager!!)
                }
            }
        }
    }

    // Called once per mode setup or count refresh; each call creates a new adapter, but the
    // spacing decoration is shared across calls.
    private fun setServiceAdapter(isCounterShown: Boolean, historyCountItems: OnGoingCountModel.History?) {
        val homeMenusAdapter = HomeMenusAdapter(itemUnSelected, isCounterShown, historyCountItems)
        val layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        val spanCount = 2
        val spacing = resources.getDimensionPixelSize(R.dimen.dp_4)
        val includeEdge = false
        // Created only on the first call and kept in the field, so later calls can remove the same
        // instance.
        if (gridSpacingItemDecoration == null)
            gridSpacingItemDecoration = GridSpacingItemDecoration(spanCount, spacing, includeEdge, 0)

        // Removing before adding keeps exactly one copy of the decoration when the grid is rebuilt
        // after a refresh; without it, spacing would add up on every rebuild.
        if (rvHomeServiceItem != null)
            rvHomeServiceItem.removeItemDecoration(gridSpacingItemDecoration!!)
        if (rvHomeServiceItem != null)
            rvHomeServiceItem.addItemDecoration(gridSpacingItemDecoration!!)

        rvHomeServiceItem?.layoutManager = layoutManager
        rvHomeServiceItem?.adapter = homeMenusAdapter
        homeMenusAdapter.setOnItemClickListener(object : HomeMenusAdapter.OnItemClickListener {
            override fun onItemTouched(view: View?, position: Int, event: MotionEvent?) {
                // Release restores the unselected image and then performs the action; down and
                // move show the selected image; any other action, such as cancel, restores the
                // unselected image.
                if (event?.action == MotionEvent.ACTION_UP) {
                    (view as ImageView).setImageResource(itemUnSelected[position])

                    val bundleRecord = Bundle()
                    bundleRecord.putInt("ACTION_CHOOSE_TYPE", position)
                    // Position 3 or any higher position maps to the "others" label.
                    when(position) {
                            0-> bundleRecord.putString("ACTION_CHOOSE_STRING", getString(R.string.service))
                            1-> bundleRecord.putString("ACTION_CHOOSE_STRING", getString(R.string.enquiry))
                            2-> bundleRecord.putString("ACTION_CHOOSE_STRING", getString(R.string.academic))
                            else-> bundleRecord.putString("ACTION_CHOOSE_STRING", getString(R.string.others))
                    }

                    // Logged-in users get a dialog for positions 0 to 2 or the video screen for
                    // later positions; other users are sent to login.
                    if (sharedPreferenceUtility?.getUserLoggedIn()!!) {
                            if(position < 3) {
                                bundleRecord.putInt("SELECTED_IMG", menuItemSelected[position])
                                bundleRecord.putInt("SELECTED_INFO", menuItems[position])
                                val requestMenuInfoDialog = RequestMenuInfoDialog.newInstance(bundleRecord)
                                requestMenuInfoDialog.show(fragmentManager!!)
                            } else {
                                val youtube = Intent(mActivityHome, YoutubeViewActivity::class.java)
                                mActivityHome!!.startActivity(youtube)
                            }
                    } else {
                        val loginIntent = Intent(mActivityHome, LoginRegistrationActivity::class.java).apply {
                            // SINGLE_TOP reuses a login activity that is already on top instead of
                            // stacking a second one.
                            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                        }
                        // Request code 400 identifies this login launch; the bundle goes in the
                        // options argument of startActivityForResult, not in the intent extras.
                        startActivityForResult(loginIntent, 400, bundleRecord)
                    }
                } else if(event?.action == MotionEvent.ACTION_DOWN) {
                    (view as ImageView).setImageResource(itemSelected[position])
                } else if(event?.action == MotionEvent.ACTION_MOVE) {
                    (view as ImageView).setImageResource(itemSelected[position])
                } else {
                    (view as ImageView).setImageResource(itemUnSelected[position])
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_menus, container, false)
    }

    // The user id is read from preferences; the presenter delivers the reply, tagged with the same
    // request code, to yourCommonResponse.
    private fun getOnGoingItemCount() {
        val headers: HashMap<String, String> = HashMap()
        headers["auth_token"] = "YOUR_AUTH_TOKEN"
        mainPresenter?.getOnGoingItemCount(headers, sharedPreferenceUtility?.getUserRecord("USER_ID"), EnumConstants.NET_ON_GOING_EVENT_COUNT.value)
    }

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    // Attaching to a host that does not implement the listener fails at once with a
    // RuntimeException.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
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
        fun newInstance(bundleRecord: Bundle?) = HomeHistoryMenusFragment().apply {
            arguments = bundleRecord
        }
    }

    // Refreshes counts after a feedback action only if the last reply had closed items; each
    // refresh can reopen the feedback dialog while closed items remain.
    fun onFeedBackRecordSelect() {
        if(feedbackCount != 0) {
            getOnGoingItemCount()
        }
    }

    // Routes a chosen menu entry to the home selection screen or the history request list, and
    // tags the bundle with HOME_TAB_SELECTION. A null bundle is passed on untagged.
    fun requestMenuSelection(bundleRecord: Bundle?) {
        if(isHomeTabSelected) {
            bundleRecord?.putBoolean("HOME_TAB_SELECTION", isHomeTabSelected)
            mActivityHome?.setDisplayFragment(EnumConstants.HOME_MENU_SELECTION.value, bundleRecord)
        } else {
            bundleRecord?.putBoolean("HOME_TAB_SELECTION", false)
            mActivityHome?.setDisplayFragment(EnumConstants.HISTORY_MY_REQUEST.value, bundleRecord)
        }
    }
}
