// Stand-in support shared by the ad-network stand-ins in stubs/ (not part of any network's SDK):
// the placeholder an ad shows, one solid-coloured view with the network's name.
package adstandin;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Reports shown once, on the main looper, when it first reaches a window; a tap reports clicked;
 * a long press is the ad's own close. A splash placeholder still on screen also ends by itself
 * once its time is over; after a close or that end, neither is reported again.
 */
public class Placeholder extends TextView {
    /** How long a splash stays before it reports that its time is over. */
    public static final long SPLASH_MILLIS = 3000;

    private Runnable shown;
    private Runnable clicked;
    private Runnable closed;
    private Runnable timeOver;
    private boolean wasShown;
    private boolean ended;

    public Placeholder(Context context, Net net) {
        super(context);
        setText(net.label);
        setTextColor(net.text);
        setBackgroundColor(net.background);
        setGravity(Gravity.CENTER);
        setMinHeight((int) (56 * context.getResources().getDisplayMetrics().density));
        setClickable(true);
        setLongClickable(true);
    }

    /** Sets what is reported on show, tap and close; each may be null. */
    public Placeholder on(Runnable shown, Runnable clicked, Runnable closed) {
        this.shown = shown;
        this.clicked = clicked;
        this.closed = closed;
        return this;
    }

    /** As above, each a report to a listener that may be set later. */
    public <L> Placeholder on(Supplier<L> listener, Consumer<L> shown, Consumer<L> clicked, Consumer<L> closed) {
        return on(Standin.to(listener, shown), Standin.to(listener, clicked), Standin.to(listener, closed));
    }

    /** Makes this a splash that reports timeOver once its time is over. */
    public Placeholder endsBy(Runnable timeOver) {
        this.timeOver = timeOver;
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (wasShown) {
            return;
        }
        wasShown = true;
        Standin.post(() -> Standin.run(shown));
        if (timeOver != null) {
            Standin.postDelayed(() -> {
                if (isAttachedToWindow()) {
                    end(timeOver);
                }
            }, SPLASH_MILLIS);
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        Standin.run(clicked);
        return true;
    }

    @Override
    public boolean performLongClick() {
        super.performLongClick();
        end(closed);
        return true;
    }

    private void end(Runnable report) {
        if (!ended) {
            ended = true;
            Standin.run(report);
        }
    }
}
