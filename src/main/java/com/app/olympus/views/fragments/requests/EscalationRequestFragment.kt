/*
 * Lets the user escalate an existing request by choosing reasons and adding remarks, then sending
 * them through MainPresenter. onCreate reads the request item and action mode from the arguments
 * and builds the presenter. setUp then sets the toolbar, fills listOnEscalationModels from a
 * string array picked by the mode, and wires the click handlers. escalationItemSelection draws the
 * chosen reasons as removable rows, and a 200 reply to the send shows a dialog that moves the home
 * activity to the history tab.
 */
package com.app.olympus.views.fragments.requests

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.app.olympus.R
import com.app.olympus.enums.EnumConstants
import com.app.olympus.models.history.NewRequestResponseModel
import com.app.olympus.models.requests.EscalationReasonModel
import com.app.olympus.models.requests.FeedbackEscalationResponseModel
import com.app.olympus.network.MyNetworkCalls
import com.app.olympus.network.RestClient
import com.app.olympus.presenter.main.MainPresenter
import com.app.olympus.utils.SharedPreferenceUtility
import com.app.olympus.views.MainView
import com.app.olympus.views.activity.HomeMainActivity
import com.app.olympus.views.base.BaseFragment
import com.app.olympus.views.dialog.EscalationReasonSelectionDialog
import com.app.olympus.widget.VoiceEditText
import com.app.olympus.widget.VoiceTextView
import com.google.gson.JsonArray

import java.util.ArrayList
import java.util.HashMap

class EscalationRequestFragment : BaseFragment(), MainView {


    private var listener: OnFragmentInteractionListener? = null
    private var actionString: String? = null
    /**
     * Picks the reason array in getEscalationReasons: 0 for service, 1 for enquiry, any other
     * value for academics. It stays 0 when no arguments are given.
     */
    private var actionMode: Int = 0
    private var requestItemModel: NewRequestResponseModel.NewClosedArry? = null
    private var mActivityHome: HomeMainActivity? = null
    private var sharedPreferenceUtility: SharedPreferenceUtility? = null
    /**
     * Holds every reason with its isSelected flag; the send step reads these flags, not the rows
     * shown in llAnswers.
     */
    var listOnEscalationModels: ArrayList<EscalationReasonModel>? = null
    private var mainPresenter: MainPresenter? = null

    /**
     * Only the escalation request code is handled, and only status 200 leads anywhere; any other
     * status is ignored with no message to the user.
     */
    override fun yourCommonResponse(objectModel: Any?, requestCode: Int) {
        when (requestCode) {

            EnumConstants.NET_REQUEST_ESCALATION.value -> {
                val mResponseModel = objectModel as FeedbackEscalationResponseModel
                when (mResponseModel.mStatus_code) {

                    200 -> {
                        successFullEscalating(mResponseModel)
                    }
                }
            }
        }
    }

    /**
     * Runs once the view exists, since clickListeners finds views through view!!, and relies on
     * onCreate having set mActivityHome.
     */
    override fun setUp(view: View?) {
        initView()
        clickListeners()
    }

    private fun initView() {
        setToolbar()
        getEscalationReasons()
    }

    /**
     * Builds the text from the stored first name and the request id taken from mCvm_id. For
     * example, "x/y/42/" splits to [x, y, 42] once the trailing empty piece is dropped, giving 42.
     * The dialog cannot be cancelled, so OK is the only way out, and it opens the history screen.
     */
    private fun successFullEscalating(mResponseModel: FeedbackEscalationResponseModel) {
        val mFirstName = sharedPreferenceUtility?.getUserRecord("USER_FIRSTNAME")
        val mLastName = " " + sharedPreferenceUtility?.getUserRecord("USER_LAST")

        // The request id is the last non-empty segment of the cvm id
        val strings = mResponseModel.mCvm_id.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var message = "Dear" + " " + mFirstName + " " + "Your request id :" + strings[strings.size-1] + " " + "has been escalated."

        val builder = AlertDialog.Builder(mActivityHome!!)
        builder.setCancelable(false)
        builder.setTitle(getString(R.string.myVoice))
        builder.setMessage(message)
        builder.setPositiveButton(getString(android.R.string.ok)) { dialog, _ ->
            val bundle = Bundle()
            bundle.putString("SELECTED_TAB",getString(R.string.history))
            mActivityHome?.setDisplayFragment(EnumConstants.HOME_HISTORY_MENUS.value,bundle)
            dialog?.dismiss()
        }.create().show()
    }

    /**
     * Turns each string of the chosen array into an unselected EscalationReasonModel and appends
     * it to listOnEscalationModels without clearing what is already there.
     */
    private fun getEscalationReasons() {
        var list: List<String>? = null
        when (actionMode) {
            0 -> list = mActivityHome!!.getResources()?.getStringArray(R.array.service_esclation_array)?.asList()
            1 -> list = mActivityHome!!.getResources()?.getStringArray(R.array.enquiry_array)?.asList()
            else -> list = mActivityHome!!.getResources()?.getStringArray(R.array.acadamics_array)?.asList()
        }

        if (listOnEscalationModels == null) {
            listOnEscalationModels = ArrayList()
        }
        for (i in list!!) {
            val item = EscalationReasonModel()
            item.isSelected = false
            item.itemType = "item"
            item.reasonName = i
            listOnEscalationModels?.add(item)
        }
    }

