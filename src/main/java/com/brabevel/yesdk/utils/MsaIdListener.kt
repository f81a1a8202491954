package com.brabevel.yesdk.utils

import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier

class MsaIdListener(val block: (String, String, String) -> Unit) : IIdentifierListener {
    override fun OnSupport(isSupport: Boolean, _supplier: IdSupplier?) {
        if (!isSupport) {
            AdLog.warn("Not support supplementary device identifiers")
            return
        }
        _supplier ?: return
        val oaid = _supplier.oaid ?: "null"
        val vaid = _supplier.vaid ?: "null"
        val aaid = _supplier.aaid ?: "null"
        block.invoke(oaid, vaid, aaid)
    }
}
