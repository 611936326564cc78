/*
 * Shows the inbox list screen. It sets the toolbar title from the count in its arguments, asks
 * MainPresenter for the list, and gets the reply in yourCommonResponse, which passes a successful
 * result to setSelectionAdapter. Read state for each item is kept in SharedPreferenceUtility as a
 * small JSON record under "INBOX_ID" plus the item id, and the same store keeps the tab badge
 * total under "INBOX_TOTAL_TAB_COUNT". Tapping an unread item marks it read, lowers the badge on
 * tab 3 of HomeMainActivity and opens the details screen with the item id. onCreate must run
 * before setUp, because it sets the activity reference that initView uses.
 */
package com.app.olympus.views.fragments.home

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.olympus.R
import com.app.olympus.adapter.InboxProfilerAdapter
import com.app.olympus.enums.EnumConstants
import com.app.olympus.models.PromailerRequestListModel
import com.app.olympus.network.MyNetworkCalls
import com.app.olympus.network.RestClient
import com.app.olympus.presenter.main.MainPresenter
import com.app.olympus.utils.SharedPreferenceUtility
import com.app.olympus.views.MainView
import com.app.olympus.views.activity.HomeMainActivity
import com.app.olympus.views.base.BaseFragment
import com.app.olympus.widget.VoiceTextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.HashMap
import kotlin.jvm.JvmStatic

