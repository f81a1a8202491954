package com.brabevel.yesdk.comm.core.view

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.brabevel.yesdk.R
import com.brabevel.yesdk.comm.bean.AppInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppDownloadDialogTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun show(info: AppInfo, onConfirm: () -> Unit = {}): AppDownloadDialog =
        AppDownloadDialog(activity, info).apply {
            setConfirmListener(object : AppDownloadDialog.ConfirmListener {
                override fun onConfirm() = onConfirm()
            })
            show()
            shadowOf(Looper.getMainLooper()).idle()
        }

    private fun AppDownloadDialog.click(id: Int) {
        findViewById<TextView>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun confirmStartsTheDownloadAndCancelDoesNot() {
        var confirmed = 0
        val dialog = show(AppInfo(appName = "Demo", appVersion = "1.2"), onConfirm = { confirmed++ })
        assertEquals("Demo", dialog.findViewById<TextView>(R.id.yy_tv_app_name)!!.text.toString())
        dialog.click(R.id.yy_btn_download_confirm)
        assertEquals(1, confirmed)
        assertFalse(dialog.isShowing)

        val cancelled = show(AppInfo(appName = "Demo"), onConfirm = { confirmed++ })
        cancelled.click(R.id.yy_btn_download_cancel)
        assertEquals(1, confirmed)
        assertFalse(cancelled.isShowing)
    }

    @Test
    fun privacyPolicyOpensAsTextOrAsLinkByItsShowType() {
        show(AppInfo(appPrivacyPolicy = "We keep nothing.", policyShowType = AppInfo.SHOW_TYPE_TEXT))
            .click(R.id.yy_tv_app_privacy)
        val text = shadowOf(activity).nextStartedActivity
        assertEquals(YYInfoDisplayActivity::class.java.name, text.component!!.className)
        assertEquals("We keep nothing.", text.getStringExtra(YYInfoDisplayActivity.CONTENT_KEY))

        show(AppInfo(appPrivacyPolicy = "http://127.0.0.1/privacy", policyShowType = AppInfo.SHOW_TYPE_LINK))
            .click(R.id.yy_tv_app_privacy)
        val link = shadowOf(activity).nextStartedActivity
        assertEquals(YYWebViewActivity::class.java.name, link.component!!.className)
        assertEquals("http://127.0.0.1/privacy", link.getStringExtra(YYWebViewActivity.EXTRA_URL))

        show(AppInfo(appPrivacyPolicy = " ")).click(R.id.yy_tv_app_privacy)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
