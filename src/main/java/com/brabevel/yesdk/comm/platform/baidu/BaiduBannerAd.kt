/*
 * Wraps the Baidu banner AdView behind YYBannerProxy. startLoad builds the view at the placement
 * width with an inflated close button, hands the view to mAdListener at once, and relays Baidu
 * callbacks as proxy events. The close button stays hidden until Baidu reports the ad shown.
 * Clicking it reports a close and empties the AdView. destroy releases the AdView from the latest
 * startLoad.
 */
package com.brabevel.yesdk.comm.platform.baidu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.baidu.mobads.sdk.api.AdSize
import com.baidu.mobads.sdk.api.AdView
import com.baidu.mobads.sdk.api.AdViewListener
import com.brabevel.yesdk.R
import com.brabevel.yesdk.base.utils.DensityUtils
import com.brabevel.yesdk.comm.event.YYBannerProxy
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.AdLog
import org.json.JSONObject

/** Banner 广告平台 */
class BaiduBannerAd : YYBannerProxy() {
    private var adView: AdView? = null
    private var cancelView: View? = null

    override fun destroy() {
        adView?.destroy()
    }

    override fun startLoad(id: String?) {
        // The button is inflated with no parent, so it joins the view tree only through the
        // addView call below.
        cancelView = LayoutInflater.from(context).inflate(R.layout.yy_btn_cancel, null)
        adView = AdView(context, null, mPlacement.isCarousel, AdSize.Banner, id)
        cancelView?.let {
            val view: ImageView? = it.findViewById(R.id.yy_iv_cancel)
            // The click goes through a fresh listener whose onAdClose forwards to
            // mAdListener.onClosed, then removes every child of the AdView, this button included.
            view?.setOnClickListener {
                createAdViewListener().onAdClose(null)
                adView?.removeAllViews()
            }
        }
        adView?.setListener(createAdViewListener())
        adView?.layoutParams = ViewGroup.LayoutParams(DensityUtils.dpToPx(context,mPlacement.width), ViewGroup.LayoutParams.WRAP_CONTENT)
        cancelView?.let {
            adView?.addView(it)
        }
        cancelView?.visibility = View.GONE
        // The view is reported loaded right away, before Baidu signals ready or shown; failures
        // arrive later through onAdFailed.
        mAdListener.onLoaded(adView)
    }


    private fun createAdViewListener(): AdViewListener {
        return object : AdViewListener {
            override fun onAdClick(json: JSONObject?) {
                mAdListener.onClicked()
            }

            override fun onAdClose(json: JSONObject?) {
                mAdListener.onClosed()
            }

            override fun onAdFailed(msg: String?) {
                mEvent?.onError(4, ErrorCodeMapper.toErrorCode(PlatformErrorCode.BAN_BD_AD_FAILED), msg)
            }

            override fun onAdShow(json: JSONObject?) {
                // Only a shown ad reveals the close button.
                cancelView?.visibility = View.VISIBLE
                AdLog.logger.logPresent(logTag, 4)
                mAdListener.onShow()
            }

            override fun onAdReady(p0: AdView?) {

            }

            override fun onAdSwitch() {
                
            }
        }
    }
}
