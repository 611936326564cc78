/*
 * Shows the full details of one service request, taken from a serialized model in the fragment's
 * arguments, as a set of collapsible sections: summary, assigned engineer, product, technical
 * reports, status timeline, feedback ratings and escalations. onCreate reads the arguments and the
 * host activity. setUp then fills every section through initView and wires the header toggles and
 * contact links through clickListeners. Most rows are inflated at run time into container layouts.
 * A container is cleared first where it can be refilled. The feedback fields read from the
 * arguments are only passed on unchanged to the feedback dialog when the user rates the request.
 */
package com.app.olympus.views.fragments.requests

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AlertDialog
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.app.olympus.R
import com.app.olympus.models.history.NewRequestResponseModel.NewClosedArry
import com.app.olympus.utils.CommonMethod
import com.app.olympus.views.activity.HomeMainActivity
import com.app.olympus.views.base.BaseFragment
import com.app.olympus.views.dialog.FeedbackDialogDialog
import com.app.olympus.widget.MyCircleImageView
import com.app.olympus.widget.VoiceTextView
import com.squareup.picasso.Picasso

/**
 * Fragment for a single request's detail screen. It must be hosted by a HomeMainActivity that also
 * implements OnFragmentInteractionListener, or onCreate and onAttach throw.
 */
@Suppress("DEPRECATION")
class NewRequestDetailsFragment : BaseFragment() {
    /**
     * Host activity cast in onCreate. It is the inflater context for the dynamic rows and the
     * context for the mail, dial and dialog helpers.
     */
    private var mActivityHome: HomeMainActivity? = null
    /**
     * Read from the arguments under ACTION_CHOOSE_STRING. Nothing else in this file reads it.
     */
    private var actionString: String? = null
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private var listener: OnFragmentInteractionListener? = null
    private var actionMode = 0
    /**
     * Request being shown, deserialized in onCreate. When it is null, getPreviousSelection fills
     * nothing and addStatusTrack adds no rows.
     */
    private var requestItemModel: NewClosedArry? = null
    /**
     * These four feedback values come in through the arguments and are copied unchanged into the
     * bundle built by showFeedbackDialog.
     */
    private var feedbackPersonImage: String? = null
    private var feedbackPersonDate: String? = null
    private var feedbackPersoneName: String? = null
    private var feedbackCount = 0

    /**
     * Entry point from the base fragment once the view exists. Both calls use requireView, so they
     * must not run before the layout is inflated.
     */
    override fun setUp(view: View?) {
        initView()
        clickListeners()

    }

    /**
     * Order matters only loosely: the toolbar is set first, then the static fields and dynamic
     * sections, and the status timeline is appended last.
     */
    private fun initView() {
        setToolbar()
        getPreviousSelection()
        addStatusTrack()
    }

    /**
     * Puts the request-details title on the host toolbar and a back icon on the left, using the
     * host's own helpers.
     */
    private fun setToolbar() {
        mActivityHome?.toolbarWithNameTitle(true, getString(R.string.request_details), true, false)
        mActivityHome?.setToolBarLeftIconText(
            R.drawable.back,
            "",
            getString(R.string.left),
            R.drawable.img_100_yrs,
            "",
        )
    }

