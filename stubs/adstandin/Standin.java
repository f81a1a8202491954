// Stand-in support shared by the ad-network stand-ins in stubs/ (not part of any network's SDK):
// answers on the main looper, the blank-id rule, and the plain dialog of full-screen formats.
package adstandin;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class Standin {
    /** The code a load with a blank id answers with. */
    public static final int NO_AD = 40004;

    private Standin() {
    }

    /** A network's no-ad callback, fed with a code and a message. */
    public interface NoAd {
        void report(int code, String message);
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static void postDelayed(Runnable task, long millis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, millis);
    }

    static void run(Runnable task) {
        if (task != null) {
            task.run();
        }
    }

    /** A report to a listener that may be set later: made only if it is set by then. */
    public static <L> Runnable to(Supplier<L> listener, Consumer<L> report) {
        return report == null ? null : () -> {
            L now = listener.get();
            if (now != null) {
                report.accept(now);
            }
        };
    }

    private static boolean blank(String id) {
        return id == null || id.trim().isEmpty();
    }

    /** Answers a load on the main looper: loaded for a non-blank id, no ad for a blank one. */
    public static void answer(String id, Net net, NoAd noAd, Runnable loaded) {
        answer(!blank(id), net, noAd, loaded);
    }

    public static void answer(boolean hasId, Net net, NoAd noAd, Runnable loaded) {
        post(() -> {
            if (hasId) {
                loaded.run();
            } else {
                noAd.report(NO_AD, net.label + " stand-in: no ad for a blank placement id");
            }
        });
    }

    /** The ads of one answer: as many as asked for, at least one. */
    public static <T> List<T> several(int count, Supplier<T> make) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, count); i++) {
            ads.add(make.get());
        }
        return ads;
    }

    /** Puts a view into a container as its only child, filling it. */
    public static void fill(ViewGroup container, View view) {
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows a full-screen ad: a plain dialog over the activity holding the placeholder. Shown is
     * reported once it is on screen, a tap reports clicked, and dismissing the dialog (back, or a
     * long press on the placeholder) reports closed.
     */
    public static <L> void showDialog(Activity activity, Net net, Supplier<L> listener, Consumer<L> shown,
                                      Consumer<L> clicked, Consumer<L> closed) {
        showDialog(activity, net, to(listener, shown), to(listener, clicked), to(listener, closed));
    }

    public static void showDialog(Activity activity, Net net, Runnable shown, Runnable clicked,
                                  Runnable closed) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(new Placeholder(activity, net).on(shown, clicked, dialog::dismiss));
        dialog.setOnDismissListener(d -> run(closed));
        dialog.show();
    }
}
