package com.brabevel.yesdk.business

/**
 * What a host app lets the ad networks read; a host overrides the getters it wants to change.
 * The holders hand these answers on to each network's own controller.
 */
open class YOUECustomController {
    open val isAllowLocation: Boolean
        get() = true

    open val isAllowGetOaid: Boolean
        get() = true

    /** The host's own OAID; null lets the holders fall back to the cached one. */
    open val devOaid: String?
        get() = null
}
