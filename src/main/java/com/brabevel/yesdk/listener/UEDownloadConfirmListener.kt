package com.brabevel.yesdk.listener

/**
 * Download confirmation hook a host app may hand in; the platforms show their own dialog.
 */
interface UEDownloadConfirmListener
