// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), written from the project's calls: not the real SDK.
package com.baidu.mobads.sdk.api;

import adstandin.Net;
import adstandin.Placeholder;
import adstandin.Standin;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import java.util.function.Supplier;
import org.json.JSONObject;

/**
 * A banner: a frame holding the placeholder. It answers on the main looper once built (ready, or
 * failed for a blank id), reports shown when the placeholder reaches a window and clicked on a
 * tap; the host closes it.
 */
public class AdView extends FrameLayout {
    private AdViewListener listener;

    public AdView(Context context, AttributeSet attrs, boolean autoplay, AdSize size, String adPlaceId) {
        super(context, attrs);
        Supplier<AdViewListener> now = () -> listener;
        addView(new Placeholder(context, Net.BAIDU).on(now, l -> l.onAdShow(new JSONObject()),
                l -> l.onAdClick(new JSONObject()), null));
        Standin.answer(adPlaceId, Net.BAIDU, (code, msg) -> Standin.to(now, l -> l.onAdFailed(msg)).run(),
                Standin.to(now, l -> l.onAdReady(this)));
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void destroy() {
    }
}
