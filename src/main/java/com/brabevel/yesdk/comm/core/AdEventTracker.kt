/*
 * Tracks the reporting lifecycle of one ad by storing recorded events in a map keyed by event type
 * and sending them in a fixed order. The request event must be sent and acknowledged before the
 * show event goes out. Only after the show callback are the open-link, download and deep-link
 * entries dispatched, each at most once. The loading, showing, loaded and ready flags carry this
 * progress between calls. Every record method ends in tryAdvance, so events can be recorded in any
 * order and are held until their turn.
 */
package com.brabevel.yesdk.comm.core

import android.content.Context
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.holder.HolderSwitch

class AdEventTracker(private val context: Context, private val adId: String, private val adType: String) {
    companion object {
        const val EVENT_REQUEST     = 1
        const val EVENT_SHOW        = 2
        const val EVENT_OPEN_LINK   = 3
        const val EVENT_DOWNLOAD    = 4
        const val EVENT_DEEP_LINK   = 5
        /**
         * The platform value picks the send path in sendEventData: PRIMARY and SECONDARY go
         * through sendEvent, TERTIARY through sendTertiaryEvent, and -1 or any other value sends
         * nothing.
         */
        const val SEND_KIND_PRIMARY     = 10  //初级事件平台
        const val SEND_KIND_SECONDARY   = 11  //次级事件平台
        const val SEND_KIND_TERTIARY    = 12  //第三方事件平台
    }

    /**
     * loading and showing block a second send while a request or show callback is outstanding;
     * loaded and ready turn true only inside those callbacks.
     */
    private var loading = false     // 是否上报中
    private var showing = false     // 是否展示上报中
    private var loaded  = false     // 是否已经上报
    private var ready   = false     // 是否就绪完成
    private var reported= false
    /**
     * Every record method uses computeIfAbsent, so the first data stored for a type is kept;
     * recording that type again changes nothing but still runs tryAdvance.
     */
    private var events: HashMap<Int, RPEventData> = hashMapOf()
    /** The follow-up event types already dispatched; each goes out once. */
    private val dispatched = hashSetOf<Int>()

    data class RPEventData(
        val event             : Int     = -1,     //上报事件类型
        val platform          : Int     = -1,     //上报平台类型
        val tag               : String  = "",     //上报Tag标识
        val position          : String  = "",     //上报广告位
        val size              : String  = "",     //上报广告位尺寸
        //..............平台级别..............
        val applicationId     : String  = "",
        //..............事件打点..............
        val isSuccess         : Boolean = false,  //是否广告操作成功
        val linkId            : String  = "",
        //..............深链级别..............
        val cookie            : String  = "",     //深链上报附加的参数
        //..............其它级别..............
        val purpose           : Int     = -1
    )

    interface PurposeListener {
        fun onResult(purpose: Int, result: String)
    }

    /**
     * Entries stay in the map, so each call skips the types it has already dispatched.
     */
    private fun dispatchPendingEvents() {
        // A purpose other than -1 routes the entry to reportTag instead of the type-specific
        // report. takeIf runs only when the entry exists, so an absent type is not marked and can
        // still go out later.
        events[EVENT_OPEN_LINK]?.takeIf { dispatched.add(EVENT_OPEN_LINK) }?.run {
            if (purpose != -1) reportTag(tag, purpose, isSuccess) else reportLink(isSuccess, linkId)
        }
        events[EVENT_DOWNLOAD]?.takeIf { dispatched.add(EVENT_DOWNLOAD) }?.run {
            if (purpose != -1) reportTag(tag, purpose) else startDownload(applicationId)
        }
        events[EVENT_DEEP_LINK]?.takeIf { dispatched.add(EVENT_DEEP_LINK) }?.run {
            startDeepLink(linkId, cookie)
        }
    }

    fun recordEvent(platform : Int , event: Int, tag: String, position: String?, viewSize: String?) {
        // A null position or viewSize is stored as an empty string.
        events.computeIfAbsent(event) {
            RPEventData().copy(
                event    = event,
                platform = platform,
                tag      = tag,
                position = position.orEmpty(),
                size     = viewSize.orEmpty()
            )
        }
        tryAdvance()
    }

    fun recordOpenLink(linkId: String, isSuccess: Boolean) {
        events.computeIfAbsent(EVENT_OPEN_LINK) {
            RPEventData().copy(
                event     = EVENT_OPEN_LINK,
                platform  = SEND_KIND_SECONDARY,
                isSuccess = isSuccess,
                linkId    = linkId
            )
        }
        tryAdvance()
    }

