package com.app.olympus

import android.view.View

/**
 * [ChoiceItemSelectedListener] listen for user custom choice selected
 */

interface ChoiceItemSelectedListener {
    /**
     * Called with the tapped view, the chosen text and its index in the choice list.
     */
    fun onItemClick(view: View, text: String, position: Int)
}
