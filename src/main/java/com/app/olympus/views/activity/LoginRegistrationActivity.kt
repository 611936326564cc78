/*
 * Hosts the login, registration, OTP, password-reset and success screens as fragments swapped into
 * the single container container_login_main. onCreate sets the layout and calls setUp, which shows
 * the login fragment when the container is empty and wires the drawer icon. Fragments call back
 * through the listener interfaces or the public show methods, and each of those replaces the
 * container and pushes a back-stack entry. The hardware back button and the drawer icon both go
 * through removeBackStack, which finishes the activity when the login fragment is on top and
 * otherwise pops one entry.
 */
package com.app.olympus.views.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.app.olympus.R
import com.app.olympus.utils.SharedPreferenceUtility
import com.app.olympus.views.base.BaseActivity
import com.app.olympus.views.fragments.PasswordResetFragment
import com.app.olympus.views.fragments.home.SuccessConfirmationFragment
import com.app.olympus.views.fragments.login.AccountInfoFragment
import com.app.olympus.views.fragments.login.ChangePasswordFragment
import com.app.olympus.views.fragments.login.LoginFragment
import com.app.olympus.views.fragments.login.LoginRegistrationVIew
import com.app.olympus.views.fragments.login.OTPFragment
import com.app.olympus.views.fragments.login.RegistrationFragment
import com.app.olympus.views.fragments.login.ResetPasswordOTPFragment
import kotlinx.android.synthetic.main.login_registration.*

class LoginRegistrationActivity : BaseActivity(),
    LoginRegistrationVIew,
    LoginFragment.OnFragmentActionListener,
    RegistrationFragment.OnFragmentInteractionListener,
    AccountInfoFragment.OnFragmentInteractionListener,
    OTPFragment.OnFragmentInteractionListener,
    ResetPasswordOTPFragment.OnFragmentInteractionListener,
    ChangePasswordFragment.OnFragmentInteractionListener,
    PasswordResetFragment.OnFragmentInteractionListener,
    SuccessConfirmationFragment.OnFragmentInteractionListener {
    // Set to this in initView; removeBackStack finishes the activity through it, so while it is
    // null a back press on the login screen does nothing.
    var mActivity: LoginRegistrationActivity? = null
    private lateinit var sharedPreferenceUtility: SharedPreferenceUtility

    override fun setUp() {
        initView()
        onClickListener()
    }

    // Clicks forwarded from the login fragment are routed by view id; any other id is ignored.
    override fun onFragmentAction(view: View) {
        when (view.id) {
            R.id.llForgotPassword -> showContactNumberDetailFragment()
            R.id.btnRegister -> showRegisterationFragment()
        }
    }

    override fun showRegisterationFragment() {
        supportFragmentManager.beginTransaction().replace(R.id.container_login_main, RegistrationFragment.newInstance(null)
            , RegistrationFragment.TAG)
            .addToBackStack(null).commit()
    }

    // The Uri callback shared by several fragment listener interfaces is accepted and does nothing
    // here.
    override fun onFragmentInteraction(uri: Uri) {
    }

    private fun onClickListener()
    {
        // The drawer icon behaves exactly like the hardware back button.
        ivDrawerMenu.setOnClickListener {
            removeBackStack()
        }
    }

    // Every show method replaces the container and adds an unnamed back-stack entry, so one pop
    // returns to the previous screen.
    fun showOTPFragment(bundle: Bundle) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_login_main, OTPFragment.newInstance(bundle), OTPFragment.TAG)
            .addToBackStack(null).commit()
    }

    fun showAccountInfoFragment(bundleRecord:Bundle) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_login_main, AccountInfoFragment.newInstance(bundleRecord), AccountInfoFragment.TAG)
            .addToBackStack(null).commit()
    }

    // Also used for the first screen; the login entry goes on the back stack as well, but back
    // from login finishes the activity instead of popping it.
    fun showLoginFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_login_main, LoginFragment.newInstance(), LoginFragment.TAG)
            .addToBackStack(null).commit()
    }

    fun showSuccessFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_login_main, SuccessConfirmationFragment.newInstance(null), LoginFragment.TAG)
            .addToBackStack(null).commit()
    }

    fun showContactNumberDetailFragment() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.container_login_main, PasswordResetFragment.newInstance(null)
                , PasswordResetFragment.TAG)
                .addToBackStack(null).commit()
    }

    fun showResetPasswordOTPFragment(bundle: Bundle) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_login_main
            , ResetPasswordOTPFragment.newInstance(bundle), ResetPasswordOTPFragment.TAG)
            .addToBackStack(null).commit()
    }

    fun changePasswordFragment(bundle: Bundle) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_login_main, ChangePasswordFragment.newInstance(bundle), ChangePasswordFragment.TAG)
            .addToBackStack(null).commit()
    }

    // super is not called, so the default back-stack handling is replaced entirely by
    // removeBackStack.
    override fun onBackPressed() {
        removeBackStack()
    }

    // Going back from the login screen closes the activity; otherwise the previous fragment is shown
    private fun removeBackStack() {
        val fragmentById = supportFragmentManager.findFragmentById(R.id.container_login_main)
        if (fragmentById is LoginFragment) {
            mActivity?.finish()
        } else {
            // Pops synchronously, so the container already shows the previous fragment when this
            // returns; on an empty stack it returns false and nothing changes.
            supportFragmentManager.popBackStackImmediate()
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the fragment currently in the container receives the result; if the container is
        // empty the result is dropped.
        val fragment = supportFragmentManager.findFragmentById(R.id.container_login_main)
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun initView() {
        mActivity = this
        sharedPreferenceUtility = SharedPreferenceUtility(this)
        // The login screen is shown first, unless a recreated activity has its screens back.
        if (supportFragmentManager.findFragmentById(R.id.container_login_main) == null) {
            showLoginFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_registration)
        setUp()
    }
    // Lets fragments set the header: logo visibility, title visibility and title text, with the
    // visibility values taken as View constants such as VISIBLE or GONE.
    fun centerLogoTitleVisible(visibility: Int, tvHeaderText: String, titleVisible: Int) {
            ivCenterLogoImg.visibility = visibility
            tvHeaderTitle.visibility = titleVisible
            tvHeaderTitle.text = tvHeaderText
        }

}
