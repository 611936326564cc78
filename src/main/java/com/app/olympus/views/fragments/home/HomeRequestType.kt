/*
 * Shows the chosen service label with two image buttons, one for a new request and one for
 * existing requests, each giving pressed feedback and navigating on release. onCreate reads the
 * mode, label and home-tab flag from the arguments. setUp writes the mode and label back into a
 * bundle, shows the label and installs the touch listeners. Both listeners pass that same bundle
 * to the host activity's setDisplayFragment with different screen constants, and the
 * existing-request path first adds the home-tab flag. The host must be a HomeMainActivity
 * implementing OnFragmentInteractionListener.
 */
package com.app.olympus.views.fragments.home

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.app.olympus.R
import com.app.olympus.enums.EnumConstants
import com.app.olympus.views.activity.HomeMainActivity
import com.app.olympus.views.base.BaseFragment
import com.app.olympus.widget.VoiceTextView

class HomeRequestType: BaseFragment() {

    private var actionMode: Int = 0
    private var actionString: String? = null
    private var mActivityHome: HomeMainActivity? = null
    /**
     * Public and reassigned on every setUp call, this is the bundle that both buttons hand to the
     * next screen.
     */
    var bundle: Bundle? = null
    private var isHomeSelected = false
    override fun setUp(view: View?) {
        // When arguments exist this is the same Bundle object, so the puts below also change the
        // fragment's own arguments.
        bundle = arguments ?: Bundle()
        bundle?.putString(
            "ACTION_CHOOSE_STRING",
            actionString
        )
        bundle?.putInt("ACTION_CHOOSE_TYPE", actionMode)

        bundle?.putInt("ACTION_CHOOSE_TYPE", actionMode)
        // view!! requires setUp to run while the fragment view exists.
        val serviceText =
            this.view!!.findViewById<VoiceTextView>(R.id.tvServiceSelection)
        serviceText.text = actionString

        setOnClickListener(bundle)
    }

    /**
     * The parameter shadows the bundle property, so the listeners keep the Bundle passed here even
     * if a later setUp reassigns the property.
     */
    private  fun setOnClickListener(bundle: Bundle?) {
        val newReqBtn = view!!.findViewById<ImageView>(R.id.llNewRequestBtn)
        newReqBtn.setOnTouchListener(object : View.OnTouchListener{
            // Returns false, so the event is not marked consumed and the view's default touch
            // handling still runs.
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // On release the button returns to its unselected image and opens the new
                // request form.
                if(event.action == MotionEvent.ACTION_UP){
                    view!!.findViewById<ImageView>(R.id.llNewRequestBtn).setImageResource(R.drawable.new_req_w)
                    mActivityHome?.setDisplayFragment(EnumConstants.HOME_REQUEST_TYPE.value, bundle)
                } else if( event.action == MotionEvent.ACTION_MOVE){
                    view!!.findViewById<ImageView>(R.id.llNewRequestBtn).setImageResource(R.drawable.new_req_y)
                } else if(event.action == MotionEvent.ACTION_DOWN) {
                    view!!.findViewById<ImageView>(R.id.llNewRequestBtn).setImageResource(R.drawable.new_req_y)
                } else {
                    view!!.findViewById<ImageView>(R.id.llNewRequestBtn).setImageResource(R.drawable.new_req_w)
                }
                return false
            }

        })
        val existingReqBtn = view!!.findViewById<ImageView>(R.id.llExistRequestBtn)
        existingReqBtn.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Follows the same press and release pattern as the new-request listener but opens
                // the HISTORY_MY_REQUEST screen.
                when(event.action){
                    MotionEvent.ACTION_UP ->{
                            // The flag goes into the shared bundle, so it stays there and also
                            // travels with any later new-request press.
                            bundle?.putBoolean("HOME_TAB_SELECTION", isHomeSelected)
                            view!!.findViewById<ImageView>(R.id.llExistRequestBtn).setImageResource(R.drawable.existing_req_w)
                            mActivityHome?.setDisplayFragment(EnumConstants.HISTORY_MY_REQUEST.value, bundle)
                    }
                    MotionEvent.ACTION_MOVE ->{
                        view!!.findViewById<ImageView>(R.id.llExistRequestBtn).setImageResource(R.drawable.existing_req_y)
                    }
                    MotionEvent.ACTION_DOWN ->{
                        view!!.findViewById<ImageView>(R.id.llExistRequestBtn).setImageResource(R.drawable.existing_req_y)
                    }
                    else -> {
                        view!!.findViewById<ImageView>(R.id.llExistRequestBtn).setImageResource(R.drawable.existing_req_w)
                    }
                }
                return false
            }

        })

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the host is not a HomeMainActivity. Without
        // arguments the mode stays 0, the label null and the flag false.
        mActivityHome = activity as HomeMainActivity
        arguments?.let {
            actionMode = it.getInt("ACTION_CHOOSE_TYPE")
            actionString = it.getString("ACTION_CHOOSE_STRING")
            isHomeSelected = it.getBoolean("HOME_TAB_SELECTION")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_request_type, container, false)
    }

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attachment fails at once with a RuntimeException unless the host implements the nested
        // interface.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps the fragment from holding the detached activity.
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

    private var listener: OnFragmentInteractionListener? = null

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?) =
            HomeRequestType().apply {
                // The given bundle becomes the arguments, which setUp later reuses and extends as
                // the navigation bundle.
                arguments = bundle
            }
    }
}
