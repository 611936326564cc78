/*
 * Declares the single callback that shows the registration fragment.
 */
package com.app.olympus.views.fragments.login

interface LoginRegistrationVIew {
    fun showRegisterationFragment()
}
