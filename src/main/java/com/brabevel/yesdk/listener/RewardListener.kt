package com.brabevel.yesdk.listener

/**
 * Callbacks a host app gets for a reward video; onReward carries what the platform reports,
 * each detail null where the platform has none.
 */
interface RewardListener {
    fun onError(code: Int?, msg: String?)
    fun onADLoaded()
    fun onVideoCached()
    fun onADShow()
    fun onVideoBarClick()
    fun onClosed()
    fun onADComplete()
    fun onSKipVideo()
    fun onReward(
        verify: Boolean,
        amount: Int?,
        name: String?,
        errorCode: Int?,
        errorMsg: String?,
        extra: Map<String, Any>?
    )
}
