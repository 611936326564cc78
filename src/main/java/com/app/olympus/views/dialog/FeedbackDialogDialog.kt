/*
 * Shows a feedback dialog where the user rates a finished request on four fixed criteria, adds
 * remarks and submits them through MainPresenter. Once the view exists, setUp runs initView, which
 * reads the launch arguments, fills the request header, wires the close and submit buttons and
 * gives the adapter four unrated rows. Submit checks the remarks, then each rating in list order,
 * then connectivity, before the ratings are sent as a string map. The presenter calls back into
 * yourCommonResponse, which on status 200 closes the dialog, moves the host activity to its
 * history tab and notifies the listener.
 */
package com.app.olympus.views.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.app.olympus.R
import com.app.olympus.adapter.FeedBackSelectedAdapter
import com.app.olympus.enums.EnumConstants
import com.app.olympus.models.FeedBackSelectedModel
import com.app.olympus.models.requests.FeedbackEscalationResponseModel
import com.app.olympus.network.MyNetworkCalls
import com.app.olympus.network.RestClient
import com.app.olympus.presenter.main.MainPresenter
import com.app.olympus.utils.CommonMethod
import com.app.olympus.utils.SharedPreferenceUtility
import com.app.olympus.views.MainView
import com.app.olympus.views.activity.HomeMainActivity
import com.app.olympus.views.base.BaseDialog
import com.app.olympus.widget.MyCircleImageView
import com.app.olympus.widget.VoiceEditText
import com.app.olympus.widget.VoiceTextView
import com.squareup.picasso.Picasso

/**
 * Implements MainView so the presenter it creates can deliver network results back to this dialog.
 */
class FeedbackDialogDialog : BaseDialog(), DialogMVPview, MainView {

    /**
     * Set only in initView by casting the hosting activity, so it is null until setUp has run.
     */
    private var mContext: HomeMainActivity? = null
    var mainPresenter: MainPresenter? = null
    var sharedPreferenceUtility: SharedPreferenceUtility? = null
    var listener: OnFeedBackDialogInteraction? = null
    private var feedBackAdapter: FeedBackSelectedAdapter? = null
    /**
     * Holds exactly four rows whose positions 0 to 3 follow the order of ratingNames. checkValid
     * and hitFeedbackService read them by those fixed indexes, so that order must stay in step in
     * all three places.
     */
    private var listOfFeedbackWithSelection: ArrayList<FeedBackSelectedModel>? = null
    private var requestNumber: String? = null
    private var requestType: String? = null
    private var requestSubType: String? = null
    private var requestRemarks: String? = null

    companion object {
        /**
         * These companion fields are static, so every instance of the dialog shares them, and each
         * call to initView overwrites them.
         */
        private var feedbackCount = 0
        private var feedbackPersoneName: String? = null
        private var feedbackPersonImage: String? = null
        private var feedbackPersonDate: String? = null
        val TAG = FeedbackDialogDialog::class.java.simpleName
        /**
         * The bundle becomes the fragment arguments, and initView reads its keys such as
         * REQUEST_NUMBER, FEEDBACK_DATE and FEEDBACK_COUNT.
         */
        fun newInstance(bundleRecord: Bundle?): FeedbackDialogDialog {
            val dialog = FeedbackDialogDialog()
            dialog.arguments = bundleRecord
            return dialog
        }
    }

    /**
     * Only responses carrying the NET_USER_FEEDBACK request code are handled, and any other code
     * is ignored.
     */
    override fun yourCommonResponse(objectModel: Any?, requestCode: Int) {
        if (requestCode == EnumConstants.NET_USER_FEEDBACK.value) {
            val feedbackEscalationResponseModel = objectModel as FeedbackEscalationResponseModel
            // A status other than 200 does nothing, so the dialog stays open and the user sees no
            // message.
            if (feedbackEscalationResponseModel.mStatus_code == 200) {
                Toast.makeText(mContext, getString(R.string.thanks_for_your_valuable_feedback), Toast.LENGTH_SHORT).show()
                dismiss()
                val bundle = Bundle()
                // The SELECTED_TAB entry tells the history screen to open on its history tab, and
                // the dialog is dismissed before that screen is shown.
                bundle.putString("SELECTED_TAB", getString(R.string.history))
                mContext?.setDisplayFragment(EnumConstants.HOME_HISTORY_MENUS.value, bundle)
                listener?.onFeedBackInteraction()
            }
        }
    }

    //============================================================================================
    // <editor-fold desc="@super @Override Public Methods ">
    //============================================================================================

