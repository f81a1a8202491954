package com.example.administrator.PetSpriteNote;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.example.administrator.PetSpriteNote.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import adserver.AdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): Robolectric is the app's host here. It starts the stand-in ad
 * server, launches MainActivity, keeps the main looper running so that the app's own flow goes
 * on, launches each activity the app starts, and writes a PNG of every screen it reaches, plus
 * the log, under target/start/. Where the app waits for the user (the consent dialog on a first
 * start) it presses 同意 as the user would. It holds none of the app's logic.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private final File out = new File("target/start");
    private final Set<Object> shot = new HashSet<>();
    private int count;

    @Test
    public void start() throws Exception {
        out.mkdirs();
        ShadowLog.stream = new PrintStream(new FileOutputStream(new File(out, "log.txt")), true);
        AdServer.start();
        try {
            Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
            long end = System.currentTimeMillis() + 20_000;
            while (System.currentTimeMillis() < end) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                snap(screen.getWindow().getDecorView(), screen, screen.getClass().getSimpleName());
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing() && shot.add(dialog)) {
                    snap(dialog.getWindow().getDecorView(), null, "dialog");
                    View agree = dialog.findViewById(R.id.login_button2);
                    if (agree != null) {
                        agree.performClick();
                    }
                }
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    screen = Robolectric.buildActivity(type, next).setup().get();
                    end = System.currentTimeMillis() + 5_000;
                }
            }
        } finally {
            AdServer.stop();
        }
    }

    private void snap(View root, Object key, String name) throws Exception {
        if (key != null && !shot.add(key)) {
            return;
        }
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(out, String.format("%02d-%s.png", ++count, name));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + file);
    }
}
