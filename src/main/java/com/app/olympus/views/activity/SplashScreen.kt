/*
 * Shows the splash layout for a fixed delay and then routes the user: HomeMainActivity when the
 * stored logged-in flag is set, OnBoardingScreen otherwise, finishing the splash in both cases.
 * setUp posts the routing to a Handler, and onDestroy clears that Handler's pending work.
 */
package com.app.olympus.views.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import com.app.olympus.R
import com.app.olympus.utils.SharedPreferenceUtility
import com.app.olympus.views.base.BaseActivity

class SplashScreen : BaseActivity() {
    var mContext: SplashScreen? = null
    lateinit var sharedPreferenceUtility:SharedPreferenceUtility
    /**
     * In milliseconds; converted to Long because postDelayed takes a Long delay.
     */
    private val SPLASH_DISPLAY_LENGTH = 4000
    /**
     * Created during construction on the main thread, so the posted routing runs on the main
     * looper.
     */
    private val handler = Handler()

    override fun setUp() {
        mContext = this
        sharedPreferenceUtility = SharedPreferenceUtility(this)
        handler.postDelayed({
            // The flag is read when the delay ends, not when the activity is created.
            if(sharedPreferenceUtility.getUserLoggedIn()) {
                val intent = Intent(applicationContext, HomeMainActivity::class.java)
                startActivity(intent)
                finish()
            }else{
                val intent = Intent(mContext, OnBoardingScreen::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
                finish()
            }
        }, SPLASH_DISPLAY_LENGTH.toLong())
    }
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_splash)
        setUp()
    }

    // A splash left before its delay opens nothing.
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