    override fun closeButtonClicked() {
        // The close icon dismisses through BaseDialog's dismissDialog with this dialog's TAG,
        // while the done action calls dismiss directly.
        dismissDialog(TAG)
    }

    override fun doneButtonClicked() {
        dismiss()
    }

    /**
     * initView finds its views through requireView(), so it has to run only after the layout has
     * been inflated.
     */
    override fun setUp(view: View) {
        initView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.feedback_dialog, container, false)
    }

    /**
     * Attaching to a host that does not implement OnFeedBackDialogInteraction throws, so only such
     * hosts can show this dialog.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnFeedBackDialogInteraction) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must me implement OnDialogInteraction Listener ")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the listener on detach keeps the dialog from holding the activity after the two
        // are separated.
        this.listener = null
    }
    // </editor-fold>

    //============================================================================================
    // <editor-fold desc="# Public Methods ">
    //============================================================================================

    interface OnFeedBackDialogInteraction {
        fun onFeedBackInteraction()
    }

    // </editor-fold>

    //============================================================================================
    // <editor-fold desc="# Private Methods ">
    //============================================================================================

    private fun initView() {
        // If the activity is not a HomeMainActivity, this cast throws, and the presenter and the
        // history navigation both depend on it.
        mContext = activity as HomeMainActivity
        sharedPreferenceUtility = SharedPreferenceUtility(mContext!!)
        val networkServiceCallBacker = RestClient.createSetup()
        mainPresenter = MainPresenter(MyNetworkCalls(networkServiceCallBacker), this)
        // With no arguments the header keeps the layout's defaults and request_id is sent as null,
        // but the buttons and the rating list are still set up.
        if (arguments != null) {
            requestNumber = arguments?.getString("REQUEST_NUMBER")
            requestType = arguments?.getString("REQUEST_TYPE")
            requestSubType = arguments?.getString("REQUEST_SUB_TYPE")
            requestRemarks = arguments?.getString("REQUEST_REMARKS")
            feedbackCount = arguments?.getInt("FEEDBACK_COUNT")!!
            feedbackPersonImage = arguments?.getString("FEEDBACK_PERSON_IMG")
            feedbackPersonDate = arguments?.getString("FEEDBACK_DATE")
            feedbackPersoneName = arguments?.getString("FEEDBACK_PERSON_NAME")
            getPreviousRecord()
        }
        setOnClickListeners()
        setFeedbackAdapter()
    }

    private fun getPreviousRecord() {
        // The header is filled only when REQUEST_NUMBER is present, and in that case FEEDBACK_DATE
        // must also be present, because it is force-unwrapped below.
        if (requestNumber != null) {
            requireView().findViewById<VoiceTextView>(R.id.tvRequestNumberValue).text = requestNumber
            requireView().findViewById<VoiceTextView>(R.id.tvStatusValue).text = requestType
            requireView().findViewById<VoiceTextView>(R.id.tvRequestSubType).text = requestSubType
            requireView().findViewById<VoiceTextView>(R.id.tvRemarksValue).text = requestRemarks
            Picasso.get()
                    .load(feedbackPersonImage)
                    .placeholder(R.drawable.place_holder_user)
                    .into(requireView().findViewById<MyCircleImageView>(R.id.ivPersonImg))
            // Converts the stored timestamp from year-month-day with a 24-hour time into day,
            // short month name and year for the thank-you message.
            val displayDate = CommonMethod.getDateAsPerGivenFormat(feedbackPersonDate!!, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy")
            requireView().findViewById<VoiceTextView>(R.id.tvPersonMessage).text = "Thank you so much for using My Voice App! How was your Experience with our representative $feedbackPersoneName on $displayDate?"
        }
    }

    private fun setFeedbackAdapter() {
        // The adapter receives the same model objects that checkValid and hitFeedbackService read
        // later, so the values read at submit come from those objects.
        feedBackAdapter = FeedBackSelectedAdapter(context, getFeedBacksModels())
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvfeedbacks).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rvfeedbacks).adapter = feedBackAdapter
    }

    private fun getFeedBacksModels(): ArrayList<FeedBackSelectedModel>? {
        listOfFeedbackWithSelection = ArrayList()
        // The position of each name here sets the index used later for validation and for the
        // request keys.
        val ratingNames = arrayListOf("Response Speed", "Quality of Response", "App Experience", "Performance of Olympus Employee")
        for (index in ratingNames.indices) {
            val feedBackSelectedModel = FeedBackSelectedModel()
            feedBackSelectedModel.itemType = "RATE"
            // A processSelection of 0 means the row has not been rated, and checkValid rejects any
            // row still at 0.
            feedBackSelectedModel.processSelection = 0
            feedBackSelectedModel.ratingName = ratingNames[index]
            listOfFeedbackWithSelection?.add(feedBackSelectedModel)
        }
        return listOfFeedbackWithSelection
    }

    private fun setOnClickListeners() {
        requireView().findViewById<ImageView>(R.id.ivCloseCrossButton).setOnClickListener { closeButtonClicked() }
        // Submit runs three checks in order: local validation, then connectivity, and only then
        // the network call.
        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            if (checkValid()) {
                if (isNetworkConnected()) {
                    hitFeedbackService()
                } else {
                    Toast.makeText(mContext, getString(R.string.please_check_your_connection), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun checkValid(): Boolean {
        val remarks = requireView().findViewById<VoiceEditText>(R.id.edtRemarks).text
        // isBlank also rejects remarks made only of whitespace, and in that case the alert sends
        // focus back to the remarks field.
        if (remarks.isBlank()) {
            showRemarksAlertDialog(getString(R.string.kindly_enter_remarks), true)
            return false
        }
        // The ratings are checked in list order and the first unrated one stops the check. For
        // example, if only App Experience is missing, the alert names App Experience.
        val itemObject = listOfFeedbackWithSelection?.get(0)
        if (itemObject?.processSelection==0){
            showRemarksAlertDialog("kindly rate \"Response Speed\" before proceed", false)
            return false
        }
        val itemObject1 = listOfFeedbackWithSelection?.get(1)
        if (itemObject1?.processSelection==0){
            showRemarksAlertDialog("kindly rate \"Quality of Response \" before proceed", false)
            return false
        }
        val itemObject2 = listOfFeedbackWithSelection?.get(2)
        if (itemObject2?.processSelection==0){
            showRemarksAlertDialog("kindly rate \"App Experience\" before proceed", false)
            return false
        }
        val itemObject3 = listOfFeedbackWithSelection?.get(3)
        if (itemObject3?.processSelection==0){
            showRemarksAlertDialog("kindly rate \"Performance of Olympus Employee\" before proceed", false)
            return false
        }
        return true
    }

    private fun hitFeedbackService() {
        // Values are nullable because request_id comes straight from the arguments.
        val feedbackRequestModel: HashMap<String, String?> = HashMap()
        feedbackRequestModel["auth_token"] = "YOUR_AUTH_TOKEN"
        feedbackRequestModel["request_id"] = requestNumber
        // Each rating Int is sent as its decimal string, so a selection of 3 becomes "3". If the
        // list is null, the safe call gives the text "null" instead.
        feedbackRequestModel["response_speed"] = listOfFeedbackWithSelection?.get(0)?.processSelection.toString()
        feedbackRequestModel["quality_of_response"] = listOfFeedbackWithSelection?.get(1)?.processSelection.toString()
        feedbackRequestModel["app_experience"] = listOfFeedbackWithSelection?.get(2)?.processSelection.toString()
        feedbackRequestModel["olympus_staff_performance"] = listOfFeedbackWithSelection?.get(3)?.processSelection.toString()
        val remarks = requireView().findViewById<VoiceEditText>(R.id.edtRemarks).text
        feedbackRequestModel["remarks"] = remarks.toString()
        mainPresenter?.feedBackRequest(feedbackRequestModel, EnumConstants.NET_USER_FEEDBACK.value)
    }

    /**
     * Passing true for isRemark makes the OK button move focus back to the remarks field, while
     * the rating alerts pass false and leave focus where it is.
     */
    private fun showRemarksAlertDialog(message: String, isRemark: Boolean) {
        AlertDialog.Builder(mContext)
                .setTitle(getString(R.string.myVoice))
                .setMessage(message)
                .setPositiveButton(getString(android.R.string.ok)) { dialogView, _ ->
                    dialogView?.dismiss()
                    if (isRemark) {
                        requireView().findViewById<VoiceEditText>(R.id.edtRemarks).requestFocus()
                    }
                }
                .create().show()
    }

    // <editor-fold desc="# Public Methods ">
    //============================================================================================
    fun show(fragmentManager: FragmentManager) {
        // Always shows the dialog under TAG, the same tag that closeButtonClicked passes to
        // dismissDialog.
        super.show(fragmentManager, TAG)
    }
    // </editor-fold>

}
