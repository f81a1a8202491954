/*
 * Tests the launch through MainActivity: the screen size and ratio it stores in ConstantEngine,
 * the first-start consent dialog with its two clickable titles, agree and cancel, the skip of the
 * dialog on later starts, leaving the main menu, the menu's buttons and page count, one poller
 * thread per recreated screen, and the chosen background carried to a list. Each test builds
 * MainActivity fresh. Calling menu() before start() makes the start a later one with no dialog.
 */
package com.example.administrator.PetSpriteNote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.PetSpriteNote.init.ConstantEngine;
import com.example.administrator.PetSpriteNote.main.MainActivity;
import com.example.administrator.PetSpriteNote.main.MyMainView;
import com.example.administrator.PetSpriteNote.main.NoteCatalogView;
import com.example.administrator.PetSpriteNote.main.NoteExplainWebView;
import com.example.administrator.PetSpriteNote.main.NoteImagefolderView;
import com.example.administrator.PetSpriteNote.main.NotePlanView;
import com.example.administrator.PetSpriteNote.main.NoteVideofolderView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Issue 3: the start, the consent dialog, the main menu and its Mastermenu row. */
public class StartTest extends AppTest {
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the first clickable title in the consent text. */
    private void tapTitle(AlertDialog dialog, String title) {
        TextView text = dialog.findViewById(R.id.bit_image_textID);
        // indexOf finds the title's first occurrence, and the ClickableSpan covering its first
        // character is the one tapped.
        int at = text.getText().toString().indexOf(title);
        ((Spanned) text.getText()).getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);
        // Draining the looper lets what onClick posted run before the started request is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startSavesTheScreenSizeAndRatio() {
        MainActivity main = start();
        DisplayMetrics dm = new DisplayMetrics();
        main.getWindowManager().getDefaultDisplay().getMetrics(dm);
        assertEquals(dm.widthPixels, ConstantEngine.SCREEN_WIDTH);
        assertEquals(dm.heightPixels, ConstantEngine.SCREEN_HEIGHT);
        // ratio_width is the width in dp divided by 360; for example, 720 px at density 2 gives
        // 720 / 2 / 360 = 1.0.
        assertEquals(dm.widthPixels / dm.density / 360f, ConstantEngine.ratio_width, 0.001f);
    }

    @Test
    public void firstStartAsksConsentAndItsTitlesOpenThePages() throws Exception {
        MainActivity main = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        tapTitle(dialog, "《用户协议》");
        IntentForResult agreement = started(main, NoteExplainWebView.class, 25);
        // extra_data picks the page: 1 for the agreement and 2 for privacy, both with request code
        // 25.
        assertEquals(1, agreement.intent.getIntExtra("extra_data", 0));
        tapTitle(dialog, "《隐私政策》");
        IntentForResult privacy = started(main, NoteExplainWebView.class, 25);
        assertEquals(2, privacy.intent.getIntExtra("extra_data", 0));
        NoteExplainWebView page = Robolectric.buildActivity(NoteExplainWebView.class, privacy.intent).setup().get();
        assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) page.findViewById(R.id.explain_web)).getLastLoadedUrl());
        // Opening the asset makes the test fail too if privacy.html can't be opened.
        page.getAssets().open("privacy.html").close();
    }

    @Test
    public void agreeingClosesTheDialogStartsTheAdsAndOpensTheMainMenu() throws Exception {
        MainActivity main = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.login_button2).performClick();
        assertFalse(dialog.isShowing());
        // The ad start shows as a log line under the tag "UEAds ", trailing space included.
        assertTrue(ShadowLog.getLogsForTag("UEAds ").stream().anyMatch(log -> log.msg.contains("UE Start Initialization")));
        started(main, MyMainView.class, 1);
    }

    @Test
    public void cancellingClosesTheApp() {
        MainActivity main = start();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.login_button1).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void laterStartOpensTheMainMenuWithoutAsking() throws Exception {
        // The menu was reached once already, so this start is a later one.
        menu();
        MainActivity main = start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        started(main, MyMainView.class, 1);
    }

    @Test
    public void leavingTheMainMenuShowsTheExitBackgroundAndClosesTheApp() throws Exception {
        menu();
        MainActivity main = start();
        IntentForResult request = started(main, MyMainView.class, 1);
        MyMainView menu = Robolectric.buildActivity(MyMainView.class, request.intent).setup().get();
        click(menu, R.id.menu_exit);
        assertReturnedTen(menu);
        // The menu's result goes back to MainActivity, which shows exitingback and then finishes
        // once the looper runs.
        giveBack(main, request, menu);
        assertEquals(R.drawable.exitingback,
                shadowOf(main.findViewById(R.id.main_layout).getBackground()).getCreatedFromResId());
        // The finish is posted, so the looper must drain before isFinishing turns true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainMenuOpensTheFourListsWithThePagesPerNote() {
        MyMainView menu = menu();
        // After one click the menu sends extra_data 2 and the catalog shows 4页 instead of the
        // default 3页.
        click(menu, R.id.menu_pages);
        click(menu, R.id.menu_notes);
        Intent notes = shadowOf(menu).getNextStartedActivity();
        assertEquals(2, notes.getIntExtra("extra_data", 0));
        NoteCatalogView catalog = Robolectric.buildActivity(NoteCatalogView.class, notes).setup().get();
        assertEquals("4页", text(catalog, R.id.catalog_grid_text6));
        int[] buttons = {R.id.menu_images, R.id.menu_plans, R.id.menu_videos};
        Class<?>[] screens = {NoteImagefolderView.class, NotePlanView.class, NoteVideofolderView.class};
        for (int i = 0; i < buttons.length; i++) {
            click(menu, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** A recreated screen (e.g. rotated) stops the destroyed one's poller; the new one polls. */
    @Test
    public void recreatedScreensLeaveOnePollerEach() throws Exception {
        menu();
        for (Class<? extends Activity> screen : List.of(NoteCatalogView.class, NoteImagefolderView.class,
                NotePlanView.class, NoteVideofolderView.class, MainActivity.class)) {
            // recreate destroys one instance and builds another, so the count should end one above
            // its start; the loop waits up to 2 s (20 × 100 ms) for the destroyed instance's
            // thread to stop.
            long before = pollers(screen);
            Robolectric.buildActivity(screen).setup().recreate();
            for (int wait = 0; wait < 20 && pollers(screen) > before + 1; wait++) {
                Thread.sleep(100);
            }
            assertEquals(screen.getSimpleName(), before + 1, pollers(screen));
        }
    }

    private long pollers(Class<?> screen) {
        // Only threads whose class is declared inside the screen class count, so threads of other
        // screens and of the test runner are left out.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getEnclosingClass() == screen).count();
    }

    @Test
    public void chosenBackgroundIsKeptForTheLists() {
        // One click on menu_background picks menumainback8, which the image folder list then
        // shows.
        click(menu(), R.id.menu_background);
        NoteImagefolderView folders = open(R.id.menu_images, NoteImagefolderView.class);
        ImageView background = folders.findViewById(R.id.main_background);
        assertEquals(R.drawable.menumainback8, shadowOf(background.getDrawable()).getCreatedFromResId());
    }
}
