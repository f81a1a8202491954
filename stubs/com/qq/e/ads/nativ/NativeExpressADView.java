// Stand-in for the GDT ad SDK (com.qq.e), written from the project's calls: not the real SDK.
package com.qq.e.ads.nativ;

import adstandin.Net;
import adstandin.Placeholder;
import adstandin.Standin;
import android.content.Context;
import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * One feed ad, its own placeholder: render answers on the main looper, exposure is reported when
 * it reaches a window, a tap reports clicked and a long press closes it. It plays no video.
 */
public class NativeExpressADView extends Placeholder {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context, Net.GDT);
        this.listener = listener;
        on(() -> listener.onADExposure(this), () -> listener.onADClicked(this), () -> listener.onADClosed(this));
    }

    public void render() {
        Standin.post(() -> listener.onRenderSuccess(this));
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void destroy() {
    }
}
