/*
 * Shows one request's details: its number, status, remarks, assigned person, a timeline of status
 * changes and any earlier feedback ratings. It also lets the user email an enquiry address or open
 * a feedback dialog. onCreate reads the request model and the feedback-person values from the
 * arguments bundle. setUp then fills the views from those fields and wires the click handlers, so
 * it must run after the layout from onCreateView exists. The host must be a HomeMainActivity that
 * implements OnFragmentInteractionListener.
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
import com.app.olympus.R
import com.app.olympus.models.history.NewRequestResponseModel
import com.app.olympus.utils.CommonMethod
import com.app.olympus.views.activity.HomeMainActivity
import com.app.olympus.views.base.BaseFragment
import com.app.olympus.views.dialog.FeedbackDialogDialog
import com.app.olympus.widget.VoiceTextView
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_request_details.*

/**
 * A simple [Fragment] subclass.
 * Use the [RequestDetailsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class RequestDetailsFragment : BaseFragment() {
    private var actionMode = -1
    // These feedback-person values and feedbackCount are never shown here; they are only forwarded
    // into the bundle built by showFeedbackDialog.
    private var feedbackPersonImage : String? = null
    private var feedbackPersonDate : String? = null
    private var feedbackPersoneName : String? = null
    private var feedbackCount = 0
    private var actionString : String? = null
    // Set only from the arguments in onCreate. When it is null, getPreviousSelection changes no
    // views and addStatusTrack adds no rows.
    private var requestItemModel : NewRequestResponseModel.NewClosedArry? =null
    private var listener: OnFragmentInteractionListener? = null
    private var mActivityHome: HomeMainActivity? = null



    // Fills the views first and attaches handlers after, using the synthetic view references of
    // the inflated layout.
    override fun setUp(view: View?) {
        initView()
        clickListeners()
    }

    private fun initView() {
        setToolbar()
        let {
            getPreviousSelection()
            addStatusTrack()
            setOnClickListeners()
        }
    }

    private fun setOnClickListeners() {
       llEngineerProfileSection.setOnClickListener {
           // post defers the scroll until after the pending layout pass, so fullScroll works with
           // measured heights and reaches the real bottom.
           scrollDetails.post {
               scrollDetails.fullScroll(View.FOCUS_DOWN);
           }
       }
    }

    private fun setToolbar() {
        // Both toolbar calls are skipped while mActivityHome is null.
        mActivityHome?.toolbarWithNameTitle(true, getString(R.string.request_details), true, false)
        mActivityHome?.setToolBarLeftIconText(R.drawable.back, "", getString(R.string.left), R.drawable.img_100_yrs, "")

    }

    private fun getPreviousSelection() {
        if (requestItemModel != null) {
            val cvmId = requestItemModel?.mCvm_id
            // The shown request number is the last "/" segment of mCvm_id, e.g. "A/B/123" gives
            // "123", and an id with no slash is shown whole; mCvm_id must be non-null because the
            // split result is forced with !!.
            val splitCvmid = cvmId?.split("/")
            tvRequestNumberValue.text = splitCvmid!![splitCvmid.size.minus(1)]
            tvStatusValue.text = getString(R.string.request_)+" ${requestItemModel?.mStatus}"
            tvRemarksValue.text = requestItemModel?.mRemarks
            // mFseAry must be non-null. Only its first entry's image and name are shown, and both
            // views are hidden when the list is empty.
            var check = requestItemModel?.mFseAry?.isNotEmpty()
            if (check!!) {
                ivUserImg.visibility = View.VISIBLE
                tvUserPersonName.visibility = View.VISIBLE
                Picasso.get()
                        .load(requestItemModel?.mFseAry?.get(0)?.mAssigned_image)
                        .placeholder(R.drawable.place_holder_user)
                        .into(ivUserImg)
                tvUserPersonName.text = requestItemModel?.mFseAry?.get(0)?.mName
            } else {
                ivUserImg.visibility = View.GONE
                tvUserPersonName.visibility = View.GONE
            }


            // The rate button is visible only for a closed request whose type is "service" (case
            // ignored) and whose mFeedback_id is null. Every other combination hides it, and
            // isClosed must be non-null.
            if (requestItemModel?.isClosed!!) {
                if (requestItemModel?.mRequest_type.equals("service", true)) {
                    if (requestItemModel?.mFeedback_id != null) {
                        llRateUsBtn.visibility = View.GONE
                        tvRateUsView.text = getString(R.string.update_rate)
                    } else {
                        tvRateUsView.text = getString(R.string.rate_us)
                        llRateUsBtn.visibility = View.VISIBLE
                    }
                } else {
                    llRateUsBtn.visibility = View.GONE
                }
            } else {
                llRateUsBtn.visibility = View.GONE
            }

            // The previous-ratings block needs at least one feedback entry. Only the first entry
            // supplies the ratings and the remarks text.
            if (requestItemModel?.feedBackRatingList != null && requestItemModel?.feedBackRatingList!!.isNotEmpty()) {
                llPreviousOuterFeedView.visibility = View.VISIBLE
                showPreviousSelectedRates(requestItemModel?.feedBackRatingList)
                llFeedbackRemarks.visibility = View.VISIBLE
                tvFeedbackRemarksValue.text = requestItemModel?.feedBackRatingList!![0].mRemarks.toString()
            } else {
                llPreviousOuterFeedView.visibility = View.GONE
            }
        }
    }

    private fun showPreviousSelectedRates(feedBackRatingList: List<NewRequestResponseModel.NewClosedArry.Feedback>?) {
        val ratingUpdatedAt = feedBackRatingList!![0].mUpdated_at
        // Converts mUpdated_at from "yyyy-MM-dd HH:mm:ss" to "dd MMM yyyy" for the heading;
        // mUpdated_at must be non-null.
        val updatedDate = CommonMethod.getDateAsPerGivenFormat(ratingUpdatedAt!!, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy")
        tvratingRecord.text = getString(R.string.rating)+" ("+updatedDate+")"
        val listHeading = arrayListOf("Response Speed", "Quality of Response",
                "App Experience", "Performance of Olympus Employee")
        // Clearing first means a repeated call replaces the rating rows instead of appending a
        // second set.
        llFeedRowView.removeAllViews()
        for (index in listHeading.indices) {
            val view = LayoutInflater.from(mActivityHome).inflate(R.layout.rating_row_without_divider, llFeedRowView, false)
            val row = view as LinearLayout
            val title = row.getChildAt(0) as VoiceTextView
            val rates = row.getChildAt(1) as LinearLayout
            val base = feedBackRatingList[0]
            title.text = listHeading[index]
            // The index picks the field that matches listHeading's order. Each of the four fields
            // must be non-null before its toInt() conversion.
            val  rateCount = when(index){
                0->base.mResponse_speed!!.toInt()
                1->base.mQuality_of_response!!.toInt()
                2-> base.mApp_experience!!.toInt()
                else->base.mOlympus_staff_performance!!.toInt()
            }
            // Fill stars up to the given rating
            for (i in 0 until rates.childCount) {
                val star = rates.getChildAt(i) as ImageView
                star.setImageResource(R.drawable.ic_select_star)
                // With rating 3 and five stars, stars 0 to 2 get the selected image and the loop
                // breaks at i = 2, leaving the rest as inflated. A rating of 0 or above the star
                // count never matches, so every star is filled.
                if (rateCount == (i+1)) {
                    break
                }
            }
            llFeedRowView.addView(view)
        }
    }

    private fun addStatusTrack() {
        // Adds one row per timeline entry, in list order, to llTrackView without clearing it
        // first.
        val size = requestItemModel?.mTimelineAry?.size
        if (size != null) {
            for (addIndex in 0 until size) {
                val createChild = LayoutInflater.from(mActivityHome).inflate(R.layout.status_layout, llTrackView, false)
                val addedDate = requestItemModel?.mTimelineAry?.get(addIndex)?.mCreated_at
                // The "&" in the output format lets split separate the parts: index 0 is the date
                // (with a trailing space) and index 1 is the time (with a leading space). Each
                // mCreated_at must be non-null.
                val formattedDate = CommonMethod.getDateAsPerGivenFormat(addedDate!!, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy & hh:mm a")
                val splitted = formattedDate?.split("&")
                val statusTxt = createChild.findViewById<VoiceTextView>(R.id.tvStatus)
                val dateTxt = createChild.findViewById<VoiceTextView>(R.id.tvDate)
                val timeTxt = createChild.findViewById<VoiceTextView>(R.id.tvTime)
                val statusLine = createChild.findViewById<View>(R.id.statusLine)
                // Status codes are displayed with underscores turned into spaces, e.g.
                // "IN_PROGRESS" becomes "IN PROGRESS".
                statusTxt.text = requestItemModel?.mTimelineAry!![addIndex].mStatus.replace("_"," ")
                dateTxt.text = splitted?.get(0)
                timeTxt.text = splitted?.get(1)
                // The connector line joins a row to the next one, so it is hidden on the last row.
                // A single-entry timeline therefore shows no line.
                if (addIndex == size.minus(1)) {
                    statusLine.visibility = View.GONE
                } else if (size.minus(1) != 0) {
                    statusLine.visibility = View.VISIBLE
                } else {
                    statusLine.visibility = View.GONE
                }
                llTrackView.addView(createChild)
            }
        }
    }

    private fun clickListeners() {
        tvSeerviceEnquiryMail.setOnClickListener {
            // Passes the address text currently shown in the view to CommonMethod.sendMail;
            // mActivityHome must be set.
            CommonMethod.sendMail(mActivityHome!!, tvSeerviceEnquiryMail.text.toString())
        }
        tvSalesEnquiryMail.setOnClickListener {
            CommonMethod.sendMail(mActivityHome!!, tvSalesEnquiryMail.text.toString())
        }
        llRateUsBtn.setOnClickListener {
            // With no feedback id the dialog opens directly; otherwise the user confirms first
            // that an existing rating should be updated.
            if (requestItemModel?.mFeedback_id == null) {
                showFeedbackDialog()
            }else{
                showConfirmDialog()
            }
        }
    }

    private fun showFeedbackDialog(){
        val bundle = Bundle()
        // These keys are the contract with FeedbackDialogDialog. toString() on a null model field
        // stores the text "null" rather than leaving the key out.
        bundle.putString("REQUEST_NUMBER",requestItemModel?.mId.toString())
        bundle.putString("REQUEST_TYPE", requestItemModel?.mRequest_type.toString())
        bundle.putString("REQUEST_SUB_TYPE", requestItemModel?.mSub_type.toString())
        bundle.putString("REQUEST_REMARKS", requestItemModel?.mRemarks.toString())
        bundle.putString("FEEDBACK_PERSON_IMG",feedbackPersonImage)
        bundle.putString("FEEDBACK_DATE",feedbackPersonDate)
        bundle.putString("FEEDBACK_PERSON_NAME",feedbackPersoneName)
        bundle.putInt("FEEDBACK_COUNT",feedbackCount)
        // Needs the host activity's supportFragmentManager, so mActivityHome must be non-null
        // here.
        FeedbackDialogDialog.newInstance(bundle).show(mActivityHome?.supportFragmentManager!!)

    }
    private fun showConfirmDialog(){
        val builder = AlertDialog.Builder(mActivityHome!!)
        with(builder) {
            setTitle(getString(R.string.app_name))
            setMessage(getString(R.string.are_you_want_to_update_rate))
            // Yes closes the confirmation and then opens the same feedback dialog that the direct
            // path uses.
            setPositiveButton("Yes") { dialog, which ->
                dialog?.dismiss()
                showFeedbackDialog()
            }
            setNegativeButton("Cancel") { dialog, which ->
                dialog?.dismiss()
            }
            create().show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onAttach has already run by this point, so the listener check happens first; this cast
        // then fails if the host is not a HomeMainActivity.
        mActivityHome = activity as HomeMainActivity
        // Any key missing from the bundle falls back to 0 or null, and the nullable cast lets a
        // missing model stay null.
        if (arguments != null) {
            actionMode = arguments!!.getInt("ACTION_CHOOSE_TYPE")
            feedbackCount = arguments!!.getInt("FEEDBACK_COUNT")
            feedbackPersonImage = arguments!!.getString("FEEDBACK_PERSON_IMG")
            feedbackPersonDate = arguments!!.getString("FEEDBACK_DATE")
            feedbackPersoneName = arguments!!.getString("FEEDBACK_PERSON_NAME")
            actionString = arguments!!.getString("ACTION_CHOOSE_STRING")
            requestItemModel = arguments!!.getSerializable("MY_REQUEST_ITEM_MODEL") as NewRequestResponseModel.NewClosedArry?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_request_details, container, false)
    }

    fun onButtonPressed(uri: Uri) {
        // Does nothing after onDetach has cleared the listener.
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // Fails at attach time so that a host without the callback is caught before any view
            // work begins.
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
        fun newInstance(bundle: Bundle?) =
                RequestDetailsFragment().apply {
                    // The bundle becomes the arguments read in onCreate. A null bundle leaves
                    // every field at its default, and the details views stay empty.
                    arguments = bundle
                }
    }
}
