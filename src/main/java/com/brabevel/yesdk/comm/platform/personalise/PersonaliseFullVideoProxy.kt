/*
 * Loads a personalised full-screen video ad, downloads its video file and plays it in
 * YYVideoFullActivity. Events sent back by broadcast become ad listener callbacks. load registers
 * the broadcast receiver, then requests the ad. On success it stores the ad model, reports loaded
 * and starts the download, which sets ready and the file path. show launches playback only once
 * ready is true. A close or error event unregisters the receiver before notifying the listener.
 */
package com.brabevel.yesdk.comm.platform.personalise

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brabevel.yesdk.base.netwaork.ApiResponse
import com.brabevel.yesdk.base.netwaork.ResultCallback
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.bean.PersonaliseAdMode
import com.brabevel.yesdk.comm.core.component.BroadcastHelper
import com.brabevel.yesdk.comm.core.component.BroadcastHelper.BroadcastListener
import com.brabevel.yesdk.comm.core.view.YYVideoFullActivity
import com.brabevel.yesdk.comm.event.YYFullScreenVideoProxy
import com.brabevel.yesdk.comm.event.YYFullScreenVideoProxy.Companion.VideoEvent
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.AdLog
import java.io.File

class PersonaliseFullVideoProxy : YYFullScreenVideoProxy() {

    private var adMode: PersonaliseAdMode? = null
    /**
     * Set true only when the download returns a file; show checks it before launching playback.
     */
    private var ready: Boolean = false
    private var receiver: BroadcastReceiver? = null
    /**
     * Starts as an empty string, and show turns a null value into an empty string with orEmpty.
     */
    private var cachedFilePath: String? = ""

    /**
     * Unregistering is keyed by the action suffix, the same key used at registration, so it does
     * not need the receiver field.
     */
    override fun destroy() {
        adMode = null
        BroadcastHelper.unregisterReceiver(context, BroadcastHelper.FULL_VIDEO_ACTION_SUFFIX)
        receiver = null
    }

    override fun load(id: String) {
        // The receiver is registered before the ad is requested, so events from a later show()
        // have a listener; ready is set once the video is cached.
        registerReceiver()
        AdServices.requestPersonaliseAd(context, id, typeCode, object : ResultCallback<PersonaliseAdMode>() {
            override fun success(result: PersonaliseAdMode?) {
                // A null result is reported through mEvent with code 11 and the NO_DATA mapping;
                // adMode stays unset and nothing is downloaded.
                if (result == null) return ErrorCodeMapper.errorOf(PlatformErrorCode.NO_DATA).let { mEvent.onError(11, it.code, it.msg) }
                adMode = result
                // onAdLoaded fires before the video download starts; onAdCached follows later from
                // cacheVideo.
                mAdListener.onAdLoaded()
                cacheVideo(result)
            }

            // Errors of type ApiResponse.codeFailed go to the ad listener; any other error type
            // goes to mEvent with code 11.
            override fun error(errType: Int, errCode: Int, errMsg: String?) =
                if (errType == ApiResponse.codeFailed) mAdListener.onError(errCode, errMsg) else mEvent.onError(11, errCode, errMsg)
        })
    }

    override fun show() {
        if (ready) {
            // Plays the video file that load cached
            val data = cachedFilePath.orEmpty()
            YYVideoFullActivity.start(context, data, mPlacement.vertical, 2, false)

        } else {
            AdLog.logger.error("$logTag is not ready")
        }
    }


    private fun registerReceiver() {
        receiver = BroadcastHelper.createListenerReceiver(object : BroadcastListener {
            override fun onBroadcastReceived(context: Context, intent: Intent) {
                intent?.let {
                    it.apply {
                        // The callback extra and the error extra are checked separately, so one
                        // broadcast can trigger both; a callback string that matches no VideoEvent
                        // is ignored.
                        if (hasExtra(BroadcastHelper.FULL_VIDEO_CALLBACK_EXTRA)) {
                            val callBack = getStringExtra(BroadcastHelper.FULL_VIDEO_CALLBACK_EXTRA)
                            if (callBack == VideoEvent.SHOW.event) {
                                mAdListener.onAdShow()
                            } else if (callBack == VideoEvent.SKIP.event) {
                                mAdListener.onAdSkipped()
                            } else if (callBack == VideoEvent.CLICK.event) {
                                mAdListener.onAdClicked()
                            } else if (callBack == VideoEvent.COMPLETE.event) {
                                mAdListener.onAdComplete()
                            } else if (callBack == VideoEvent.CLOSE.event) {
                                // Unregistering before onAdClosed stops later broadcasts with this
                                // suffix from reaching this proxy.
                                BroadcastHelper.unregisterReceiver(
                                    this@PersonaliseFullVideoProxy.context,
                                    BroadcastHelper.FULL_VIDEO_ACTION_SUFFIX
                                )
                                mAdListener.onAdClosed()
                            }
                        }
                        if (hasExtra(BroadcastHelper.FULL_VIDEO_ERROR_EXTRA)) {
                            // The bundle is read by the errCode and errMsg keys; Bundle.getInt
                            // returns 0 when errCode is absent.
                            getBundleExtra(BroadcastHelper.FULL_VIDEO_ERROR_EXTRA)?.let {
                                BroadcastHelper.unregisterReceiver(
                                    this@PersonaliseFullVideoProxy.context,
                                    BroadcastHelper.FULL_VIDEO_ACTION_SUFFIX
                                )
                                mAdListener.onError(
                                    it.getInt("errCode"),
                                    it.getString("errMsg")
                                )
                            }
                        }
                    }
                }

            }
        })
        // destroy and the close and error branches all unregister using this same suffix.
        BroadcastHelper.registerReceiver(context, BroadcastHelper.FULL_VIDEO_ACTION_SUFFIX, receiver)
    }


    /**
     * Downloads result.ad_file. A non-null file sets ready and cachedFilePath, then reports
     * cached. A null file sends the returned code and msg to mEvent with code 11, and ready stays
     * false.
     */
    private fun cacheVideo(result: PersonaliseAdMode) {
        AdServices.loadFile(
            context,
            result.ad_file,
            3522

        ) { file: File?, code: Int?, msg: String? ->
            file?.let {
                ready = true
                cachedFilePath = it.path
                mAdListener.onAdCached()
            } ?: run {
                mEvent.onError(11, code, msg)
            }
        }
    }

}