class InboxSectionFragment : BaseFragment(),
    MainView {
    /**
     * Host activity, cast in onCreate; a host of any other type makes that cast throw.
     */
    private var mActivityHome: HomeMainActivity? = null
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Assigned in initView. The click handler reads it later, so it is always set before any list
     * item can be tapped.
     */
    lateinit var sharedPreferenceUtility: SharedPreferenceUtility
    private var isHomeSelected: Boolean = false
    private var mainPresenter: MainPresenter? = null
    /**
     * actionMode, actionString and isHomeSelected are filled from the arguments in onCreate and
     * keep these defaults when there are no arguments.
     */
    private var actionMode: Int = 0
    private var actionString: String? = null


    override fun setUp(view: View?) {
        initView()
    }

    private fun initView() {
        mActivityHome?.setToolBarLeftIconText(
            R.drawable.list_menu,
            "",
            getString(R.string.menu),
            R.drawable.img_100_yrs,
            ""

        )
        // The presenter reports back to this fragment as its MainView, so network replies arrive
        // in yourCommonResponse.
        mainPresenter = MainPresenter(MyNetworkCalls(RestClient.createSetup()), this)
        sharedPreferenceUtility = SharedPreferenceUtility(this.mActivityHome)
        var inbox = getString(R.string.inbox)
        arguments?.let {
            // A missing INBOX_TOTAL_COUNT key reads as 0. With a title of "Inbox", a count of 5
            // gives "Inbox (5)" and a missing key gives "Inbox (0)".
            val totalInbox = arguments?.getInt("INBOX_TOTAL_COUNT")
            view!!.findViewById<VoiceTextView>(R.id.tvTotalInboxCount).text = totalInbox.toString()
            if (totalInbox!! >= 0) {
                inbox = "$inbox ($totalInbox)"
            }
            // The list request goes out only when arguments were supplied; without them the screen
            // shows only the title.
            getInboxRecords()
        }
        mActivityHome?.toolbarWithNameTitle(true, inbox, true, false)

    }

    /**
     * Sets each item's isNew flag from its stored record before the adapter is built, so the
     * adapter starts with final flags.
     */
    private fun setSelectionAdapter(inboxList: List<PromailerRequestListModel.Data>) {
        for (inbox in inboxList) {
            // For id 42 the key is "INBOX_ID42". A blank or missing record means the item has
            // never been opened.
            val record = sharedPreferenceUtility.getUserRecord("INBOX_ID" + inbox.mId)
            if (record.isNullOrBlank()) {
                //first time
                inbox.isNew = true
            } else {
                //seen already
                val parser = JsonParser().parse(record)
                val iboxObject: JsonObject = parser as JsonObject
                val mInboxIdKey = iboxObject.get("Id")
                // A record whose stored Id does not match the item is ignored, and the item counts
                // as new.
                if (mInboxIdKey.asString == inbox.mId.toString()) {
                    val mIsNewKeyTxt = iboxObject.get("isNew")
                    inbox.isNew = mIsNewKeyTxt.asBoolean
                } else {
                    inbox.isNew = true
                }
            }
        }
        val adapter = InboxProfilerAdapter(inboxList)
        // create a Linear Layout Manager
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        view?.findViewById<RecyclerView>(R.id.rvServiceSelectionItems)?.layoutManager =
            layoutManager

        // Assign the adapter to recyclerview, unless the screen was left before the list came
        view?.findViewById<RecyclerView>(R.id.rvServiceSelectionItems)?.adapter = adapter

        // Each tap passes the item id to the details screen and, if the item was unread, records
        // it as read and lowers the tab badge.
        adapter.setOnItemClickListener(object : InboxProfilerAdapter.OnItemClickListener {
            override fun onItemPress(
                view: View,
                inboxItem: PromailerRequestListModel.Data,
                itemPos: Int
            ) {

                val bundle = Bundle()
                bundle.putInt("INBOX_ID", inboxItem.mId)

                val record = sharedPreferenceUtility.getUserRecord("INBOX_ID" + inboxItem.mId.toString())
                if (record.isNullOrBlank()) {
                    val iboxObject = JsonObject()
                    iboxObject.addProperty("Id", "" + inboxItem.mId.toString())
                    iboxObject.addProperty("isNew", false)
                    // Stores {"Id":"42","isNew":false} for id 42, so later loads of the list show
                    // the item as read.
                    sharedPreferenceUtility.setUserRecord("INBOX_ID" + inboxItem.mId.toString(), iboxObject.toString())
                    inboxItem.isNew = false
                    val inboxTxt = mActivityHome?.tabCounterNumberTextView(3)
                    inboxTxt?.let {
                        //just decrease the tab count
                        var badgeCount = it.text.toString().toInt()
                        // Badge text "3" becomes 2, which is stored and shown; "1" becomes 0,
                        // which is stored and the badge is hidden instead of showing zero.
                        badgeCount = badgeCount.minus(1)
                        if (badgeCount != 0) {
                            sharedPreferenceUtility.setUserRecord("INBOX_TOTAL_TAB_COUNT", badgeCount.toString())
                            it.text = badgeCount.toString()
                        } else {
                            sharedPreferenceUtility.setUserRecord("INBOX_TOTAL_TAB_COUNT", badgeCount.toString())
                            it.visibility = View.GONE
                        }

                    }

                } else {
                    // An item with a stored record is marked read only when its stored Id matches
                    // and it is still new; the badge is lowered only then.
                    val parser = JsonParser().parse(record)
                    val iboxObject = parser as JsonObject
                    val mInboxIdKey = iboxObject.get("Id")
                    if (mInboxIdKey.asString.equals(inboxItem.mId.toString(), true) && iboxObject.get("isNew").asBoolean) {
                        iboxObject.addProperty("isNew", false)
                        inboxItem.isNew = false
                        val inboxTxt = mActivityHome?.tabCounterNumberTextView(3)
                        inboxTxt?.let {
                            //just decrease the tab count
                            var badgeCount = it.text.toString().toInt()
                            badgeCount = badgeCount.minus(1)
                            if (badgeCount != 0) {
                                sharedPreferenceUtility.setUserRecord("INBOX_TOTAL_TAB_COUNT", badgeCount.toString())
                                it.text = badgeCount.toString()
                            } else {
                                sharedPreferenceUtility.setUserRecord("INBOX_TOTAL_TAB_COUNT", badgeCount.toString())
                                it.visibility = View.GONE
                            }
                        }
                        // The updated record is written back only in this branch, so a record
                        // already marked read is left unchanged.
                        sharedPreferenceUtility.setUserRecord("INBOX_ID" + inboxItem.mId.toString(), iboxObject.toString())
                    }
                }

                // Navigation happens on every tap, whether or not the item was new.
                mActivityHome?.setDisplayFragment(
                    EnumConstants.INBOX_DETAILS_FRAGMENT.value,
                    bundle
                )

            }
        })
    }

    /**
     * Without a connection no request is sent, a message is shown and the list stays empty.
     */
    private fun getInboxRecords() {
        if (isNetworkConnected) {
            val reqMap = HashMap<String, String>()
            reqMap["auth_token"] = "YOUR_AUTH_TOKEN"
            mainPresenter?.getProMailerListRecord(reqMap, EnumConstants.NET_PROMAILER_LIST_.value)
        } else {
            showMessage(R.string.please_check_your_connection)
        }
    }


    companion object {

        @JvmStatic
        fun newInstance(bundle: Bundle?) = InboxSectionFragment().apply {
            arguments = bundle

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the host is not a HomeMainActivity, since it is a non-null cast.
        mActivityHome = activity as HomeMainActivity
        arguments?.let {
            actionMode = arguments!!.getInt("ACTION_CHOOSE_TYPE")
            actionString = arguments!!.getString("ACTION_CHOOSE_STRING")
            isHomeSelected = arguments!!.getBoolean("HOME_TAB_SELECTION")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_inbox_menus, container, false)
    }

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement the listener; any other host makes attaching fail with a
        // RuntimeException.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the listener here stops onButtonPressed from calling a detached host.
        listener = null
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    override fun yourCommonResponse(objectModel: Any?, requestCode: Int) {
        // Only the inbox list request code is handled. A status other than 200 leaves the current
        // list as it is.
        if (requestCode == EnumConstants.NET_PROMAILER_LIST_.value) {
            val resultSet = objectModel as PromailerRequestListModel

            if (resultSet.mStatus == 200) {
                setSelectionAdapter(resultSet.mData)
            }
        }
    }
}
