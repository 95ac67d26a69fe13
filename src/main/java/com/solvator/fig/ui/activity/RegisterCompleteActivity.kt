/*
 * Shows a registration-complete screen with a ten-second countdown, after which, or right away
 * when the button is tapped, MainActivity is started and ActivityManager is told to finish all
 * activities, given MainActivity's class. run() reschedules itself once a second, and secondsLeft
 * is the state it shares with onClick.
 */
package com.solvator.fig.ui.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.hjq.base.BaseActivity
import com.solvator.fig.R
import com.solvator.fig.app.AppActivity
import com.solvator.fig.manager.ActivityManager
import com.solvator.fig.ui.MainActivity

class RegisterCompleteActivity: AppActivity(), Runnable {
    private var btnComplete: Button? = null
    private var textms: TextView? = null
    /**
     * Counts from 10 down to 0 while the countdown runs; -1 marks it as stopped so a pending run()
     * does nothing.
     */
    private var secondsLeft = 10

    companion object {
        @JvmStatic
        fun start(activity: BaseActivity) {
            val intent = Intent(activity, RegisterCompleteActivity::class.java)
            activity.startActivity(intent)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.register_complete_activity
    }

    override fun initView() {
        btnComplete = findViewById(R.id.btn_complete)
        setOnClickListener(btnComplete)
        textms = findViewById(R.id.textms)
    }

    override fun initData() {
        // Starts the countdown; each run() then posts the next tick itself.
        post(this)
    }

    override fun onClick(view: View) {
        if (view == btnComplete) {
            // Setting -1 makes an already posted run() return at once, so MainActivity is not
            // started a second time by the countdown.
            secondsLeft = -1
            check2main()
        }
    }

    private fun check2main() {
        toMainAct()
    }

    private fun toMainAct() {
        startActivity(MainActivity::class.java)
        ActivityManager.getInstance().finishAllActivities(MainActivity::class.java)
    }

    /**
     * Example: starting at 10, ten ticks show "10S" down to "1S"; the eleventh tick, about ten
     * seconds in, sees 0 and leaves for MainActivity.
     */
    override fun run() {
        if (secondsLeft == -1) return
        if (secondsLeft == 0) {
            check2main()
            return
        }
        textms!!.text = "${secondsLeft}S"
        secondsLeft -= 1
        postDelayed(this, 1000)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the pending tick so run() does not keep firing once the window is gone.
        removeCallbacks(this)
    }
}
