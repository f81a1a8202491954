/*
 * Adapts the identifier SDK callback to a Kotlin lambda. When the device is supported and a
 * supplier exists, it passes oaid, vaid and aaid to block in that order.
 */
package com.brabevel.yesdk.utils

import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier

class MsaIdListener(val block: (String, String, String) -> Unit) : IIdentifierListener {
    override fun OnSupport(isSupport: Boolean, supplier: IdSupplier?) {
        if (!isSupport) {
            AdLog.warn("Not support supplementary device identifiers")
            return
        }
        supplier ?: return
        // A null identifier becomes the literal text "null", so block always receives three
        // non-null strings.
        val oaid = supplier.oaid ?: "null"
        val vaid = supplier.vaid ?: "null"
        val aaid = supplier.aaid ?: "null"
        block.invoke(oaid, vaid, aaid)
    }
}
