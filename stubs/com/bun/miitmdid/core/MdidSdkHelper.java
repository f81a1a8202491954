// Stand-in for the MSA OAID helper (com.bun.miitmdid), written from the project's calls: not the real library.
package com.bun.miitmdid.core;

import android.content.Context;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * This machine has no device identifier service: InitSdk answers at once that the identifiers are
 * not supported, with empty ids, and returns the device-not-supported code.
 */
public final class MdidSdkHelper {
    /** The result for a device without the identifier service. */
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        listener.OnSupport(false, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return false;
            }

            @Override
            public String getOaid() {
                return "";
            }

            @Override
            public String getVaid() {
                return "";
            }

            @Override
            public String getAaid() {
                return "";
            }
        });
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