    @SuppressLint("MissingInflatedId")
    private fun getPreviousSelection() {
        if (requestItemModel != null) {
            // The request number shown is the last slash-separated segment of mCvm_id, so "x/y/42"
            // shows "42". An id without a slash is shown whole.
            val data: List<String>? = requestItemModel?.mCvm_id?.split("/")
            requireView().findViewById<VoiceTextView>(R.id.tvRequestNumberValue)
                .setText(data!!.last())
            // Underscores in the status become spaces, so "in_progress" reads "in progress".
            requireView().findViewById<VoiceTextView>(R.id.tvStatusValue).setText(
                requestItemModel?.mStatus?.replace(
                    "_",
                    " "
                )
            )
            requireView().findViewById<VoiceTextView>(R.id.tvRemarksValue)
                .setText(requestItemModel?.mRemarks)
            requireView().findViewById<VoiceTextView>(R.id.tvDepartmentNameValue)
                .setText(requestItemModel?.departmentName)
            requireView().findViewById<VoiceTextView>(R.id.tvHospitalNameValue)
                .setText(requestItemModel?.hospitalName)
            // Upper-cases only the first character of the request type and keeps the rest as it
            // is. For example, "service" becomes "Service" and "sERVICE" becomes "SERVICE".
            val cap: Char =
                requestItemModel?.mRequest_type!!.subSequence(0, 1).first().uppercaseChar()
            requireView().findViewById<VoiceTextView>(R.id.tvRequestTypeValue)
                .setText("" + cap + requestItemModel?.mRequest_type!!.substring(1))

            // With at least one engineer, the profile, email and contact rows and their divider
            // lines are shown. With an empty list they are all hidden. A null list leaves them as
            // the layout declares.
            if (requestItemModel?.mFseAry != null) {
                if (requestItemModel?.mFseAry!!.size > 0) {
                    requireView().findViewById<LinearLayout>(R.id.llEngineerProfileSection).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llLineAsssigne).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llContactView).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llLineContactView).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llContactEmailView).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llLineContactOffice).visibility =
                        View.VISIBLE

                    // Loads the first engineer's photo asynchronously. The placeholder shows until
                    // it arrives, and it also shows when the image value is null.
                    Picasso.get()
                        .load(requestItemModel?.mFseAry!![0]?.mAssigned_image)
                        .placeholder(R.drawable.place_holder_user).into(
                            requireView().findViewById<MyCircleImageView>(R.id.ivUserImg)
                        )

                    requireView().findViewById<VoiceTextView>(R.id.tvUserPersonName)
                        .setText(requestItemModel?.mFseAry!![0]?.mName.toString())

                    requireView().findViewById<VoiceTextView>(R.id.tvEmailId)
                        .setText(requestItemModel?.mFseAry!![0]?.mEmail.toString())

                    requireView().findViewById<VoiceTextView>(R.id.tvContactNumberValue)
                        .setText(requestItemModel?.mFseAry!![0]?.mMobile.toString())


                } else {
                    requireView().findViewById<LinearLayout>(R.id.llEngineerProfileSection).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llLineAsssigne).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llContactView).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llLineContactView).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llContactEmailView).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llLineContactOffice).visibility =
                        View.GONE

                }
            }

// PRODUCT INFO RECOD SHOW
            val mproductAry = requestItemModel?.productInfoClasses
            // Only the first product record is shown. A null or empty list leaves the product
            // section at its layout visibility.
            if (mproductAry != null) {
                if (mproductAry.size > 0) {
                    requireView().findViewById<LinearLayout>(R.id.llProductInformationRecord).visibility =
                        View.VISIBLE
                    val productObj = mproductAry[0]
                    requireView().findViewById<VoiceTextView>(R.id.tvProductNameValue)
                        .setText(productObj.pdName.toString())
                    requireView().findViewById<VoiceTextView>(R.id.tvProdcutDescrptionValue)
                        .setText(productObj.pdDescription.toString())
                    requireView().findViewById<VoiceTextView>(R.id.tvProductSerialNumberValue)
                        .setText(productObj.pdSerial.toString())

                }
            }

