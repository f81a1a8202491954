/*
 * Wraps one nullable DID string; data class equality compares only that value.
 */
package com.brabevel.yesdk.comm.bean

data class UEDeviceTag(val DID: String?)
