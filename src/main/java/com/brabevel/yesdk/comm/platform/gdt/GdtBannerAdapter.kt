/*
 * Loads a banner through the UnifiedBannerView SDK class and turns its callbacks into calls on the
 * proxy's mAdListener and mEvent. startLoad checks the id first and only then calls load, which
 * builds the view, sets its refresh and starts loading. The view reaches the host only once
 * onADReceive fires, after its width and download confirmation have been set. destroy releases the
 * view held in bannerView.
 */
package com.brabevel.yesdk.comm.platform.gdt

import android.view.ViewGroup
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError
import com.brabevel.yesdk.base.utils.DensityUtils
import com.brabevel.yesdk.comm.event.YYBannerProxy
import com.brabevel.yesdk.utils.AdLog

/**
 * 广点通适配器
 */
class GdtBannerAdapter: YYBannerProxy() {

    private var bannerView: UnifiedBannerView? = null

    private fun load(id: String) {
        bannerView = UnifiedBannerView(context, id, object : UnifiedBannerADListener {

            override fun onNoAD(adError: AdError?) {
                mEvent?.onError(2, adError?.errorCode, adError?.errorMsg)
            }

            override fun onADReceive() {
                // The width is the placement's width in dp converted to pixels, and the height
                // follows the content.
                bannerView?.layoutParams = ViewGroup.LayoutParams(DensityUtils.dpToPx(context, mPlacement.width), ViewGroup.LayoutParams.WRAP_CONTENT)
                // Download confirmation is set only after an ad is received, so that the view
                // handed to the host already carries it.
                setDownloadConfirmListener()
                mAdListener.onLoaded(bannerView)
            }

            override fun onADExposure() {
                AdLog.logger.logPresent(logTag, 2)
                mAdListener.onShow()
            }

            override fun onADClosed() {
                mAdListener.onClosed()
            }

            override fun onADClicked() {
                mAdListener.onClicked()
            }

            override fun onADLeftApplication() {

            }
        })

        //设置是否轮播
        if (mPlacement.isCarousel) {
            bannerView?.setRefresh(30)
        } else {
            bannerView?.setRefresh(0)
        }

        bannerView?.loadAD()
    }

    override fun destroy() {
        bannerView?.destroy()
    }

    override fun setDownloadConfirmListener() {
        bannerView?.setDownloadConfirmListener { activity, _, s, downloadConfirmCallBack -> setDownloadDialog(activity, s, downloadConfirmCallBack) }
    }

    override fun startLoad(id: String?) {
        // An empty id counts the same as null: the error goes to mEvent and no view is created.
        if (id == null || id.isEmpty()) {
            AdLog.logger.error("${logTag} G Module The Initial Id is Null")
            mEvent?.onError(2, 8100, "Internal Error")
        } else {
            load(id)
        }
    }

}