    private fun startDownload(applicationId: String) {
        if (applicationId.isBlank()) {
            return
        }
        AdServices.getInstance().reportDownload(context, applicationId, adId, adType);
        reported = true
    }

    private fun startDeepLink(linkId: String, cookie: String) {
        // The deep link is reported when at least one of linkId or cookie is non-blank.
        if (linkId.isBlank() && cookie.isBlank()) {
            return
        }
        AdServices.getInstance().reportDeepLink(context, adId, adType, linkId, cookie);
        reported = true
    }

    fun recordDeepLink(linkId: String, cookie: String) {
        events.computeIfAbsent(EVENT_DEEP_LINK) {
            RPEventData().copy(
                event      = EVENT_DEEP_LINK,
                platform   = SEND_KIND_SECONDARY,
                linkId     = linkId,
                cookie     = cookie
            )
        }
        tryAdvance()
    }

    fun recordDownload(applicationId: String) {
        events.computeIfAbsent(EVENT_DOWNLOAD) {
            RPEventData().copy(
                event          = EVENT_DOWNLOAD,
                platform       = SEND_KIND_SECONDARY,
                applicationId  = applicationId
            )
        }
        tryAdvance()
    }

    /**
     * Any event type can be given here. With EVENT_REQUEST or EVENT_SHOW the entry goes through
     * sendTertiaryEvent; with a follow-up type it is reported through reportTag when dispatched.
     */
    fun recordPurposeEvent(event: Int, tag: String, purpose: Int, isSuccess: Boolean = false) {
        events.computeIfAbsent(event) {
            RPEventData().copy(
                event          = event,
                platform       = SEND_KIND_TERTIARY,
                tag            = tag,
                isSuccess      = isSuccess,
                purpose        = purpose
            )
        }
        tryAdvance()
    }

    private fun tryAdvance() {
        // While disabled, recorded events stay in the map and are handled by a later call once the
        // switch allows it.
        if (HolderSwitch.isDisabled()) {
            return
        }
        when {
            //广告请求
            events[EVENT_REQUEST] != null && !loaded && !loading -> {
                // Only the first matching branch runs. Setting loading before the send keeps later
                // calls from starting a second request send.
                loading  = true
                sendEventData(events[EVENT_REQUEST]!!) {
                    loading = false
                    loaded  = true
                    // A show event recorded before the request was acknowledged is sent right
                    // away. Otherwise a later recordEvent for it reaches the show branch.
                    events[EVENT_SHOW]?.let { eventData ->
                        showing = true
                        sendEventData(eventData) {
                            showing = false
                            ready    = true
                            dispatchPendingEvents()
                        }
                    }
                }
            }
            //广告展示
            loaded && !showing && !ready -> {
                // If the show event is still absent, nothing is sent and ready stays false, so
                // follow-up entries keep waiting.
                events[EVENT_SHOW]?.let { eventData ->
                    showing = true
                    sendEventData(eventData) {
                        showing = false
                        ready   = true
                        dispatchPendingEvents()
                    }
                }
            }
            //后续事件处理
            loaded && ready -> {
                // For example, recordDownload("x") called while the show send is in flight matches
                // no branch. Its entry goes out when the show callback runs dispatchPendingEvents,
                // and types recorded after that are dispatched directly here.
                dispatchPendingEvents()
            }
        }
    }

    private fun sendEventData(eventData: RPEventData, onSuccess: () -> Unit) {
        // Returns without invoking onSuccess, so the caller's flags are not advanced.
        if (eventData.tag.isBlank()) {
            return
        }
        when (eventData.platform) {
            // onSuccess runs only from the callback handed to AdServices.
            SEND_KIND_PRIMARY, SEND_KIND_SECONDARY -> {
                AdServices.getInstance().sendEvent(context, adId, eventData.tag, eventData.position, eventData.size, eventData.event) {
                    onSuccess.invoke()
                }
            }
            SEND_KIND_TERTIARY -> {
                AdServices.getInstance().sendTertiaryEvent(context, adId, eventData.tag, eventData.position, eventData.size, eventData.event) {
                    onSuccess.invoke()
                }
            }
        }
    }

    private fun reportLink(isSuccess: Boolean, linkId: String) {
        if (linkId.isBlank()) {
            return
        }
        AdServices.getInstance().reportLink(context, isSuccess, linkId, adId, adType);
        reported = true
    }

    /**
     * isSuccess defaults to false, which is what the download path passes.
     */
    private fun reportTag(tag: String, purpose: Int, isSuccess: Boolean = false) {
        if (tag.isBlank()) {
            return
        }
        AdServices.getInstance().reportPurpose(context, adId, tag, purpose, isSuccess)
        reported = true
    }
}
