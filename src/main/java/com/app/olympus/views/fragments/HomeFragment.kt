/*
 * Shows a four-tab bottom bar (home, history, account, inbox) and tells the host activity which
 * screen to show for the chosen tab. Logged-out users are sent to the login screen instead. When
 * set up, it asks the presenter for ongoing-request counts. The reply, handled in
 * yourCommonResponse, updates the history and inbox badges and may prompt for an app update. It
 * also clears saved data when the installed version changed, keeps per-item inbox read state in
 * shared preferences, and opens a feedback dialog for the first closed request.
 */
package com.app.olympus.views.fragments

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import com.app.olympus.R
import com.app.olympus.enums.EnumConstants.*
import com.app.olympus.models.account.UserDetails
import com.app.olympus.models.history.OnGoingCountModel
import com.app.olympus.network.MyNetworkCalls
import com.app.olympus.network.RestClient
import com.app.olympus.presenter.main.MainPresenter
import com.app.olympus.utils.SharedPreferenceUtility
import com.app.olympus.views.MainView
import com.app.olympus.views.activity.HomeMainActivity
import com.app.olympus.views.activity.LoginRegistrationActivity
import com.app.olympus.views.base.BaseFragment
import com.app.olympus.views.dialog.FeedbackDialogDialog
import com.app.olympus.widget.VoiceTextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment(), MainView {

    private var listener: OnFragmentInteractionListener? = null
    private var mContext: Context? = null
    private var mActivityHome: HomeMainActivity? = null
    // Tab index to select on setup; read from the "OPEN_TAB" argument and kept at 0 when no
    // arguments are given.
    private var openTab: Int = 0
    private var sharedPreferenceUtility: SharedPreferenceUtility? = null
    private var mainPresenter: MainPresenter? = null
    // Number of closed requests in the last count reply; onFeedBackRecordSelect refetches only
    // while this is nonzero.
    private var feedbackCount = 0
    // Inbox count from the server's last reply, handed to the inbox screen in the
    // "INBOX_TOTAL_COUNT" argument.
    var totalInboxCountValue = 0

    // tabSelected, tabUnSelected and tabTitles are read by the same index, so all three must keep
    // the same length and the order home, history, account, inbox that onTabSelected's when
    // branches assume.
    private val tabSelected = intArrayOf(
        R.drawable.home_white
        ,R.drawable.history_white
        ,R.drawable.account_white
        ,R.drawable.ic_inbox)

    private val tabUnSelected = intArrayOf(
        R.drawable.home_yellow
        ,R.drawable.history_yellow
        ,R.drawable.account_yellow
        ,R.drawable.ic_inbox_yellow)

    private val tabTitles = intArrayOf(
        R.string.home
        ,R.string.history
        ,R.string.account_info
        ,R.string.inbox)

    // Because the selection listener is attached only after select(), selecting openTab here runs
    // no navigation; the content shown first is always the one requested in initView.
    override fun setUp(view: View?) {
        initView()
        showTabSelections(tabHOme.getTabAt(openTab),tabSelected[openTab],R.color.white)
        tabHOme.getTabAt(openTab)?.select()
        setOnClickListener()
    }

    private fun initView() {
        mContext = context
        // The cast assumes the fragment is hosted by HomeMainActivity; the presenter reports back
        // to this fragment through yourCommonResponse.
        mActivityHome = activity as HomeMainActivity?
        sharedPreferenceUtility = SharedPreferenceUtility(mActivityHome)
        mainPresenter = MainPresenter(MyNetworkCalls(RestClient.createSetup()), this)
        if (arguments != null) {
            openTab = arguments?.getInt("OPEN_TAB")!!
        }
        // Tabs must be added before setUp looks them up by index, otherwise getTabAt returns null
        // and no highlight is applied.
        setCustomTabs()
        val bundle = Bundle()
        bundle.putString("SELECTED_TAB",getString(R.string.home))
        // Always opens the home menus screen, whatever openTab holds.
        mActivityHome?.setDisplayFragment(HOME_HISTORY_MENUS.value,bundle)
        getOnGoingItemCount()
    }

    private fun setOnClickListener() {
        tabHOme.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The highlight changes even for logged-out users, before the login check below.
                selectTabAsPerPosition(tab!!.position)
                if (sharedPreferenceUtility?.userLoggedIn!!){
                    val bundle = Bundle()
                    // Index 3, the inbox tab, falls into the else branch, as would any index added
                    // beyond the four tabs.
                    when (tab.position) {
                        0 -> {
                            bundle.putString("SELECTED_TAB",getString(R.string.home))
                            mActivityHome?.setDisplayFragment(HOME_HISTORY_MENUS.value,bundle)
                        }
                        1 -> {
                            bundle.putString("SELECTED_TAB",getString(R.string.history))
                            mActivityHome?.setDisplayFragment(HISTORY_MY_REQUEST.value,bundle)
                        }
                        2 -> {
                            bundle.putString("SELECTED_TAB",getString(R.string.account))
                            // Rebuilds the account record from values stored in shared preferences
                            // rather than fetching it, and marks the screen as an edit.
                            val userDetails = UserDetails()
                            userDetails.userTitle = sharedPreferenceUtility?.getUserRecord("USER_TITLE")
                            userDetails.email = sharedPreferenceUtility?.getUserRecord("USER_EMAIL")
                            userDetails.firstName = sharedPreferenceUtility?.getUserRecord("USER_FIRSTNAME")
                            userDetails.lastName = sharedPreferenceUtility?.getUserRecord("USER_LAST")
                            userDetails.mobileNumber = sharedPreferenceUtility?.getUserRecord("USER_CONTACT")
                            bundle.putSerializable("USER_RECORD",userDetails)
                            bundle.putString("RECORD_TYPE",getString(R.string.edit))
                            mActivityHome?.setDisplayFragment(ACCOUNT_INFO_FRAGMENT.value,bundle)
                        }
                        else -> {
                            bundle.putInt("INBOX_TOTAL_COUNT",totalInboxCountValue)
                            mActivityHome?.setDisplayFragment(INBOX_FRAGMENT.value,bundle)
                        }
                    }
                }else {
                    val intent = Intent(mActivityHome, LoginRegistrationActivity::class.java)
                    // SINGLE_TOP reuses the login activity if it is already on top rather than
                    // stacking another copy.
                    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    startActivity(intent)
                }
            }
        })
    }

    // Called when a feedback record is chosen; refreshes counts so the next closed request, if
    // any, can be offered.
    fun onFeedBackRecordSelect() {
        if (feedbackCount != 0) {
            getOnGoingItemCount()
        }
    }

    // Only the ongoing-count reply is handled, and only when its status is 200; other request
    // codes and statuses are ignored.
    override fun yourCommonResponse(objectModel: Any?, requestCode: Int) {
        when (requestCode) {
            NET_ON_GOING_EVENT_COUNT.value -> {
                val ongoingCountModel = objectModel as OnGoingCountModel
                if (ongoingCountModel.mStatus == 200) {
                    val historyTab = tabHOme.getTabAt(1)
                    // Every tab inflates the same tab_view layout, so the history and inbox badges
                    // share the tvHistoryCounter id, each found inside its own tab's view.
                    val tvHistoryCounter = historyTab?.customView?.findViewById<VoiceTextView>(R.id.tvHistoryCounter)

                    val inboxTab = tabHOme.getTabAt(3)
                    val inboxCounter = inboxTab?.customView?.findViewById<VoiceTextView>(R.id.tvHistoryCounter)

                    // Badge shows academic, enquiry and service ongoing counts summed; for example
                    // 2 + 0 + 1 shows 3, and a sum of 0 hides the badge.
                    val totalCount = ongoingCountModel.mHistory.mOngoingCountAcademic + ongoingCountModel.mHistory.mOngoingCountEnquiry + ongoingCountModel.mHistory?.mOngoingCountService!!
                    tvHistoryCounter?.visibility = if (totalCount != 0) View.VISIBLE else View.GONE
                    tvHistoryCounter?.text = totalCount.toString()

                    // Update Available
                    val mHistory = ongoingCountModel.mHistory
                    val mAppInfo = mHistory?.appInfo

                    if (mAppInfo != null) {
                        // Versions are compared as integers after dropping the dots, so "2.1.0"
                        // becomes 210 and "2.1.1" becomes 211; a larger server value shows the
                        // update dialog.
                        val latestVersion = mAppInfo.android?.replace(".", "").toString().toInt()
                        val installedVersionDigits = mActivityHome?.packageManager
                                ?.getPackageInfo(mActivityHome?.packageName, 0)?.versionName
                                ?.replace(".", "")
                        val installedVersion = installedVersionDigits.toString().toInt()

                        if (latestVersion > installedVersion) {
                            val message = mAppInfo.message
                            showUpdateAvailableDialog(message)
                        }
                    }

                    // Clear saved data when the app version changed
                    val versionName = mActivityHome?.packageManager?.getPackageInfo(
                            mActivityHome?.packageName, 0)?.versionName
                    // Compares the installed version name with the version kept in preferences,
                    // ignoring case.
                    val appVersionChanged = !versionName!!
                            .equals(sharedPreferenceUtility?.sharedPrefenceVersion, true)

                    if (appVersionChanged) {
                        sharedPreferenceUtility?.clearAllData()
                    }

                    // After a version change the user is sent to login and the inbox and feedback
                    // handling below is skipped for this reply.
                    if (appVersionChanged) {
                        val intent = Intent(mActivityHome, LoginRegistrationActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(intent)

                    } else {
                        // Total Voices Inbox Count
                        if (ongoingCountModel.mHistory?.inboxIds != null){
                            // Starts the unread count at the number of inbox ids; the loop then
                            // subtracts one for each id already stored as read.
                            sharedPreferenceUtility?.setUserRecord("INBOX_TOTAL_TAB_COUNT",ongoingCountModel.mHistory?.inboxIds!!.size.toString())
                            ongoingCountModel.mHistory?.inboxIds!!
                                    .forEach({ inboxId ->
                                        val key = "INBOX_ID"+inboxId.toString()
                                        val inboxRecord = sharedPreferenceUtility?.getUserRecord(key)
                                        var inboxObject = JsonObject()
                                        // An id with no stored record is saved as new; a stored
                                        // record keeps its isNew flag when its Id matches, and
                                        // each record is rewritten under "INBOX_ID" plus the id.
                                        if (inboxRecord == null || inboxRecord.isBlank()) {
                                            inboxObject.addProperty("Id",inboxId.toString())
                                            inboxObject.addProperty("isNew",true)
                                        } else {
                                            inboxObject = JsonParser().parse(inboxRecord) as JsonObject
                                            if (inboxObject["Id"].asString.equals(inboxId.toString(),true)){
                                                val isNew = inboxObject["isNew"].asBoolean
                                                inboxObject.addProperty("isNew",isNew)
                                                if (!isNew) {
                                                    // Example: three ids, one stored with isNew false,
                                                    // leaves the stored count at 2.
                                                    val unreadCount = sharedPreferenceUtility?.getUserRecord("INBOX_TOTAL_TAB_COUNT")?.toInt()?.minus(1)
                                                    sharedPreferenceUtility?.setUserRecord("INBOX_TOTAL_TAB_COUNT",unreadCount.toString())
                                                }
                                            }
                                        }
                                        sharedPreferenceUtility?.setUserRecord(key,inboxObject.toString())
                                    })
                        }

                        val totalInboxCount = sharedPreferenceUtility?.getUserRecord("INBOX_TOTAL_TAB_COUNT")
                        // An empty stored count falls back to the server's inboxCount for the
                        // badge; otherwise the stored unread count is shown, hidden when it is
                        // "0".
                        if (totalInboxCount?.equals("")!!) {
                            inboxCounter?.visibility = if (ongoingCountModel.mHistory
                                            .inboxCount > 0) View.VISIBLE else View.GONE
                            inboxCounter?.text = ongoingCountModel.mHistory.inboxCount.toString()
                        } else {
                            inboxCounter?.visibility = if (totalInboxCount != "0") View.VISIBLE else View.GONE
                            inboxCounter?.text = totalInboxCount
                        }

                        totalInboxCountValue = ongoingCountModel.mHistory.inboxCount

                        val mCloseAry = ongoingCountModel.mHistory.mClosedCountAry
                        val mData = mCloseAry.mData
                        // Only the first closed request is shown; its count goes to the dialog,
                        // and a nonzero count lets onFeedBackRecordSelect refetch for the rest.
                        feedbackCount = mData.size
                        if (mData.isNotEmpty()) {
                            val args = Bundle()
                            args.putString("REQUEST_NUMBER",mData[0].mId.toString())
                            args.putString("REQUEST_TYPE",mData[0].mRequest_type.toString())
                            args.putString("REQUEST_SUB_TYPE",mData[0].mSub_type.toString())
                            args.putString("REQUEST_REMARKS",mData[0].mRemarks?.toString()?: "")
                            args.putString("FEEDBACK_PERSON_IMG",mData[0]?.mAssigned_image)
                            args.putString("FEEDBACK_DATE",mData[0]?.mCreated_at)
                            args.putString("FEEDBACK_PERSON_NAME",mData[0]?.mEmployee_name)
                            args.putInt("FEEDBACK_COUNT",feedbackCount)
                            val feedbackDialog = FeedbackDialogDialog.newInstance(args)
                            feedbackDialog.show(mActivityHome?.supportFragmentManager!!)
                        }
                    }

                }
            }
        }
    }

    // Update opens the app's store page for this package; No only closes the dialog.
    private fun showUpdateAvailableDialog(message: String) {
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle(getString(R.string.myVoice))
        builder.setMessage(message)
        builder.setPositiveButton(getString(R.string.update)){dialogView, _ ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mActivityHome?.packageName))
            startActivity(intent)
            dialogView?.dismiss()
        }.setNegativeButton(R.string.no) { dialogView, _ ->
            dialogView?.dismiss()
        }
                .create().show()
    }

    private fun getOnGoingItemCount() {
        // With no connection, only a toast is shown and no request is sent.
        if (!isNetworkConnected()) {
            Toast.makeText(mActivityHome, getString(R.string.please_check_your_connection), Toast.LENGTH_SHORT).show()
        } else {
            val headerMap = HashMap<String,String>()
            headerMap["auth_token"] = "YOUR_AUTH_TOKEN"
            val userId = sharedPreferenceUtility?.getUserRecord("USER_ID")
            // The request is skipped when the stored user id is an empty string; the reply arrives
            // later through yourCommonResponse.
            if (!userId.equals("")) {
                mainPresenter?.getOnGoingItemCount(headerMap,userId, NET_ON_GOING_EVENT_COUNT.value)
            }
        }
    }

    private fun setCustomTabs() {
        for (index in tabUnSelected.indices) {
            // Each tab gets its own inflated view holding icon, title and a counter badge; the
            // badge is left as the layout defines it until a count reply arrives.
            val view = LayoutInflater.from(mContext).inflate(R.layout.tab_view, null, false)
            val imageView = view.findViewById<ImageView>(R.id.iconTab)
            val historyCounter = view.findViewById<VoiceTextView>(R.id.tvHistoryCounter)
            val textView = view.findViewById<VoiceTextView>(R.id.tvTabText)

            // All tabs start with the unselected icon; setUp and selectTabAsPerPosition switch one
            // tab to the selected style.
            imageView.setImageResource(tabUnSelected[index])
            textView.setText(tabTitles[index])
            tabHOme.addTab(tabHOme.newTab().setCustomView(view))
        }
    }

    // Restyles every tab, so exactly one tab shows the selected icon and white title at a time.
    private fun selectTabAsPerPosition(position : Int) {
        for (index in tabSelected.indices) {
            if (index == position) {
                showTabSelections(tabHOme.getTabAt(index),tabSelected[index],R.color.white)
            } else {
                showTabSelections(tabHOme.getTabAt(index),tabUnSelected[index],R.color.tab_unselected_text_color)
            }
        }
    }

    // Changes only the icon and title colour of a tab's custom view; a null tab or view does
    // nothing.
    private fun showTabSelections(tab : TabLayout.Tab? ,tabIcon : Int, tabColor : Int) {
        val tabView: View? = tab?.customView
        val iconView = tabView?.findViewById<ImageView>(R.id.iconTab)
        val titleView = tabView?.findViewById<VoiceTextView>(R.id.tvTabText)
        iconView?.setImageResource(tabIcon)
        titleView?.setTextColor(ContextCompat.getColor(mContext!!, tabColor))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a context that does not implement OnFragmentInteractionListener fails at
        // once with a RuntimeException.
        if (context is HomeFragment.OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the listener reference so the detached fragment no longer holds its former host.
        listener = null
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?) = HomeFragment().apply { arguments = bundle }
    }

}
