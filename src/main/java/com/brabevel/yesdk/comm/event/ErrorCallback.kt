package com.brabevel.yesdk.comm.event

/** The platform-error callback of the ad formats, under its top-level name. */
typealias ErrorCallback = AdCategory.ErrorCallback
