/*
 * Shows the guide layout and waits for its done button. The tap stores false under the
 * first-launch key with a synchronous commit, so the flag is saved before the next screen starts.
 * It then opens the device search in a new task and finishes, so Back cannot return to the guide.
 */
package com.pelmenix.vizio.screencast.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import ads.MediaUtils
import com.pelmenix.vizio.screencast.R
import com.pelmenix.vizio.screencast.app.MyApplication

/**
 * First-launch guide. "Got it" stores that the guide was seen, so later launches go straight to
 * the device search, and opens it.
 */
class AppGuidesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_guides)
        MediaUtils.init(this)
        findViewById<View>(R.id.btn_guide_done)?.setOnClickListener {
            val prefsHelper = MyApplication.getInstance().prefsHelper
            prefsHelper.mEditor.putBoolean("KEY_FOR_INSTALL_APP_FIRST_TIME", false)
            prefsHelper.mEditor.commit()
            val intent = Intent(this, SearchDeviceListActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        }
    }
}