    private fun setToolbar() {
        mActivityHome?.let { it.toolbarWithNameTitle(true, getString(R.string.request_escalation), true, false) }
        mActivityHome?.let { it.setToolBarLeftIconText(R.drawable.back, "", getString(R.string.left), R.drawable.img_100_yrs, "") }
    }

    private fun clickListeners() {
        // Returning true consumes the touch, so touching the outer layout only hides the keyboard.
        view!!.findViewById<LinearLayout>(R.id.llOuter).setOnTouchListener { _, _ ->
            hideKeyboard()
            true
        }

        // Passes the whole reason list to the selection dialog under SELECTED_REASON, so the
        // dialog gets the current isSelected flags.
        view!!.findViewById<VoiceTextView>(R.id.esclation_reason).setOnClickListener({

            var bundle =Bundle()
            bundle.putSerializable("SELECTED_REASON",listOnEscalationModels)
            var escalationReasonSelectionDialog = EscalationReasonSelectionDialog.newInstance(bundle)
            escalationReasonSelectionDialog.show(fragmentManager!!)
        })

        view!!.findViewById<LinearLayout>(R.id.llBtnSend).setOnClickListener {
            val llAnswers = view!!.findViewById<LinearLayout>(R.id.llAnswers)
            // Counts the reason rows on screen, not the flags, so at least one row must be shown
            // before the network check and send run.
            if (llAnswers.childCount != 0) {
                if (isNetworkConnected())
                    escalatedRequest()
                else
                    Toast.makeText(mActivityHome, getString(R.string.please_check_your_connection), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(mActivityHome, getString(R.string.please_select_one_reason), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The presenter gets NET_REQUEST_ESCALATION, the same code that yourCommonResponse matches.
     */
    private fun escalatedRequest() {
        val mParmas = HashMap<String, String>()
        mParmas["auth_token"] = "YOUR_AUTH_TOKEN"
        // With no request item, the safe call gives null, and toString turns that into the text
        // "null".
        mParmas["request_id"] = requestItemModel?.mId.toString()
        mParmas["reasons"] = getSelectedReason()
        mParmas["remarks"] = view!!.findViewById<VoiceEditText>(R.id.edtRemarks).text.toString()
        mainPresenter?.escalateRequest(mParmas, EnumConstants.NET_REQUEST_ESCALATION.value)
    }

    /**
     * Collects the names of selected reasons in list order into a Gson JsonArray. With A and C
     * selected the result is ["A","C"]; with none it is [].
     */
    private fun getSelectedReason(): String {
        val selectedReasons = JsonArray()
        for (i in listOnEscalationModels!!.indices) {
            if (listOnEscalationModels!!.get(i).isSelected) {
                selectedReasons.add(listOnEscalationModels!![i].reasonName)
            }
        }
        return selectedReasons.toString()
    }


    /**
     * Casts the host to HomeMainActivity, so the fragment only works inside that activity. The
     * arguments are optional; without them actionMode stays 0 and the request item stays null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivityHome = activity as HomeMainActivity
        sharedPreferenceUtility = SharedPreferenceUtility(mActivityHome!!)
        mainPresenter = MainPresenter(MyNetworkCalls(RestClient.createSetup()), this)
        if (arguments != null) {
            actionMode = arguments!!.getInt("ACTION_CHOOSE_TYPE")
            actionString = arguments!!.getString("ACTION_CHOOSE_STRING")
            requestItemModel = arguments!!.getSerializable("MY_REQUEST_ITEM_MODEL") as NewRequestResponseModel.NewClosedArry?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_esclation, container, false)
    }

    fun onButtonPressed(uri: Uri) {
        if (listener != null) {
            listener!!.onFragmentInteraction(uri)
        }
    }

    /**
     * Throws a RuntimeException at once when the host does not implement
     * OnFragmentInteractionListener, before onCreate runs.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Replaces all rows in llAnswers with one row per given reason. Each model is stored as its
     * delete button's tag, and pressing delete clears that model's isSelected and removes only its
     * row.
     */
    fun escalationItemSelection(selectedEscalationList: ArrayList<EscalationReasonModel>) {
        val llAnswers = view!!.findViewById<LinearLayout>(R.id.llAnswers)
        llAnswers.removeAllViews()
        for (i in selectedEscalationList.indices) {
            val addAnswersItemsView = LayoutInflater.from(mActivityHome).inflate(R.layout.answer_category_item, llAnswers, false)
            val tvAnswers = addAnswersItemsView.findViewById<VoiceTextView>(R.id.tvAnswers)
            val deleteBtn = addAnswersItemsView.findViewById<ImageView>(R.id.ivDeleteBtn)
            tvAnswers.text = selectedEscalationList[i].reasonName
            deleteBtn.tag = selectedEscalationList[i]
            deleteBtn.setOnClickListener {
                val escalationModel = deleteBtn.tag as EscalationReasonModel
                escalationModel.isSelected = false
                llAnswers.removeView(addAnswersItemsView)
            }
            llAnswers.addView(addAnswersItemsView)
        }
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
         * Creates the fragment with the bundle as its arguments, which onCreate reads for
         * ACTION_CHOOSE_TYPE, ACTION_CHOOSE_STRING and MY_REQUEST_ITEM_MODEL.
         */
        @JvmStatic
        fun newInstance(mBundle: Bundle?) : EscalationRequestFragment{
            val fragment = EscalationRequestFragment()
            fragment.arguments = mBundle
            return fragment
        }
    }
}
