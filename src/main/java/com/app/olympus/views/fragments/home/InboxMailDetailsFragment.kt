/*
 * Shows one inbox mail. Setup builds a presenter over a REST client and requests the record whose
 * id is in the arguments; the presenter answers through yourCommonResponse. The record body is a
 * JSON string holding an array of typed blocks, and each block becomes an inflated view appended
 * to llInboxDetails, between a date header and a closing thank-you line. onCreate must run before
 * a response arrives, because mActivityHome is the inflation context, the toolbar owner and the
 * context for dial and mail actions. The arguments bundle passed to newInstance carries the mail
 * id and the action fields.
 */
package com.app.olympus.views.fragments.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.app.olympus.R
import com.app.olympus.enums.EnumConstants
import com.app.olympus.models.InboxDetailRecordModel
import com.app.olympus.network.MyNetworkCalls
import com.app.olympus.network.RestClient
import com.app.olympus.presenter.main.MainPresenter
import com.app.olympus.utils.CommonMethod
import com.app.olympus.views.MainView
import com.app.olympus.views.activity.HomeMainActivity
import com.app.olympus.views.base.BaseFragment
import com.app.olympus.widget.RoundRectCornerImageView
import com.app.olympus.widget.VoiceTextView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.squareup.picasso.Picasso
import java.util.HashMap
import kotlin.jvm.JvmStatic