// TECHNICAL REPORT RECORD SHOW

            val mTechnicalReportArray = requestItemModel?.technicalReportClasses
            // The report section is made visible only when reports exist. The rows themselves are
            // built by addTechnicalRequestItem.
            if (mTechnicalReportArray != null) {
                if (mTechnicalReportArray.size > 0) {
                    requireView().findViewById<LinearLayout>(R.id.llTechnicalReportRecord).visibility =
                        View.VISIBLE
                    addTechnicalRequestItem(mTechnicalReportArray)
                }
            }


            // The rate button is shown only for a closed request whose
            // type is "service", compared ignoring case, and only when no feedback exists yet.
            if (requestItemModel?.isClosed!!) {
                if ("service".equals(requestItemModel?.mRequest_type, ignoreCase = true)) {
                    // When a feedback already exists, the button is hidden but its label is still
                    // switched to the update-rate text. Without feedback, the label is the rate
                    // text and the button is shown.
                    if (requestItemModel?.mFeedback_id != null) {
                        requireView().findViewById<LinearLayout>(R.id.llRateUsBtn).visibility =
                            View.GONE
                        requireView().findViewById<VoiceTextView>(R.id.tvRateUsView)
                            .setText(getString(R.string.update_rate))
                    } else {
                        requireView().findViewById<VoiceTextView>(R.id.tvRateUsView)
                            .setText(getString(R.string.rate_us))
                        requireView().findViewById<LinearLayout>(R.id.llRateUsBtn).visibility =
                            View.VISIBLE
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llRateUsBtn).visibility =
                        View.GONE
                }

            } else {
                requireView().findViewById<LinearLayout>(R.id.llRateUsBtn).visibility = View.GONE

            }

            // The feedback section is shown only when a feedback id exists and the rating list is
            // non-empty. In every other case it is hidden. The remarks text comes from the first
            // rating entry.
            if (requestItemModel?.mFeedback_id != null) {

                if (requestItemModel?.feedBackRatingList != null) {
                    if (requestItemModel?.feedBackRatingList!!.size > 0) {
                        requireView().findViewById<LinearLayout>(R.id.llfeedbackRecord).visibility =
                            View.VISIBLE
                        showPreviousSelectedRates(requestItemModel?.feedBackRatingList)

                        requireView().findViewById<LinearLayout>(R.id.llFeedbackRemarks).visibility =
                            View.VISIBLE
                        requireView().findViewById<VoiceTextView>(R.id.tvFeedbackRemarksValue)
                            .setText(requestItemModel?.feedBackRatingList!![0].mRemarks?.toString())
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.llfeedbackRecord).visibility =
                            View.GONE
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llfeedbackRecord).visibility =
                        View.GONE
                }

            } else {
                requireView().findViewById<LinearLayout>(R.id.llfeedbackRecord).visibility =
                    View.GONE
            }

            // Escalations are built last, after the other sections have been set.
            addEngineerItem()
        }
    }

    @SuppressLint("MissingInflatedId")
    private fun addTechnicalRequestItem(mTechnicalReportArray: List<NewClosedArry.TechnicalReportClass>?) {
        requireView().findViewById<LinearLayout>(R.id.llTechRowReportView).removeAllViews()
        if (mTechnicalReportArray != null) {
            for (i in mTechnicalReportArray.indices) {
                val reportRow = LayoutInflater.from(mActivityHome).inflate(
                    R.layout.layout_mailer_see_attachment,
                    requireView().findViewById<LinearLayout>(R.id.llTechRowReportView),
                    false
                ) as LinearLayout

                reportRow.findViewById<VoiceTextView>(R.id.tvAttachementName)
                    .setText(mTechnicalReportArray[i].trepFilename)

                // Tapping a row asks the system to open the report's file value as a URI with
                // ACTION_VIEW. A null file value is passed as the text "null".
                reportRow.setOnClickListener {
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setData(Uri.parse(mTechnicalReportArray[i].trepFile.toString()))
                    startActivity(viewIntent)
                }

                requireView().findViewById<LinearLayout>(R.id.llTechRowReportView)
                    ?.addView(reportRow)
            }
        }
    }


    /**
     * Fills the rating block from the first feedback entry only. The entry's mUpdated_at is
     * required (`!!`). Its date is reformatted from "yyyy-MM-dd HH:mm:ss" to "dd MMM yyyy" and
     * shown after the rating label in brackets.
     */
    private fun showPreviousSelectedRates(feedBackRatingList: List<NewClosedArry.Feedback>?) {
        val dateFormatted = CommonMethod.getDateAsPerGivenFormat(
            feedBackRatingList?.get(0)?.mUpdated_at!!,
            "yyyy-MM-dd HH:mm:ss",
            "dd MMM yyyy"
        )
        requireView().findViewById<VoiceTextView>(R.id.tvRatingDate)
            .setText(getString(R.string.rating) + " (" + dateFormatted + ")")
        // The order of these four headings must match the when branches below, which map index 0
        // to 3 onto the four rating fields.
        val ratingHeadings = arrayListOf(
            "Response Speed",
            "Quality of Response",
            "App Experience",
            "Performance of Olympus Employee"
        )

        // Cleared before inflating so that repeated calls replace the rows rather than add to
        // them.
        requireView().findViewById<LinearLayout>(R.id.llFeedRowView).removeAllViews()

        for (i in ratingHeadings.indices) {
            val ratingRow = LayoutInflater.from(mActivityHome).inflate(
                R.layout.rating_row_without_weight_space,
                requireView().findViewById<LinearLayout>(R.id.llFeedRowView),
                false
            ) as LinearLayout
            // The row layout is assumed to hold the title at child 0 and a container of star
            // ImageViews at child 1. A different layout would fail these casts.
            val ratingTitle = ratingRow.getChildAt(0) as VoiceTextView
            val radioSelectionView = ratingRow.getChildAt(1) as LinearLayout
            val firstFeedback = feedBackRatingList?.get(0)

            ratingTitle.setText(ratingHeadings[i])
            var selectedRate = 0
            // Each rating field is required (`!!`) and converted with toInt. Index 3 and any
            // higher index fall to the else branch.
            when (i) {
                0 -> selectedRate = firstFeedback?.mResponse_speed!!.toInt()
                1 -> selectedRate = firstFeedback?.mQuality_of_response!!.toInt()
                2 -> selectedRate = firstFeedback?.mApp_experience!!.toInt()
                else -> selectedRate = firstFeedback?.mOlympus_staff_performance!!.toInt()

            }
            // Stars are filled from the left, and the loop stops after the star whose 1-based
            // position equals the rating. A rating of 3 fills children 0, 1 and 2 and leaves the
            // rest as the layout draws them.
            for (j in 0 until radioSelectionView.childCount) {
                val imgIcon = radioSelectionView.getChildAt(j) as ImageView
                imgIcon.setImageResource(R.drawable.ic_select_star)
                if (selectedRate == j + 1) {
                    break
                }
            }
            requireView().findViewById<LinearLayout>(R.id.llFeedRowView)?.addView(ratingRow)
        }

    }


    /**
     * Builds the escalation section: one profile row per escalation contact, then a single
     * remarks-and-reasons block. The container is cleared first. A null or empty list skips the
     * whole section and leaves the record header at its layout visibility.
     */
    private fun addEngineerItem() {
        requireView().findViewById<LinearLayout>(R.id.llEsclationAddView).removeAllViews()
        val escalationDetailArr = requestItemModel?.escalationDetailArrays
        val escalationDetailArrSize = escalationDetailArr?.size ?: 0
        if (escalationDetailArrSize > 0) {
            requireView().findViewById<LinearLayout>(R.id.llEscaltionRecord).visibility =
                View.VISIBLE
            val escalationList = requestItemModel?.escalationDetailArrays!!
            val size = escalationList.size

            // Sorts the model's own list in place, ascending by escalation level. Null levels sort
            // first. The model stays reordered after this call.
            if (escalationList.size > 1) {
                escalationList.sortBy { escalationDetailArray ->
                    escalationDetailArray?.mEscalation_level
                }
            }
            // Iterates from the end, so the highest level is drawn on top. For levels [2, 1, 3]
            // the sorted list is [1, 2, 3], and the rows appear as Escalation 3, Escalation 2,
            // Escalation 1.
            for (i in size - 1 downTo 0) {
                val escalationObj = escalationList[i]
                val escalationRow = LayoutInflater.from(mActivityHome).inflate(
                    R.layout.row_engineer_profile,
                    requireView().findViewById<LinearLayout>(R.id.llEsclationAddView),
                    false
                )

                val tvEscalationNumber =
                    escalationRow.findViewById<VoiceTextView>(R.id.tvEscalationHeading)
                val tvEmail = escalationRow.findViewById<VoiceTextView>(R.id.tvEmailId)
                val tvMobile = escalationRow.findViewById<VoiceTextView>(R.id.tvMobileNumber)
                val mobileSection = escalationRow.findViewById<LinearLayout>(R.id.llmobileSection)

                val designationSection =
                    escalationRow.findViewById<LinearLayout>(R.id.llDesignationSection)
                val tvDesgnationValue =
                    escalationRow.findViewById<VoiceTextView>(R.id.tvDesignationValue)
                val tvName = escalationRow.findViewById<VoiceTextView>(R.id.tvName)
                val ivUserImg = escalationRow.findViewById<ImageView>(R.id.ivUserImg)
                // The click handlers read the text at tap time, so they use the values set further
                // down in this loop pass.
                tvEmail.setOnClickListener {
                    CommonMethod.sendMail(mActivityHome!!, tvEmail.text.toString())
                }
                tvMobile.setOnClickListener {
                    CommonMethod.openDialPad(mActivityHome!!, tvMobile.text.toString())
                }


                // The designation row appears only when a designation is present. The mobile row
                // appears only for index 0, the lowest level, which is drawn last.
                designationSection.visibility =
                    if (escalationObj?.mDesignation != null) View.VISIBLE else View.GONE
                mobileSection.visibility = if (i == 0) View.VISIBLE else View.GONE
                // The heading number is the sorted index plus one, not the escalation level value
                // itself.
                tvEscalationNumber.setText(Html.fromHtml("<u>" + "Escalation " + (i + 1) + "<u>"))
                Picasso.get().load(escalationObj?.mImage)
                    .placeholder(R.drawable.place_holder_user).into(ivUserImg)
                // Missing values show as empty text rather than "null".
                tvName.text = escalationObj?.mName ?: ""
                tvEmail.text = escalationObj?.mEmail ?: ""
                tvDesgnationValue.text = escalationObj?.mDesignation ?: ""
                tvMobile.text = escalationObj?.mMobile ?: ""
                requireView().findViewById<LinearLayout>(R.id.llEsclationAddView).addView(escalationRow)


            }

            // Appended after all the profile rows, so the remarks and reasons sit at the bottom of
            // the escalation section.
            val remarksAndReasonsView = LayoutInflater.from(mActivityHome).inflate(
                R.layout.row_escalation_remarks_and_reason,
                requireView().findViewById<LinearLayout>(R.id.llEsclationAddView),
                false
            )

            val tvFeedbackRemarksValue =
                remarksAndReasonsView.findViewById<VoiceTextView>(R.id.tvFeedbackRemarksValue)

            tvFeedbackRemarksValue?.setText(requestItemModel?.mEscalation_remarks?.toString())
            var llReasonView = remarksAndReasonsView.findViewById<LinearLayout>(R.id.llReasonsView)
            // Reasons are stored as one comma-separated string, and each piece becomes a bullet
            // row. "a,b" gives two bullets. Pieces are not trimmed, so "a, b" keeps the leading
            // space. A null string adds no bullets.
            val arrList = requestItemModel?.mEscalation_reasons?.split(",")

            arrList?.forEach { data ->
                val bulletTypeView = LayoutInflater.from(
                    mActivityHome
                ).inflate(R.layout.layout_bullet_view, llReasonView, false)

                val tvReasonValue = bulletTypeView.findViewById<VoiceTextView>(R.id.tvReasonName)
                tvReasonValue.setText(data)
                llReasonView.addView(bulletTypeView)
            }
            requireView().findViewById<LinearLayout>(R.id.llEsclationAddView)
                .addView(remarksAndReasonsView)

        }
    }

    @SuppressLint("MissingInflatedId")
    private fun addStatusTrack() {
        val status = requestItemModel?.mTimelineAry
        val vStatusSize = status?.size ?: 0

        if (status != null) {
            for (i in 0 until vStatusSize) {
                val statusRow = LayoutInflater.from(mActivityHome).inflate(
                    R.layout.status_layout_new_layout,
                    requireView().findViewById<LinearLayout>(R.id.llTrackView),
                    false
                )
                val objectData = status[i]


                // Every timeline entry's mCreated_at is required (`!!`). The output pattern puts
                // "&" between date and time so that one call yields both parts.
                val formattedDate = CommonMethod
                    .getDateAsPerGivenFormat(
                        objectData?.mCreated_at!!,
                        "yyyy-MM-dd HH:mm:ss",
                        "dd MMM yyyy & hh:mm a"
                    )

                // Splitting on "&" gives the date with a trailing space at index 0 and the time
                // with a leading space at index 1. For example, "05 Mar 2021 & 10:30 AM" splits
                // into "05 Mar 2021 " and " 10:30 AM".
                val splitData = formattedDate?.split("&")
                val statusTV = statusRow.findViewById<VoiceTextView>(R.id.tvStatus)
                val dateTV = statusRow.findViewById<VoiceTextView>(R.id.tvDate)
                val timeTV = statusRow.findViewById<VoiceTextView>(R.id.tvTime)

                statusTV.setText(objectData.mStatus.replace("_", " "))
                dateTV.setText(splitData?.get(0))
                timeTV.setText(splitData?.get(1))
                requireView().findViewById<LinearLayout>(R.id.llTrackView)?.addView(statusRow)
            }
        }

        val mStatusList = requestItemModel?.requestProcessClass?.pendingStatuses

        // Pending statuses have no timestamp. They are shown at half opacity with "-" for both
        // date and time, which marks them as steps not yet reached.
        if (mStatusList != null && mStatusList.isNotEmpty()) {
            mStatusList.forEach { entity ->
                val statusRow = LayoutInflater.from(mActivityHome).inflate(
                    R.layout.status_layout_new_layout,
                    requireView().findViewById<LinearLayout>(R.id.llTrackView),
                    false
                )

                val statusTV = statusRow.findViewById<VoiceTextView>(R.id.tvStatus)
                val dateTV = statusRow.findViewById<VoiceTextView>(R.id.tvDate)
                val timeTV = statusRow.findViewById<VoiceTextView>(R.id.tvTime)

                statusTV.setText(entity.statusname.replace("_", " "))
                statusTV.alpha = 0.5f
                dateTV.alpha = 0.5f
                timeTV.alpha = 0.5f
                dateTV.setText("-")
                timeTV.setText("-")
                requireView().findViewById<LinearLayout>(R.id.llTrackView)?.addView(statusRow)
            }
        }

    }

    /**
     * Wires the collapsible sections and the contact links. Each header toggles its body between
     * GONE and VISIBLE, and it rotates its arrow to 90 degrees when open and 270 degrees when
     * closed. Any body state other than GONE, including INVISIBLE, is treated as open, so a tap
     * hides it.
     */
    private fun clickListeners() {

        requireView().findViewById<LinearLayout>(R.id.llParent).setOnClickListener {
            if (requireView().findViewById<LinearLayout>(R.id.llBottomRequest).visibility == View.GONE) {
                requireView().findViewById<LinearLayout>(R.id.llBottomRequest).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivArrow).rotation = 90f
            } else {
                requireView().findViewById<LinearLayout>(R.id.llBottomRequest).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.ivArrow).rotation = 270f

            }
        }

        requireView().findViewById<LinearLayout>(R.id.llEmployeeRecord).setOnClickListener {
            if (requireView().findViewById<LinearLayout>(R.id.llBottomEmpoloyeeVIew).visibility == View.GONE) {
                requireView().findViewById<LinearLayout>(R.id.llBottomEmpoloyeeVIew).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivArrowEmp).rotation = 90f
            } else {
                requireView().findViewById<LinearLayout>(R.id.llBottomEmpoloyeeVIew).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.ivArrowEmp).rotation = 270f

            }
        }
        requireView().findViewById<LinearLayout>(R.id.llTimeLineRecord).setOnClickListener {
            if (requireView().findViewById<LinearLayout>(R.id.llBottomTimeLineVIew).visibility == View.GONE) {
                requireView().findViewById<LinearLayout>(R.id.llBottomTimeLineVIew).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivArrowTimeLine).rotation = 90f
            } else {
                requireView().findViewById<LinearLayout>(R.id.llBottomTimeLineVIew).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.ivArrowTimeLine).rotation = 270f

            }
        }
        requireView().findViewById<LinearLayout>(R.id.llfeedbackRecord).setOnClickListener {
            if (requireView().findViewById<LinearLayout>(R.id.llBottomFeedback).visibility == View.GONE) {
                requireView().findViewById<LinearLayout>(R.id.llBottomFeedback).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivArrowfeeBackLine).rotation = 90f
            } else {
                requireView().findViewById<LinearLayout>(R.id.llBottomFeedback).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.ivArrowfeeBackLine).rotation = 270f

            }
        }
        requireView().findViewById<LinearLayout>(R.id.llEscaltionTopVIew).setOnClickListener {
            if (requireView().findViewById<LinearLayout>(R.id.llBottomEscalationVIew).visibility == View.GONE) {
                requireView().findViewById<LinearLayout>(R.id.llBottomEscalationVIew).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivArrowEscla).rotation = 90f
            } else {
                requireView().findViewById<LinearLayout>(R.id.llBottomEscalationVIew).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.ivArrowEscla).rotation = 270f

            }
        }

        requireView().findViewById<LinearLayout>(R.id.llProductInformationTopVIew)
            .setOnClickListener {
                if (requireView().findViewById<LinearLayout>(R.id.llBottomProductInfoVIew).visibility == View.GONE) {
                    requireView().findViewById<LinearLayout>(R.id.llBottomProductInfoVIew).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.ivArrowTimeProductInfo).rotation =
                        90f
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llBottomProductInfoVIew).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.ivArrowTimeProductInfo).rotation =
                        270f

                }
            }

        requireView().findViewById<LinearLayout>(R.id.llTechnicalReportTopVIew)
            .setOnClickListener {
                if (requireView().findViewById<LinearLayout>(R.id.llBottomTechnicalReportVIew).visibility == View.GONE) {
                    requireView().findViewById<LinearLayout>(R.id.llBottomTechnicalReportVIew).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.ivArrowTimeTechnicalReport).rotation =
                        90f
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llBottomTechnicalReportVIew).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.ivArrowTimeTechnicalReport).rotation =
                        270f

                }
            }

        // The two enquiry addresses and the engineer's email and number open the mail or dialer
        // helper. Each one uses the text currently displayed in its view.
        requireView().findViewById<VoiceTextView>(R.id.tvSeerviceEnquiryMail).setOnClickListener {
            CommonMethod.sendMail(
                mActivityHome!!,
                requireView().findViewById<VoiceTextView>(R.id.tvSeerviceEnquiryMail).text.toString()
            )
        }
        requireView().findViewById<VoiceTextView>(R.id.tvSalesEnquiryMail).setOnClickListener {
            CommonMethod.sendMail(
                mActivityHome!!,
                requireView().findViewById<VoiceTextView>(R.id.tvSalesEnquiryMail).text.toString()
            )
        }
        requireView().findViewById<VoiceTextView>(R.id.tvContactNumberValue)
            .setOnClickListener {
                CommonMethod.openDialPad(
                    mActivityHome!!,
                    requireView().findViewById<VoiceTextView>(R.id.tvContactNumberValue).text.toString()
                )
            }

        requireView().findViewById<VoiceTextView>(R.id.tvEmailId).setOnClickListener {
            CommonMethod.sendMail(
                mActivityHome!!,
                requireView().findViewById<VoiceTextView>(R.id.tvEmailId).text.toString()
            )
        }

        // Without an existing feedback the rating dialog opens at once. With one, the user is
        // first asked to confirm updating the rating.
        requireView().findViewById<LinearLayout>(R.id.llRateUsBtn).setOnClickListener {
            if (requestItemModel?.mFeedback_id == null) {
                showFeedbackDialog()
            } else {
                showConfirmDialog()
            }
        }
        // The scroll is posted so that it runs after the pending layout pass and reaches the true
        // bottom of the content.
        requireView().findViewById<LinearLayout>(R.id.llEngineerProfileSection)
            .setOnClickListener {
                val scrollView = requireView().findViewById<NestedScrollView>(R.id.scrollDetails)
                scrollView.post {
                    scrollView.fullScroll(View.FOCUS_DOWN)
                }
            }


    }

    /**
     * Packs the request identity and the pass-through feedback values into a bundle and shows the
     * feedback dialog on the host's fragment manager. The four request fields go through toString,
     * so a null field is sent as the text "null".
     */
    private fun showFeedbackDialog() {
        val bundle = Bundle()
        bundle.putString("REQUEST_NUMBER", requestItemModel?.mId.toString())
        bundle.putString("REQUEST_TYPE", requestItemModel?.mRequest_type.toString())
        bundle.putString("REQUEST_SUB_TYPE", requestItemModel?.mSub_type.toString())
        bundle.putString("REQUEST_REMARKS", requestItemModel?.mRemarks.toString())

        bundle.putString("FEEDBACK_PERSON_IMG", feedbackPersonImage)
        bundle.putString("FEEDBACK_DATE", feedbackPersonDate)
        bundle.putString("FEEDBACK_PERSON_NAME", feedbackPersoneName)
        bundle.putInt("FEEDBACK_COUNT", feedbackCount)


        val feedbackDialog = FeedbackDialogDialog.newInstance(bundle)
        feedbackDialog.show(mActivityHome!!.supportFragmentManager)
    }

    /**
     * Confirmation step before a rating update. "Yes" dismisses and then opens the feedback
     * dialog; "Cancel" only dismisses.
     */
    private fun showConfirmDialog() {
        val builder = AlertDialog.Builder(mActivityHome!!)
        builder.setTitle(getString(R.string.app_name))
        builder.setMessage(getString(R.string.are_you_want_to_update_rate))
        builder.setPositiveButton("Yes") { dialog, id ->
            dialog?.dismiss()
            showFeedbackDialog()
        }

            .setNegativeButton(
                "Cancel"
            ) { dialog, id -> dialog?.dismiss() }
        val alert = builder.create()
        alert.show()
    }

    /**
     * Runs after onAttach, so the listener check has already passed. The cast throws when the host
     * is not a HomeMainActivity. All fields used later are filled here from the arguments; without
     * arguments they keep their defaults and the model stays null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivityHome = activity as HomeMainActivity
        arguments?.let {
            actionMode = it.getInt("ACTION_CHOOSE_TYPE")
            feedbackCount = it.getInt("FEEDBACK_COUNT")
            feedbackPersonImage = it.getString("FEEDBACK_PERSON_IMG")
            feedbackPersonDate = it.getString("FEEDBACK_DATE")
            feedbackPersoneName = it.getString("FEEDBACK_PERSON_NAME")

            actionString = it.getString("ACTION_CHOOSE_STRING")
            // The model must have been put in the bundle as a Serializable of this exact type, or
            // the cast throws.
            requestItemModel = it.getSerializable("MY_REQUEST_ITEM_MODEL") as NewClosedArry?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_request_details, container, false)
    }

    /**
     * Forwards a URI to the host through the listener. It does nothing after onDetach because the
     * listener is then null.
     */
    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    /**
     * Fails fast at attach time when the host does not implement the interaction listener, rather
     * than at the first callback.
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

    /**
     * Callers build the bundle themselves, using the keys read in onCreate, such as
     * MY_REQUEST_ITEM_MODEL and the FEEDBACK_ entries.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment NewRequestDetailsFragment.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?): NewRequestDetailsFragment {
            val fragment = NewRequestDetailsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
