/*
 * One tutorial page made by newInstance, which stores the page index in the arguments so that the
 * index survives when the fragment is recreated. setUp then sets the app icon and the title and
 * text found at that index.
 */
package com.app.olympus.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.app.olympus.R
import com.app.olympus.views.base.BaseFragment
import com.app.olympus.widget.VoiceTextView

/**
 * One page of the tutorial: the title and text at its index in tutorial_titles and tutorial_texts.
 */
class TutorialFragment : BaseFragment() {

    override fun setUp(view: View?) {
        // Without arguments the first page shows; an index past the end of either array throws
        // ArrayIndexOutOfBoundsException.
        val index = arguments?.getInt(PAGE_INDEX) ?: 0
        // requireView cannot throw here, because setUp runs from onViewCreated.
        requireView().findViewById<ImageView>(R.id.ivTutorialImage).setImageResource(R.mipmap.app_icon)
        requireView().findViewById<VoiceTextView>(R.id.tvTutorialTitle).text = resources.getStringArray(R.array.tutorial_titles)[index]
        requireView().findViewById<VoiceTextView>(R.id.tvTutorialText).text = resources.getStringArray(R.array.tutorial_texts)[index]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tutorial, container, false)
    }

    companion object {
        private const val PAGE_INDEX = "PAGE_INDEX"

        /**
         * JvmStatic lets Java callers write TutorialFragment.newInstance(i).
         */
        @JvmStatic
        fun newInstance(index: Int): TutorialFragment {
            val fragment = TutorialFragment()
            val args = Bundle()
            args.putInt(PAGE_INDEX, index)
            fragment.arguments = args
            return fragment
        }
    }
}
