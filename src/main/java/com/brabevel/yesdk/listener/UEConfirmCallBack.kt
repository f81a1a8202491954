package com.brabevel.yesdk.listener

/**
 * The answer to a download confirmation dialog.
 */
interface UEConfirmCallBack {
    fun onConfirm()
    fun onCancel()
}
