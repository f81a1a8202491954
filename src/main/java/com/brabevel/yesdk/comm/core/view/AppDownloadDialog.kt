package com.brabevel.yesdk.comm.core.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.brabevel.yesdk.R
import com.brabevel.yesdk.comm.bean.AppInfo

/**
 * Asks before an app is downloaded: shows the app's name, version, size, developer and update
 * time, with links to its permissions and privacy policy. Confirm tells the ConfirmListener and
 * closes; cancel, back or a touch outside cancel the dialog.
 */
class AppDownloadDialog(context: Context, private val info: AppInfo) :
    Dialog(context, R.style.yy_Normal_dialog_style) {
    private var confirmListener: ConfirmListener? = null

    interface ConfirmListener {
        fun onConfirm()
    }

    fun setConfirmListener(listener: ConfirmListener) {
        confirmListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yy_dialog_app_download)
        setCanceledOnTouchOutside(true)
        text(R.id.yy_tv_app_name).text = info.appName.orEmpty()
        text(R.id.yy_tv_app_version).text = context.getString(R.string.yy_str_app_version, info.appVersion.orEmpty())
        text(R.id.yy_tv_app_size).text = context.getString(R.string.yy_str_app_size, info.appSize.orEmpty())
        text(R.id.yy_tv_app_dev).text = context.getString(R.string.yy_str_app_dev, info.appDev.orEmpty())
        text(R.id.yy_tv_app_update_time).text = context.getString(R.string.yy_str_app_update_time, info.appUpdateTime.orEmpty())
        text(R.id.yy_tv_app_permission).setOnClickListener {
            info.appPermission?.takeIf { it.isNotBlank() }?.let { YYWebViewActivity.start(context, it) }
        }
        text(R.id.yy_tv_app_privacy).setOnClickListener { openPrivacyPolicy() }
        text(R.id.yy_btn_download_cancel).setOnClickListener { cancel() }
        text(R.id.yy_btn_download_confirm).setOnClickListener {
            confirmListener?.onConfirm()
            dismiss()
        }
    }

    /** A text policy opens in YYInfoDisplayActivity, a link in YYWebViewActivity. */
    private fun openPrivacyPolicy() {
        val policy = info.appPrivacyPolicy?.takeIf { it.isNotBlank() } ?: return
        if (info.policyShowType == AppInfo.SHOW_TYPE_TEXT) {
            YYInfoDisplayActivity.start(context, context.getString(R.string.yy_str_privacy), policy)
        } else {
            YYWebViewActivity.start(context, policy)
        }
    }

    private fun text(id: Int): TextView = findViewById<TextView>(id)!!
}
