/*
 * Loads KS draw ads for a placement id and hands them to mAdListener as DrawStreamAdExpress
 * wrappers that share this proxy for context and log tag. SDK request errors go to mEvent, while
 * an empty result goes to mAdListener.
 */
package com.brabevel.yesdk.comm.platform.ks

import com.kwad.sdk.api.KsDrawAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.brabevel.yesdk.comm.event.YYDrawStreamProxy
import com.brabevel.yesdk.comm.holder.KsSdkHolder
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.listener.StreamAdExpress

/**
 * Wraps each loaded draw ad as a StreamAdExpress; each wrapper keeps its own listeners.
 */
class KsDrawStreamProxy : YYDrawStreamProxy() {
    /**
     * This list is never cleared, so each onAdLoaded receives every wrapper this proxy has built,
     * including those from earlier load calls.
     */
    private val adList = ArrayList<StreamAdExpress>()

    override fun load(id: String) {
        // The id must parse as a Long, otherwise toLong throws before any request is made; adNum
        // asks for the placement's adCount.
        val scene = KsScene.Builder(id.toLong()).adNum(mPlacement.adCount).build()
        KsSdkHolder.instance.getLoadManager().loadDrawAd(scene, object : KsLoadManager.DrawAdListener {
            override fun onError(code: Int, desc: String?) {
                mEvent.onError(9, code, desc)
            }

            override fun onDrawAdLoad(adLists: MutableList<KsDrawAd>?) {
                if (adLists.isNullOrEmpty()) {
                    mAdListener.onError(ErrorCodeMapper.toErrorCode(PlatformErrorCode.D_STM_KS_NO_DATA), "没有广告数据")
                } else {
                    adLists.forEach {
                        val ad = wrapDrawAd(it)
                        adList.add(ad)
                    }
                    mAdListener.onAdLoaded(adList)
                }
            }
        })
    }

    private fun wrapDrawAd(ksDraw: KsDrawAd): StreamAdExpress {
        return DrawStreamAdExpress(ksDraw, this)
    }

}
