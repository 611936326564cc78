/*
 * Hosts the home screen, which has two fragment containers: container_main holds the top-level
 * screens (HomeFragment, the info pages, the confirmation screen), and container_home holds the
 * request, inbox and account screens. Dialog and fragment callbacks land here and are passed to
 * whatever fragment container_home holds at that moment; if its type does not match, the call is
 * dropped. Notification extras (at launch or through onNewIntent) pick a screen, and some start a
 * request through MainPresenter whose reply comes back in yourCommonResponse, keyed by request
 * code. Fragments call setToolBarLeftIconText to set stateLeft and stateRight, which decide what
 * the toolbar icons and the back key do. onCreate must build the context, preferences, database
 * and presenter before setUp runs, because setUp's notification path uses them.
 */
package com.app.olympus.views.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.Toast

import com.app.olympus.R
import com.app.olympus.adapter.DrawerMenuAdapter
import com.app.olympus.database.AppDatabase
import com.app.olympus.enums.EnumConstants
import com.app.olympus.models.CommonResponseModel
import com.app.olympus.models.requests.EscalationReasonModel
import com.app.olympus.models.requests.ProductCategoryModel
import com.app.olympus.models.requests.RequestResponseFromNotificationModel
import com.app.olympus.network.MyNetworkCalls
import com.app.olympus.network.NetworkServiceCallBacker
import com.app.olympus.network.RestClient
import com.app.olympus.presenter.main.MainPresenter
import com.app.olympus.utils.SharedPreferenceUtility
import com.app.olympus.views.MainView
import com.app.olympus.views.base.BaseActivity
import com.app.olympus.views.dialog.EscalationReasonSelectionDialog
import com.app.olympus.views.dialog.FeedbackDialogDialog
import com.app.olympus.views.dialog.ProductCategorySelectionDialog
import com.app.olympus.views.dialog.RequestMenuInfoDialog
import com.app.olympus.views.fragments.AboutOlympusFragment
import com.app.olympus.views.fragments.AboutOlympusIndiaFragment
import com.app.olympus.views.fragments.HomeFragment
import com.app.olympus.views.fragments.PrivacyPolicy
import com.app.olympus.views.fragments.TermsOfUser
import com.app.olympus.views.fragments.home.HomeConfirmationFragment
import com.app.olympus.views.fragments.home.HomeHistoryMenusFragment
import com.app.olympus.views.fragments.home.HomeMenuSelectionFragment
import com.app.olympus.views.fragments.home.HomeNewRequest
import com.app.olympus.views.fragments.home.HomeRequestType
import com.app.olympus.views.fragments.home.InboxMailDetailsFragment
import com.app.olympus.views.fragments.home.InboxSectionFragment
import com.app.olympus.views.fragments.login.AccountInfoFragment
import com.app.olympus.views.fragments.login.OTPFragment
import com.app.olympus.views.fragments.login.RegistrationFragment
import com.app.olympus.views.fragments.requests.EscalationRequestFragment
import com.app.olympus.views.fragments.requests.HistoryMyRequestsFragment
import com.app.olympus.views.fragments.requests.NewRequestDetailsFragment
import com.app.olympus.views.fragments.requests.RequestDetailsFragment
import com.app.olympus.widget.VoiceTextView

import kotlinx.android.synthetic.main.activity_home.*

import java.io.Serializable

