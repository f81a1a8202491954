package com.example.administrator.PetSpriteNote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.PetSpriteNote.init.ConstantEngine;
import com.example.administrator.PetSpriteNote.main.MyMainView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

/** Shared steps: open screens as the app does, wait for the screens' pollers, run an editor and hand its result back. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void startPolling() {
        ConstantEngine.threadFlag = true;
    }

    /** Stops this test's polling threads before the next test opens its database. */
    @After
    public void stopPolling() throws InterruptedException {
        ConstantEngine.threadFlag = false;
        Thread.sleep(250);
    }

    /** The main menu; its first visit saves the Mastermenu row. */
    protected MyMainView menu() {
        return Robolectric.buildActivity(MyMainView.class).setup().get();
    }

    /** The screen that a main-menu button starts, started with the menu's intent. */
    protected <T extends Activity> T open(int button, Class<T> screen) {
        MyMainView menu = menu();
        menu.findViewById(button).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        shadowOf(menu).getNextStartedActivityForResult(); // the same start, also logged there
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next activity this one started for a result, waiting up to 5 s for a background poller. */
    protected IntentForResult started(Activity activity, Class<? extends Activity> expected, int requestCode)
            throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            if (request != null) {
                assertEquals(expected.getName(), request.intent.getComponent().getClassName());
                assertEquals(requestCode, request.requestCode);
                return request;
            }
            Thread.sleep(100);
        }
        fail("nothing started");
        return null;
    }

    /** Clicks the view with this id. */
    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Runs the editor for a request, typing values into its text fields in order (null leaves one). */
    protected <T extends Activity> T edit(IntentForResult request, Class<T> editor, String... values) {
        T activity = Robolectric.buildActivity(editor, request.intent).setup().get();
        ViewGroup fields = activity.findViewById(R.id.edit_fields);
        int n = 0;
        for (int i = 0; i < fields.getChildCount(); i++) {
            if (fields.getChildAt(i) instanceof EditText && n < values.length && values[n++] != null) {
                ((EditText) fields.getChildAt(i)).setText(values[n - 1]);
            }
        }
        return activity;
    }

    /** Hands the finished editor's result back to the screen that started it. */
    protected void giveBack(Activity screen, IntentForResult request, Activity editor) {
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
    }

    /** Saves the editor with its 保存 button and hands its result back. */
    protected void save(Activity screen, IntentForResult request, Activity editor) {
        click(editor, R.id.edit_save);
        giveBack(screen, request, editor);
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows a list shows. */
    protected List<View> rows(Activity activity, int recycler) {
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(recycler)).getChildAt(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    protected String row(Activity activity, int recycler, int index) {
        return ((TextView) rows(activity, recycler).get(index)).getText().toString();
    }

    /** Checks that the screen finished with RESULT_OK and data_return 10. */
    protected void assertReturnedTen(Activity activity) {
        assertEquals(true, activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(10, shadowOf(activity).getResultIntent().getIntExtra("data_return", -1));
    }
}
