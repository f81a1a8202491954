/*
 * Base class for draw-style stream ad loaders. setConfig fills the lateinit activity, placement,
 * ad listener and error listener, and must run before load. Subclasses implement load to fetch ads
 * for a given id.
 */
package com.brabevel.yesdk.comm.event

import android.app.Activity
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.listener.StreamAdListener

abstract class YYDrawStreamProxy {
    lateinit var mPlacement: AdPlacement
    lateinit var mAdListener: StreamAdListener
    lateinit var mEvent: StreamEventListener
    lateinit var context: Activity
    val tag = "draw native streamAds"
    fun setConfig(
        context: Activity,
        placement: AdPlacement,
        adListener: StreamAdListener,
        event: StreamEventListener
    ) {
        this.context = context
        mPlacement = placement
        mAdListener = adListener
        mEvent = event
    }

    abstract fun load(id: String)

    interface StreamEventListener {
        fun onError(failedPlatform: Int, code: Int?, msg: String?)
    }
}
