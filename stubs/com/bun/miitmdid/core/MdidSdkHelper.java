// Stand-in for the MSA OAID helper (com.bun.miitmdid), written from the project's calls: not the real library.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * This machine has no identifier service of its own: InitSdk answers at once, with the device's
 * ANDROID_ID as the OAID and no VAID or AAID. A device without an ANDROID_ID is answered as not
 * supported, with the device-not-supported code.
 */
public final class MdidSdkHelper {
    /** The result for a device without the identifier service. */
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        final String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final boolean supported = id != null && !id.isEmpty();
        listener.OnSupport(supported, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return supported;
            }

            @Override
            public String getOaid() {
                return supported ? id : "";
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
        return supported ? 0 : INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
