/*
 * Checks, for each of the four list screens opened from the main menu, that a banner view appears
 * inside fl_banner and that a long click on it empties the container again. AdServer runs once
 * around the whole class, so every screen in the loop loads its banner from the same running
 * server.
 */
package com.example.administrator.PetSpriteNote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

import com.example.administrator.PetSpriteNote.main.NoteCatalogView;
import com.example.administrator.PetSpriteNote.main.NoteImagefolderView;
import com.example.administrator.PetSpriteNote.main.NotePlanView;
import com.example.administrator.PetSpriteNote.main.NoteVideofolderView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import adserver.AdServer;

/** Issue 8: the four list screens show the banner in fl_banner and remove it when the ad is closed. */
public class BannerTest extends AppTest {
    @BeforeClass
    public static void startServer() throws IOException {
        AdServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AdServer.stop();
    }

    @Test
    public void listScreensShowTheBannerAndRemoveItOnClose() throws InterruptedException {
        // The two lists are paired by index, so buttons[i] opens screens.get(i); both must keep
        // the same order and length.
        int[] buttons = {R.id.menu_notes, R.id.menu_images, R.id.menu_plans, R.id.menu_videos};
        List<Class<? extends Activity>> screens = List.of(NoteCatalogView.class, NoteImagefolderView.class,
                NotePlanView.class, NoteVideofolderView.class);
        for (int i = 0; i < buttons.length; i++) {
            ViewGroup banner = open(buttons[i], screens.get(i)).findViewById(R.id.fl_banner);
            // Up to 100 rounds of draining the main looper and sleeping 50 ms, about 5 seconds in
            // all, let the banner's posted work run; the loop stops as soon as a child shows.
            for (int wait = 0; wait < 100 && banner.getChildCount() == 0; wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // The screen's simple name is the assertion message, so a failure names the screen.
            assertEquals(screens.get(i).getSimpleName(), 1, banner.getChildCount());
            banner.getChildAt(0).performLongClick();
            assertEquals(screens.get(i).getSimpleName(), 0, banner.getChildCount());
        }
    }
}