/**
 * A simple [Fragment] subclass.
 * Use the [InboxMailDetailsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class InboxMailDetailsFragment : BaseFragment(), MainView {

    /**
     * Set by casting the host activity in onCreate; null until then.
     */
    private var mActivityHome: HomeMainActivity? = null
    /**
     * Bundle.getInt returns 0 when ACTION_CHOOSE_TYPE is absent, so this stays 0 in that case.
     */
    private var actionMode: Int = 0
    private var actionString : String? = null
    /**
     * Held only between onAttach and onDetach, so no reference to a detached host remains.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Created in initView, which is why later calls go through a safe call.
     */
    private var mainPresenter: MainPresenter? = null

    /**
     * Order matters: initView creates the presenter and sends the request before clickListeners
     * runs.
     */
    override fun setUp(view: View?) {
        initView()
        clickListeners()
    }

    /**
     * Presenter callback, dispatched on the request code; any code other than NET_PROMAILER_RECORD
     * is ignored.
     */
    override fun yourCommonResponse(objectModel: Any?, requestCode: Int) {
        when (requestCode) {

            EnumConstants.NET_PROMAILER_RECORD.value -> {
                val model = objectModel as InboxDetailRecordModel
                // Any status other than 200 leaves the details area empty.
                if (model.status == 200) {

                    try {
                        // Parses to a generic JsonElement; only an array leads to block rendering,
                        // while an object or primitive body still shows the date and the thank-you
                        // line.
                        var jsonRecord =  JsonParser().parse(model.data.body)
                        // Converts the server timestamp to day, short month name and year,
                        // dropping the time; a null createdAt throws NullPointerException, which
                        // the catch below does not handle.
                        var date = CommonMethod.getDateAsPerGivenFormat(model.data.createdAt!!,"yyyy-MM-dd HH:mm:ss","dd MMM,yyyy")
                        // Inflated against the container with attachToRoot false, so it gets the
                        // container's layout params without being added; the explicit addView
                        // calls fix the display order: date, then blocks, then thanks.
                        var voiceMailerThanks = LayoutInflater.from(mActivityHome).inflate(R.layout.layout_mailer_thanks,
                            view?.findViewById<LinearLayout>(R.id.llInboxDetails), false) as VoiceTextView
                        voiceMailerThanks.text = date

                        // If the view is already gone when the response arrives, view is null and
                        // nothing is added.
                        view?.findViewById<LinearLayout>(R.id.llInboxDetails)?.addView(voiceMailerThanks)

                        if (jsonRecord is JsonArray) {
                            addMailerModelView(jsonRecord, view?.findViewById<LinearLayout>(R.id.llInboxDetails), model.data.createdAt.toString())
                        }

                        // Reuses the header layout for the closing line.
                        var voiceMailerThanksYou = LayoutInflater.from(mActivityHome).inflate(R.layout.layout_mailer_thanks,
                            view?.findViewById<LinearLayout>(R.id.llInboxDetails), false) as VoiceTextView

                        voiceMailerThanksYou.text = getString(R.string.thanks_you_olympus_india)
                        view?.findViewById<LinearLayout>(R.id.llInboxDetails)?.addView(voiceMailerThanksYou)

                    } catch (e:JsonParseException) {
                        // Only parse failures are caught; views appended before the failure stay
                        // on screen.
                        e.printStackTrace()
                    }
                }
            }

        }

    }

    /**
     * Renders blocks in array order, each an object with string "type" and "value". Unknown types
     * add nothing; a null or empty array adds nothing.
     */
    private fun addMailerModelView(jsonRecord : JsonArray?, llInboxDetails: LinearLayout?, created : String) {

        jsonRecord?.size()?.let { range ->
            for (index in 0 until range) {
                // An element that is not an object, or that lacks "type" or "value", throws here.
                // These errors are not JsonParseException, so the caller's catch does not cover
                // them.
                var jsonObject = (jsonRecord[index] as JsonObject)
                var type = jsonObject.get("type").asString
                var valueRecord = jsonObject.get("value").asString

                // At most one of these is filled per iteration; link, email and phone blocks share
                // one layout.
                var voiceMailerTitle: VoiceTextView? = null
                var voiceMailerParagraph: VoiceTextView? = null
                var voiceMailerLinkEmailPhone: VoiceTextView? = null
                var voiceMailerImage: RoundRectCornerImageView? = null
                var voiceMailerSeeAttachment: LinearLayout? = null

                when (type) {
                    "title" -> {
                        voiceMailerTitle = LayoutInflater.from(mActivityHome).inflate(R.layout.layout_mailer_title,
                            llInboxDetails, false) as VoiceTextView
                        voiceMailerTitle?.text = valueRecord
                        llInboxDetails?.addView(voiceMailerTitle)
                    }
                    "paragraph" -> {
                        voiceMailerParagraph = LayoutInflater.from(mActivityHome).inflate(R.layout.layout_mailer_paragraph,
                            llInboxDetails, false) as VoiceTextView
                        voiceMailerParagraph?.text = valueRecord
                        llInboxDetails?.addView(voiceMailerParagraph)
                    }
                    "phone" -> {
                        voiceMailerLinkEmailPhone = LayoutInflater.from(mActivityHome).inflate(R.layout.layout_mailer_link_email_phone,
                            llInboxDetails, false) as VoiceTextView
                        voiceMailerLinkEmailPhone?.text = valueRecord

                        voiceMailerLinkEmailPhone?.setOnClickListener {
                            // The lambda captures this iteration's valueRecord, so each view dials
                            // its own number.
                            CommonMethod.openDialPad(mActivityHome!!, valueRecord)
                        }

                        llInboxDetails?.addView(voiceMailerLinkEmailPhone)
                    }
                    "email" -> {
                        voiceMailerLinkEmailPhone = LayoutInflater.from(mActivityHome).inflate(R.layout.layout_mailer_link_email_phone,
                            llInboxDetails, false) as VoiceTextView
                        voiceMailerLinkEmailPhone?.text = valueRecord

                        voiceMailerLinkEmailPhone?.setOnClickListener {
                            // Mail action gets the value from this block, as with phone.
                            CommonMethod.sendMail(mActivityHome!!, valueRecord)
                        }

                        llInboxDetails?.addView(voiceMailerLinkEmailPhone)
                    }
                    "url" -> {
                        voiceMailerLinkEmailPhone = LayoutInflater.from(mActivityHome).inflate(R.layout.layout_mailer_link_email_phone,
                            llInboxDetails, false) as VoiceTextView
                        valueRecord = if (valueRecord.startsWith("https://") || valueRecord.startsWith("http://")) valueRecord else "https://"+valueRecord
                        voiceMailerLinkEmailPhone?.text = valueRecord

                        voiceMailerLinkEmailPhone?.setOnClickListener {
                            // Opens the normalized value with ACTION_VIEW, letting the system
                            // choose the handling app.
                            var webPageIntent = Intent(Intent.ACTION_VIEW)
                            webPageIntent.data = Uri.parse(valueRecord)
                            startActivity(webPageIntent)
                        }

                        llInboxDetails?.addView(voiceMailerLinkEmailPhone)
                    }
                    "image" -> {
                        voiceMailerImage = LayoutInflater.from(mActivityHome).inflate(R.layout.layout_mailer_image,
                            llInboxDetails, false) as RoundRectCornerImageView
                        // Picasso loads asynchronously; the placeholder shows until the image
                        // arrives or if loading fails.
                        Picasso.get().load(valueRecord).placeholder(R.drawable.placeholder_inbox).into(voiceMailerImage)
                        llInboxDetails?.addView(voiceMailerImage)
                    }
                    "pdf" -> {
                        voiceMailerSeeAttachment = LayoutInflater.from(mActivityHome).inflate(R.layout.layout_mailer_see_attachment,
                            llInboxDetails, false) as LinearLayout
                        // The attachment layout must contain tvAttachementName; the !! throws if
                        // it does not.
                        var textView = voiceMailerSeeAttachment?.findViewById<VoiceTextView>(R.id.tvAttachementName)!!
                        // A block without "file_name" shows a blank label.
                        var attachmentName = if (jsonObject.has("file_name")) jsonObject.get("file_name").asString else ""
                        textView.text = attachmentName
                        // As for "url", a value without a scheme is opened as an https link.
                        valueRecord = if (valueRecord.startsWith("https://") || valueRecord.startsWith("http://")) valueRecord else "https://"+valueRecord
                        // Same ACTION_VIEW handling as url blocks, using the normalized value.
                        voiceMailerSeeAttachment?.setOnClickListener {
                            var webPageIntent = Intent(Intent.ACTION_VIEW)
                            webPageIntent.data = Uri.parse(valueRecord)
                            startActivity(webPageIntent)
                        }
                        llInboxDetails?.addView(voiceMailerSeeAttachment)
                    }
                }
            }

        }

    }

    /**
     * The presenter must exist before getDetailsOfInbox. Without arguments no request is sent, but
     * the toolbar is still set.
     */
    private fun initView() {
        var restClient = RestClient.createSetup()
        mainPresenter = MainPresenter(MyNetworkCalls(restClient), this)
        arguments?.let {
            // A missing INBOX_ID key yields 0, which is then sent as the id.
            getDetailsOfInbox(it.getInt("INBOX_ID"))
        }
        setToolbar()
        setOnClickListeners()
    }

    private fun getDetailsOfInbox(mailId: Int?) {
        // Offline, only a message is shown and no request is queued for later.
        if (isNetworkConnected()){
            // Request params are passed as a string map, so the id is sent as its decimal text.
            var hashmapParams = HashMap<String, String>()
            hashmapParams["auth_token"] = "YOUR_AUTH_TOKEN"
            hashmapParams["id"] = mailId.toString()
            // The same request code is checked in yourCommonResponse to route the result back
            // here.
            mainPresenter?.getInboxDetailRecord(hashmapParams, EnumConstants.NET_PROMAILER_RECORD.value)
        }else{
            showMessage(R.string.please_check_your_connection)
        }
    }

    private fun setToolbar() {
        // Sets a back icon and label on the left side of the host toolbar.
        mActivityHome?.setToolBarLeftIconText(R.drawable.back, "",getString(R.string.left), R.drawable.img_100_yrs, "")
        mActivityHome?.toolbarWithNameTitle(true, getString(R.string.inbox), true,false)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // HomeMainActivity.
        mActivityHome = activity as HomeMainActivity

        // Same bundle that initView later reads INBOX_ID from.
        arguments?.let {
            actionMode = it.getInt("ACTION_CHOOSE_TYPE")
            actionString = it.getString("ACTION_CHOOSE_STRING")
        }
    }

    /**
     * The returned root is what view refers to when responses add children to llInboxDetails.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_inbox_details, container, false)
    }

    /**
     * Forwards to the host; does nothing once detached because listener is null.
     */
    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement the listener; otherwise attaching fails with RuntimeException.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped on detach so the host activity can be released.
        listener = null
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnFragmentInteractionListener {
        /**
         * Receives the uri passed to onButtonPressed.
         */
        fun onFragmentInteraction(uri: Uri)
    }

    private fun clickListeners() {

    }

    private fun setOnClickListeners() {

    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.

         * @return A new instance of fragment InboxMailDetailsFragment.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?) =
            InboxMailDetailsFragment().apply {
               // Stores the bundle unchanged; the keys read are INBOX_ID, ACTION_CHOOSE_TYPE and
               // ACTION_CHOOSE_STRING.
               arguments = bundle
            }
    }

}
