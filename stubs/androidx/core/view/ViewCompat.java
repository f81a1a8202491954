// A small replacement for androidx.core.view.ViewCompat (no registry here serves androidx):
// only the members the project calls, handed on to the framework.
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }
}