class HomeMainActivity : BaseActivity(),
        HomeFragment.OnFragmentInteractionListener,
        TermsOfUser.OnFragmentInteractionListener,
        HomeHistoryMenusFragment.OnFragmentInteractionListener,
        PrivacyPolicy.OnFragmentInteractionListener,
        HomeMenuSelectionFragment.OnFragmentInteractionListener,
        HomeRequestType.OnFragmentInteractionListener,
        HomeNewRequest.OnFragmentInteractionListener,
        RequestDetailsFragment.OnFragmentInteractionListener,
        AccountInfoFragment.OnFragmentInteractionListener,
        OTPFragment.OnFragmentInteractionListener,
        RegistrationFragment.OnFragmentInteractionListener,
        FeedbackDialogDialog.OnFeedBackDialogInteraction,
        EscalationReasonSelectionDialog.OnDialogInteraction,
        ProductCategorySelectionDialog.OnDialogInteraction,
        RequestMenuInfoDialog.OnDialogInteraction,
        HistoryMyRequestsFragment.OnFragmentInteractionListener,
        EscalationRequestFragment.OnFragmentInteractionListener,
        HomeConfirmationFragment.OnFragmentInteractionListener,
        InboxSectionFragment.OnFragmentInteractionListener,
        InboxMailDetailsFragment.OnFragmentInteractionListener,
        AboutOlympusIndiaFragment.OnFragmentInteractionListener,
        AboutOlympusFragment.OnFragmentInteractionListener, NewRequestDetailsFragment.OnFragmentInteractionListener,
        MainView {

    private var TAG: String = javaClass.simpleName
    /**
     * Set in onCreate before anything else, and used by the dialogs and the drawer's layout
     * manager, so it must not be read earlier.
     */
    private lateinit var mContext: Context
    /**
     * Stays null until setUp runs; every transaction goes through safe calls, so screen changes
     * requested before then do nothing.
     */
    private var mFragmentManager: FragmentManager? = null
    private var drawerLayoutAdapter: DrawerMenuAdapter? = null
    private var rvMenuItemsHeaderVIew: RecyclerView? = null
    /**
     * The text state from setToolBarLeftIconText; when it equals the menu string the left icon
     * toggles the drawer, otherwise it acts as back.
     */
    private var stateLeft = ""
    /**
     * The right-slot state from setToolBarLeftIconText; only the logout string makes ivRightIcon
     * respond to clicks.
     */
    private var stateRight = ""
    /**
     * Created in onCreate; the notification branches dereference its userLoggedIn with !!, so it
     * must exist before setUp.
     */
    private var sharedPreferenceUtility: SharedPreferenceUtility? = null
    private var appDatabase: AppDatabase?=null
    /**
     * Passed on only when container_home holds a HomeHistoryMenusFragment; with any other screen
     * the selection is ignored.
     */
    override fun onRequestMenuSelection(bundleRecord: Bundle?) {
        val fragment = mFragmentManager?.findFragmentById(R.id.container_home)
        if (fragment is HomeHistoryMenusFragment) {
            fragment.requestMenuSelection(bundleRecord)
        }
    }

    /**
     * The feedback result goes to whichever of the two listed types container_home holds;
     * HomeFragment is checked there, not in container_main.
     */
    override fun onFeedBackInteraction() {
        val fragment = mFragmentManager?.findFragmentById(R.id.container_home)
        if (fragment is HomeHistoryMenusFragment) {
            fragment.onFeedBackRecordSelect()
        } else if (fragment is HomeFragment){
            fragment.onFeedBackRecordSelect()
        }
    }

    /**
     * Handled only while the new-request screen is in container_home; otherwise the chosen
     * categories are lost.
     */
    override fun onProductCategorySelection(listProductCategory: ArrayList<ProductCategoryModel>) {
        val fragment = mFragmentManager?.findFragmentById(R.id.container_home)
        if (fragment is HomeNewRequest) {
            fragment.productCategorySelected(listProductCategory)
        }
    }

    /**
     * Same rule for escalation reasons: only an EscalationRequestFragment in container_home
     * receives them.
     */
    override fun onEscalationReasonSelection(selectedEscalationList: ArrayList<EscalationReasonModel>) {
        val fragment = mFragmentManager?.findFragmentById(R.id.container_home)
        if (fragment is EscalationRequestFragment) {
            fragment.escalationItemSelection(selectedEscalationList)
        }
    }

    override fun onFragmentInteraction(uri: Uri) {

    }

    /**
     * The manager must be set first because setDisplayFragment reads it. Home is committed before
     * the notification is handled, so a details screen opened later sits inside the home screen.
     * Toolbar listeners and the drawer menu are wired last.
     */
    override fun setUp() {
        mFragmentManager = supportFragmentManager
        val bundle = Bundle()
        // Tab index 0 is the tab HomeFragment opens on here.
        bundle.putInt("OPEN_TAB", 0)
        setDisplayFragment(EnumConstants.SIDE_HOME.value, bundle)
        getNavigateToScreenAsPerNotificationRequestType()
        clickListener()
        setMenuAdapter()
    }

    /**
     * Reads the launch or new intent. The request type is matched case-insensitively, and each
     * type except registration returns early when the user is not logged in. With no extras, or an
     * unmatched type, it does nothing.
     */
    private fun getNavigateToScreenAsPerNotificationRequestType(){
        val intent=intent
        if (intent.extras!=null){
            val notificationRequest =intent.extras.getString("NOTIFICATION_REQUEST_TYPE")
            val notificationStatus =intent.extras.getString("NOTIFICATION_STATUS")
            val requestNumber =intent.extras.getString("REQUEST_NUMBER")
            val requestSubType =intent.extras.getString("REQUEST_SUB_TYPE")
            val requestRemarks =intent.extras.getString("REQUEST_REMARKS")
            if (notificationRequest.equals("Service",true)){
                if (!sharedPreferenceUtility?.userLoggedIn!!){
                    return
                }
               // For a service notification, a closed status opens the feedback dialog; any other
               // status fetches the request details.
               if (notificationStatus.equals("closed",true)){
                    // Added to the intent before its extras are read, so the bundle handed to the
                    // dialog carries FEEDBACK_COUNT 0 along with the notification fields.
                    intent.putExtra("FEEDBACK_COUNT",0)
                    var dialog=FeedbackDialogDialog.newInstance(intent.extras)
                    dialog.show(this.supportFragmentManager)
                } else{
                   // Asynchronous; the details screen opens only when yourCommonResponse gets a
                   // 200 reply for NET_GET_REQUEST_DETAILS.
                   getDetailsModelFromServer(requestNumber)
                }
            } else if (notificationRequest.equals("enquiry",true)){
                if (!sharedPreferenceUtility?.userLoggedIn!!){
                    return
                }
                getDetailsModelFromServer(requestNumber)
            }
            else if (notificationRequest.equals("academic",true)){
                if (!sharedPreferenceUtility?.userLoggedIn!!){
                    return
                }
                getDetailsModelFromServer(requestNumber)
            }
            else if (notificationRequest.equals("registration",true)){
                // registration notifications open no screen
            }
            else if (notificationRequest.equals("account_update",true)){
                if (!sharedPreferenceUtility?.userLoggedIn!!){
                    return
                }
                // HomeFragment, committed just above, has its view and tabs only once the
                // activity is on screen.
                drawer_layout.post {
                // Tab index 2 of tabHOme is selected only if container_main holds HomeFragment
                // when the posted block runs; otherwise nothing changes.
                var fragment=supportFragmentManager.findFragmentById(R.id.container_main)
                if (fragment is HomeFragment){
                    var tabAccount=fragment.view!!.findViewById<TabLayout>(R.id.tabHOme).getTabAt(2)
                    tabAccount?.select()
                }
                }
            }
            else if (notificationRequest.equals("escalation",true)){
                if (!sharedPreferenceUtility?.userLoggedIn!!){
                    return
                }
                getDetailsModelFromServer(requestNumber)
            }
        }
    }

    /**
     * A notification tapped while this screen is on top (SINGLE_TOP) brings its extras here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Without replacing the stored intent, the handler below would read the old extras through
        // the intent property.
        setIntent(intent)
        getNavigateToScreenAsPerNotificationRequestType()
    }

    /**
     * The request code goes out with the call and comes back in yourCommonResponse, where it
     * selects the details branch.
     */
    private fun getDetailsModelFromServer(requestNumber: String) {
        val hMap: MutableMap<String, String> = HashMap()
        hMap["auth_token"] = "YOUR_AUTH_TOKEN"
        mainPresenter?.getRequestResponseModelFromNotification(hMap, requestNumber, EnumConstants.NET_GET_REQUEST_DETAILS.value)
    }

    /**
     * Built in onCreate; while it is null, logout and detail requests are skipped without error.
     */
    private var mainPresenter: MainPresenter? = null
    /**
     * The requestCode picks the branch and decides how objectModel is cast, so each code must
     * arrive with its matching model type.
     */
    override fun yourCommonResponse(objectModel: Any?, requestCode: Int) {
        if (requestCode == EnumConstants.NET_LOGOUT_USER.value) {
            // Only status 200 logs out: preferences are cleared, hospital records are deleted, the
            // login screen is started and this activity finishes. Any other status leaves the user
            // on this screen.
            if ((objectModel as CommonResponseModel).mStatus == 200) {
                sharedPreferenceUtility?.clearAllData()
                appDatabase?.hospitalRecordDao()?.deleteAll()
                startActivity(Intent(applicationContext, LoginRegistrationActivity::class.java))
                finish()
            }
        }
        else if (requestCode == EnumConstants.NET_GET_REQUEST_DETAILS.value) {
            if ((objectModel as RequestResponseFromNotificationModel).mStatus == 200) {
                var bundle=Bundle()
                // The reply's item data is packed under MY_REQUEST_ITEM_MODEL and shown as
                // REQUEST_DETAILS, which puts NewRequestDetailsFragment on the container_home back
                // stack.
                bundle.putSerializable("MY_REQUEST_ITEM_MODEL", objectModel.itemArrayData as Serializable)
                setDisplayFragment(EnumConstants.REQUEST_DETAILS.value, bundle)
            }
        }
    }

    private fun clickListener() {
        ivDrawerMenu.setOnClickListener {
            // The left icon does two jobs. In the menu state it toggles the drawer; in any other
            // state it runs the same back logic as the back key.
            if (stateLeft == getString(R.string.menu)) {
                if (drawer_layout.isDrawerOpen(Gravity.START)) {
                    drawer_layout.closeDrawer(Gravity.START)
                } else {
                    drawer_layout.openDrawer(Gravity.START)
                }
            } else {
                removeFragmentFromBackStack()
            }
        }

        ivRightIcon.setOnClickListener {
            // In any state other than logout the right icon ignores clicks.
            if (stateRight.equals(getString(R.string.logout))){
                showLogoutDialog()
            }
        }

        iv100Icon.setOnClickListener{
            // Opens a fixed web page in whatever app handles ACTION_VIEW for it.
            val browserIntent = Intent(Intent.ACTION_VIEW)
            browserIntent.data = Uri.parse("https://www.brand.example/features/100years/")
            startActivity(browserIntent)
        }
    }

    /**
     * Network access is checked when Yes is pressed, not when the dialog opens; the logout outcome
     * arrives later in yourCommonResponse.
     */
    private fun showLogoutDialog(){
        AlertDialog.Builder(mContext)
            .setTitle(getString(R.string.myVoice))
            .setMessage(getString(R.string.are_you_sure_want_to_logout))
            .setPositiveButton(getString(R.string.yes)) { dialog, _ ->
                if (isNetworkConnected()) {
                    hitLogoutService()
                } else {
                    Toast.makeText(mContext, getString(R.string.please_check_your_connection), Toast.LENGTH_SHORT).show()
                }
                dialog?.dismiss()
            }
            .setNegativeButton(R.string.no) { dialog, _ ->
                dialog?.dismiss()
            }
            .create().show()
    }


    private fun setMenuAdapter() {
        // The menu list sits in the first header view of the navigation view, not in its menu, so
        // items are laid out by DrawerMenuAdapter.
        val navigationView: NavigationView = drawer_layout.findViewById(R.id.nav_view)
        var  headerView = navigationView.getHeaderView(0);

        rvMenuItemsHeaderVIew=headerView?.findViewById(R.id.rvMenuItems)
        // The titles come from getRecordList, and their order must match the position cases in
        // onItemClick below.
        drawerLayoutAdapter = DrawerMenuAdapter(getRecordList())
        val linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rvMenuItemsHeaderVIew?.layoutManager = linearLayoutManager
        rvMenuItemsHeaderVIew?.adapter = drawerLayoutAdapter

        drawerLayoutAdapter!!.setOnItemClickListener(object:DrawerMenuAdapter.OnItemClickListeners{
            override fun onItemClick(position: Int, v: View?) {
                // The drawer is closed before navigating, so the new screen is not covered.
                if (drawer_layout.isDrawerOpen(Gravity.START)) {
                    drawer_layout.closeDrawer(Gravity.START)
                }

                var bundle=Bundle()
                // Only the home entry uses this bundle; the info pages are created with null.
                bundle.putInt("OPEN_TAB", 0)
                when (position) {
                    0 -> setDisplayFragment(EnumConstants.SIDE_HOME.value, bundle)
                    1 -> {
                        // The tutorial is a separate activity rather than a fragment. SINGLE_TOP
                        // stops a second copy while it is already on top.
                        val tutorial = Intent(mContext, OnBoardingScreen::class.java)
                        tutorial.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(tutorial)
                    }
                    2 -> setDisplayFragment(EnumConstants.SIDE_TERMS_OF_USE.value, null)
                    3 -> setDisplayFragment(EnumConstants.SIDE_PRIVACY_POLICY.value, null)
                    4 -> setDisplayFragment(EnumConstants.SIDE_ABOUT_OLYMPUS.value, null)
                    5 -> setDisplayFragment(EnumConstants.SIDE_ABOUT_OLYMPUS_INDIA.value, null)
                }
            }
        })
    }

    /**
     * Maps a screen flag to a transaction. Each branch except HOME_HISTORY_MENUS and 117 skips
     * when a fragment of the same type is already shown, so repeated taps do not stack
     * duplicates. Flags with no branch do nothing.
     */
    fun setDisplayFragment(currentFlag: Int, bundle: Bundle?) {
        when (currentFlag) {
            EnumConstants.SIDE_HOME.value -> {
                // container_main screens are replaced without the back stack, so the back key on
                // any of them except HomeFragment and the confirmation screen goes to the exit
                // branch of removeFragmentFromBackStack.
                val mFragment = mFragmentManager?.findFragmentById(R.id.container_main)
                if (mFragment !is HomeFragment) {
                    replaceFragmentWithOutStack(R.id.container_main, HomeFragment.newInstance(bundle))
                }
            }
            EnumConstants.HOME_MENU_SELECTION.value -> {
                // container_home screens are pushed onto the back stack, so back pops them in
                // order.
                val mFragment = mFragmentManager?.findFragmentById(R.id.container_home)
                if (mFragment !is HomeMenuSelectionFragment) {
                    replaceFragmentWithStack(R.id.container_home, HomeMenuSelectionFragment.newInstance(bundle),"")
                }
            }
            EnumConstants.HOME_SCAT_SELECTION.value -> {
                val mFragment = mFragmentManager?.findFragmentById(R.id.container_home)
                if (mFragment !is HomeRequestType) {
                    replaceFragmentWithStack(R.id.container_home, HomeRequestType.newInstance(bundle),"")
                }
            }

            EnumConstants.HOME_REQUEST_TYPE.value -> {
                val mFragment = mFragmentManager?.findFragmentById(R.id.container_home)
                if (mFragment !is HomeNewRequest) {
                    replaceFragmentWithStack(R.id.container_home, HomeNewRequest.newInstance(bundle),"")
                }
            }
            EnumConstants.HISTORY_MY_REQUEST.value -> {
                val mFragment = mFragmentManager?.findFragmentById(R.id.container_home)
                if (mFragment !is HistoryMyRequestsFragment) {
                    replaceFragmentWithStack(R.id.container_home, HistoryMyRequestsFragment.newInstance(bundle),"")
                }
            }

            EnumConstants.SIDE_ABOUT_OLYMPUS_INDIA.value -> {
                val mFragment = mFragmentManager?.findFragmentById(R.id.container_main)
                if (mFragment !is AboutOlympusIndiaFragment) {
                    replaceFragmentWithOutStack(R.id.container_main, AboutOlympusIndiaFragment.newInstance(bundle))
                }
            }

            EnumConstants.SIDE_ABOUT_OLYMPUS.value -> {
                val mFragment = mFragmentManager?.findFragmentById(R.id.container_main)
                if (mFragment !is AboutOlympusFragment) {
                    replaceFragmentWithOutStack(R.id.container_main, AboutOlympusFragment.newInstance(bundle))
                }
            }

            EnumConstants.ACCOUNT_REGISTRATION.value -> {
                val mFragment = mFragmentManager?.findFragmentById(R.id.container_home)
                if (mFragment !is RegistrationFragment) {
                    replaceFragmentWithStack(R.id.container_home, RegistrationFragment.newInstance(bundle),"")
                }
            }

            EnumConstants.REQUEST_DETAILS.value -> {
                val mFragment = mFragmentManager?.findFragmentById(R.id.container_home)
                if (mFragment !is NewRequestDetailsFragment) {
                    replaceFragmentWithStack(R.id.container_home, NewRequestDetailsFragment.newInstance(bundle),"")
                }
            }

            EnumConstants.ACCOUNT_INFO_FRAGMENT.value -> {
                val mFragment = mFragmentManager?.findFragmentById(R.id.container_home)
                if (mFragment !is AccountInfoFragment) {
                    replaceFragmentWithStack(R.id.container_home, AccountInfoFragment.newInstance(bundle), "")
                }
            }
            EnumConstants.REGISTRATION_OTP.value -> {
                val mFragment = mFragmentManager?.findFragmentById(R.id.container_home)
                if (mFragment !is OTPFragment) {
                    replaceFragmentWithStack(R.id.container_home, OTPFragment.newInstance(bundle), "")
                }
            }
            EnumConstants.ESCALATION_REQUEST.value -> {
                val mFragment = mFragmentManager?.findFragmentById(R.id.container_home)
                if (mFragment !is EscalationRequestFragment) {
                    replaceFragmentWithStack(R.id.container_home, EscalationRequestFragment.newInstance(bundle),"")
                }
            }
            // the history screen is always recreated
            EnumConstants.HOME_HISTORY_MENUS.value -> {
                replaceFragmentWithOutStack(R.id.container_home, HomeHistoryMenusFragment.newInstance(bundle))
            }
            EnumConstants.SIDE_TERMS_OF_USE.value -> {
                val mFragment = mFragmentManager?.findFragmentById(R.id.container_main)
                if (mFragment !is TermsOfUser) {
                    replaceFragmentWithOutStack(R.id.container_main, TermsOfUser.newInstance(bundle))
                }
            }
            EnumConstants.SIDE_PRIVACY_POLICY.value -> {
                val mFragment = mFragmentManager?.findFragmentById(R.id.container_main)
                if (mFragment !is PrivacyPolicy) {
                    replaceFragmentWithOutStack(R.id.container_main, PrivacyPolicy.newInstance(bundle))
                }
            }
            EnumConstants.HOME_CONFIRMATION.value -> {
                // Replaced without the back stack; back from here is handled by the first branch
                // of removeFragmentFromBackStack, which returns to home.
                val mFragment = mFragmentManager?.findFragmentById(R.id.container_main)
                if (mFragment !is HomeConfirmationFragment) {
                    replaceFragmentWithOutStack(R.id.container_main, HomeConfirmationFragment.newInstance(bundle))
                }
            }

            EnumConstants.INBOX_FRAGMENT.value -> {
                val mFragment = mFragmentManager?.findFragmentById(R.id.container_home)
                if (mFragment !is InboxSectionFragment) {
                    replaceFragmentWithStack(R.id.container_home, InboxSectionFragment.newInstance(bundle),"")
                }
            }
            EnumConstants.INBOX_DETAILS_FRAGMENT.value -> {
                val mFragment = mFragmentManager?.findFragmentById(R.id.container_home)
                if (mFragment !is InboxMailDetailsFragment) {
                    replaceFragmentWithStack(R.id.container_home, InboxMailDetailsFragment.newInstance(bundle),"")
                }
            }


            // Flag 117 starts YoutubeViewActivity instead of changing a container, so it leaves
            // the back stack alone.
            117 -> {
                val videosIntent = Intent(this,
                    YoutubeViewActivity::class.java)
                startActivity(videosIntent)
            }
        }
    }

    /**
     * Looks up a tab's counter view. It reads the first entry of the manager's fragment list
     * rather than a container. It returns null when that entry is not a HomeFragment, when
     * tabIndex has no tab (for example 5 with three tabs), or when the tab has no custom view.
     */
    fun tabCounterNumberTextView(tabIndex: Int): VoiceTextView?{
        var fragment=supportFragmentManager.fragments[0]
        if (fragment is HomeFragment){
            var tab = fragment.view!!.findViewById<TabLayout>(R.id.tabHOme).getTabAt(tabIndex)
            if (tab != null) {
                return tab.customView?.findViewById(R.id.tvHistoryCounter)
            } else return null

        } else return null

    }

    private fun replaceFragmentWithStack(freamId: Int,fragment: Fragment, name: String) {
        // Each push is recorded unnamed, so popBackStackImmediate removes one screen at a time.
        // Committing with state loss allowed lets it run after the state is saved, but the change
        // may not survive recreation.
        mFragmentManager?.beginTransaction()?.replace(freamId, fragment, name)?.addToBackStack(null)?.commitAllowingStateLoss()
    }

    private fun replaceFragmentWithOutStack(freamId: Int,fragment: Fragment) {
        // Nothing is recorded, so the replaced fragment cannot be brought back by popping.
        mFragmentManager?.beginTransaction()?.replace(freamId, fragment, null)?.commit()
    }

    /**
     * Positions 0 to 5 here map to the when cases in the drawer click handler; adding or
     * reordering a title means changing both.
     */
    private fun getRecordList(): List<String> {
        val menuTitles = ArrayList<String>()
        menuTitles.add(getString(R.string.home))
        menuTitles.add(getString(R.string.tutorial))
        menuTitles.add(getString(R.string.terms_of_use))
        menuTitles.add(getString(R.string.privacy_policy))
        menuTitles.add(getString(R.string.about_olympus))
        menuTitles.add(getString(R.string.about_olympus_india))
        return menuTitles
    }

    /**
     * The order matters: context, preferences, database and presenter must all exist before setUp,
     * because the notification path and the logout flow use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        mContext = this
        sharedPreferenceUtility= SharedPreferenceUtility(mContext)
        appDatabase= AppDatabase.getInstance(mContext)
        val networkCalls: NetworkServiceCallBacker = RestClient.createSetup()
        mainPresenter = MainPresenter(MyNetworkCalls(networkCalls), this)
        setUp()
    }

    /**
     * Back handling runs in a fixed priority order. First, a HomeConfirmationFragment in
     * container_main returns to home. Next, a HomeHistoryMenusFragment in container_home, the root
     * of the flow, or an info page in container_main, whose HomeFragment and container_home are
     * gone, closes the drawer or asks to exit. Anything else is popped.
     */
    private fun removeFragmentFromBackStack() {
        val mFragment = mFragmentManager?.findFragmentById(R.id.container_main)
        val fragment = mFragmentManager?.findFragmentById(R.id.container_home)

        if (mFragment is HomeConfirmationFragment) {
            var bundle=Bundle()
            bundle.putInt("OPEN_TAB", 0)
            setDisplayFragment(EnumConstants.SIDE_HOME.value, bundle)
        }
        else if (fragment is HomeHistoryMenusFragment || mFragment !is HomeFragment) {
            if (drawer_layout.isDrawerOpen(Gravity.START)) {
                drawer_layout.closeDrawer(Gravity.START)
            } else {
                showExitDialog()
            }
        } else {
            // Leaving the inbox, account info or my-requests screen first resets HomeFragment's
            // tab row to tab 0, then pops.
            var lastStack=false
            if (fragment is InboxSectionFragment) {
                lastStack=true
            }
            else if (fragment is AccountInfoFragment) {
                lastStack=true
            }
            else if (fragment is HistoryMyRequestsFragment) {
                lastStack=true
            }
            else if (fragment is RegistrationFragment) {
                // An edit in progress asks for confirmation through the fragment's own dialog,
                // whose Yes leaves the screen.
                if (fragment.isHospitalEdit) {
                    // Returns without popping; the fragment's dialog decides whether the screen is
                    // left.
                    fragment.showConfirmDialog()
                    return
                }
            }
            if (lastStack) {
                if (mFragment is HomeFragment){
                    mFragment.view!!.findViewById<TabLayout>(R.id.tabHOme).getTabAt(0)?.select()
                }
            }
            // Runs the pop synchronously; with an empty back stack it returns false and the screen
            // stays as it is.
            mFragmentManager?.popBackStackImmediate()
        }
    }

    /**
     * Yes finishes the activity directly; No only dismisses the dialog.
     */
    private fun showExitDialog() {
        AlertDialog.Builder(mContext)
            .setTitle(getString(R.string.myVoice))
            .setMessage(getString(R.string.are_you_sure_exit))
            .setPositiveButton(getString(R.string.yes)) { dialog, _ ->
               dialog?.dismiss()
                finish()
            }
            .setNegativeButton(R.string.no) { dialog, _ ->
                dialog?.dismiss()
            }
            .create().show()
    }

    /**
     * customer_id comes from the stored USER_ID and may be null, which is why the map allows null
     * values.
     */
    fun hitLogoutService() {
        val hMap: MutableMap<String, String?> = HashMap()
        hMap["auth_token"] = "YOUR_AUTH_TOKEN"
        hMap["customer_id"] = sharedPreferenceUtility?.getUserRecord("USER_ID")
        mainPresenter?.userLogout(hMap, EnumConstants.NET_LOGOUT_USER.value)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result except code 400 is passed on to the fragment in container_home; results are
        // never sent to container_main.
        if (resultCode!=400) {
            val fragment = mFragmentManager?.findFragmentById(R.id.container_home)
            fragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // The system back key shares the left toolbar icon's logic, so both follow the same
        // priority order.
        removeFragmentFromBackStack()
    }

    fun toolbarWithNameTitle(nameTitleVisibility: Boolean, headerTitleText: String, leftToolIconVisible: Boolean, rightToolIcon: Boolean){
        // A true value shows the text title and hides the center logo; false does the opposite.
        // The title text is set either way.
        ivCenterLogoImg.visibility=if (nameTitleVisibility)View.GONE else View.VISIBLE
        tvHeaderTitle.visibility=if (nameTitleVisibility)View.VISIBLE else View.GONE
        tvHeaderTitle.text=headerTitleText
        ivDrawerMenu.visibility=if (leftToolIconVisible)View.VISIBLE else View.GONE
        ivRightIcon.visibility=if (rightToolIcon)View.VISIBLE else View.GONE
    }

    /**
     * rightMenuCheck picks the right slot. "100Yrs" shows iv100Icon, the logout string shows
     * ivRightIcon, and anything else hides both. Both visible cases take their image from
     * rightIcon.
     */
    fun setToolBarLeftIconText(icon: Int, leftText: String, textState: String, rightIcon: Int, rightMenuCheck: String){
        // These are kept for the click listeners, which read them on each tap rather than when the
        // toolbar is set.
        stateLeft = textState
        stateRight = rightMenuCheck
        ivDrawerMenu.setImageResource(icon)
        // The comparison is case-sensitive: "100Yrs" shows iv100Icon, but "100yrs" falls through
        // to the branch that hides both icons.
        if (rightMenuCheck.equals("100Yrs")){
            iv100Icon.setImageResource(rightIcon)
            iv100Icon.visibility=View.VISIBLE
            ivRightIcon.visibility=View.GONE
        } else if (rightMenuCheck.equals(getString(R.string.logout))){
            ivRightIcon.setImageResource(rightIcon)
            ivRightIcon.visibility=View.VISIBLE
            iv100Icon.visibility=View.GONE
        } else {
            ivRightIcon.visibility=View.GONE
            iv100Icon.visibility=View.GONE
        }

        // Swiping opens the drawer only in the menu state; otherwise it is locked closed, so a
        // back-style left icon cannot be bypassed by a swipe.
        if (stateLeft == getString(R.string.menu))
            drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED); //Enable Swipe Gesture
        else
            drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
}
