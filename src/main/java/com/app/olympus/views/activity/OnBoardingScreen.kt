/*
 * Runs the tutorial pager with a Skip/Back button and a Next/Done button before the home screen.
 * onCreate calls setUp, which installs the adapter and then the click and page listeners.
 * onPageSelected rewrites the button labels, and the skip button's click handler reads its own
 * label to decide between leaving and stepping back a page. Tapping Skip or tapping Next on the
 * last page starts HomeMainActivity and finishes this screen.
 */
package com.app.olympus.views.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.Gravity

import com.app.olympus.R
import com.app.olympus.adapter.TutorialPagerAdapter
import com.app.olympus.views.base.BaseActivity
import kotlinx.android.synthetic.main.activity_on_boarding_screen.*

class OnBoardingScreen : BaseActivity() {

    // Null until setPagerAdapter runs; while it is null, the last-page comparisons against
    // adapter?.count?.minus(1) are false.
    var adapter:TutorialPagerAdapter?=null

    override fun setUp() {
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_on_boarding_screen)
        setUp()
    }

    private fun initView() {
        setPagerAdapter()
        setPagerIndicator()
        setOnClickListener()
    }

    private fun setOnClickListener() {
        tvSkipBtn.setOnClickListener {
            // The label decides the action: Skip leaves the tutorial, while any other label (Back)
            // moves one page back.
            if(tvSkipBtn.text== getString(R.string.skip)) {
                val intent = Intent(applicationContext, HomeMainActivity::class.java)
                // Only the skip path sets FLAG_ACTIVITY_SINGLE_TOP; the Done path starts the home
                // screen without it.
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
                finish()
            }else
                vpOnboard.currentItem=vpOnboard.currentItem-1
        }
        vpOnboard.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // With 3 pages, position 2 shows Done/Back, 1 shows Next/Back, and 0 shows Skip. The
            // next button's text is left unchanged at position 0.
            override fun onPageSelected(position: Int) {
                if(position==adapter?.count?.minus(1)) {
                    tvNextBtn.text = getString(R.string.done)
                    tvSkipBtn.text=getString(R.string.back)
                }else if(position!=0) {
                    tvNextBtn.text = getString(R.string.next)
                    tvSkipBtn.text=getString(R.string.back)
                }
                else
                    tvSkipBtn.text=  getString(R.string.skip)
            }
        })
        tvNextBtn.setOnClickListener {
            // With 3 pages the last index is 3 - 1 = 2, so a tap on page 2 opens the home screen
            // and a tap on page 0 or 1 advances one page.
            if(vpOnboard.currentItem == adapter?.count?.minus(1)){
                val intent = Intent(applicationContext, HomeMainActivity::class.java)
                startActivity(intent)
                finish()
            }else
                vpOnboard.currentItem=vpOnboard.currentItem+1

        }
    }

    private fun setPagerIndicator() {
        val params = ViewPager.LayoutParams()
        params.width = ViewPager.LayoutParams.MATCH_PARENT
        params.height = ViewPager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.BOTTOM
    }

    private fun setPagerAdapter() {
        adapter = TutorialPagerAdapter(supportFragmentManager)
        vpOnboard.adapter = adapter
        vpOnboard.currentItem = 0
        // Keeps up to 3 pages on each side alive, so with 3 pages none are destroyed and recreated
        // while swiping.
        vpOnboard.offscreenPageLimit = 3
    }

}
