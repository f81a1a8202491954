package com.brabevel.yesdk.listener

/**
 * Events of the dislike dialog of one StreamAdExpress.
 */
interface DislikeListener {
    fun onCancel()
    fun onSelected(position: Int, value: String?, enforce: Boolean)
    fun onShow()
}
