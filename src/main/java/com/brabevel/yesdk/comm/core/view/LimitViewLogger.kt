/*
 * Logs render failures at debug level instead of reporting them as errors.
 */
package com.brabevel.yesdk.comm.core.view

import com.brabevel.yesdk.utils.AdLog

class LimitViewLogger: YYGifView.RenderListener {
    override fun onRenderFailed(msg: String?) {
        AdLog.debug("limit view, $msg")
    }
}
