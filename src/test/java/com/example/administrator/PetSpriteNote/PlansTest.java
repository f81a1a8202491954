/*
 * Tests the trip list: adding a trip through the editor (request 5), the row format with its state
 * tag, time and weekday, the countdown the screen's poller writes, the order and states of trips
 * saved straight to LitePal, and MyPlanService posting a notification as each coming trip's time
 * arrives. saveTrips writes Cplan rows at offsets from the current clock, and tick lets the poller
 * run on real time before the main looper is drained.
 */
package com.example.administrator.PetSpriteNote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.example.administrator.PetSpriteNote.main.NotePlanView;
import com.example.administrator.PetSpriteNote.main.NotePlanViewEdit;
import com.example.administrator.PetSpriteNote.master.Cplan;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** Issue 4, trips: the sorted list with states, the countdown, the editor and the reminder service. */
public class PlansTest extends AppTest {
    private static final int RECYCLER = R.id.noteplan_recycler;
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private NotePlanView plans() {
        return open(R.id.menu_plans, NotePlanView.class);
    }

    /** Saves trips at these offsets from now, named T0, T1, ... */
    private void saveTrips(long... offsets) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < offsets.length; i++) {
            // IDs run 1, 2, ... in argument order, so T0 gets ID 1; opening the list renumbers
            // them by time.
            Cplan plan = new Cplan(i + 1);
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(now + offsets[i]);
            plan.setPlantime(time);
            plan.plantext = "T" + i;
            plan.isupdate = true;
            plan.save();
        }
    }

    /** Lets the screen's poller tick for this long. */
    private void tick(long millis) throws InterruptedException {
        // Sleeping first lets the poller thread, which runs on real time, post its update; idle
        // then runs that update on the main looper.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addedTripIsListedCountedDownAndTheServiceRestarted() throws Exception {
        NotePlanView plans = plans();
        assertEquals("新建一个行程吧！", text(plans, R.id.catalog_grid_text2));
        click(plans, R.id.plan_view_edit_button1);
        IntentForResult request = started(plans, NotePlanViewEdit.class, 5);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The editor gets text, year, month, day, hour 10 and minute 0 for tomorrow;
        // Calendar.MONTH is 0-based, hence the +1.
        save(plans, request, edit(request, NotePlanViewEdit.class, "去宠物医院", "" + tomorrow.get(Calendar.YEAR),
                "" + (tomorrow.get(Calendar.MONTH) + 1), "" + tomorrow.get(Calendar.DAY_OF_MONTH), "10", "0"));
        assertTrue(row(plans, RECYCLER, 0).startsWith("1. [最近] "));
        // weektext is read from the stored row, so the check holds whatever weekday tomorrow is.
        assertTrue(row(plans, RECYCLER, 0).endsWith(" 10:00 " + LitePal.findAll(Cplan.class).get(0).weektext + "\n去宠物医院"));
        // Saving a trip starts MyPlanService, seen as the next service the application started.
        assertEquals(MyPlanService.class.getName(),
                shadowOf(plans.getApplication()).getNextStartedService().getComponent().getClassName());
        tick(400);
        assertEquals("距最近行程(序号1)还有", text(plans, R.id.catalog_grid_text2));
        // The day part is optional, since tomorrow at 10:00 can be less than 24 hours away.
        assertTrue(text(plans, R.id.catalog_grid_text4).matches("(\\d+天)?\\d+小时\\d+分钟\\d+秒"));
    }

    @Test
    public void tappingATripOpensItsEditor() throws Exception {
        NotePlanView plans = plans();
        click(plans, R.id.plan_view_edit_button1);
        IntentForResult added = started(plans, NotePlanViewEdit.class, 5);
        save(plans, added, edit(added, NotePlanViewEdit.class, "散步"));
        rows(plans, RECYCLER).get(0).performClick();
        IntentForResult request = started(plans, NotePlanViewEdit.class, 5);
        assertEquals(1, ((Cplan) request.intent.getBundleExtra("bundle").getSerializable("extra_note")).planID);
    }

    @Test
    public void backReturnsTen() {
        NotePlanView plans = plans();
        click(plans, R.id.tileButton);
        assertReturnedTen(plans);
    }

    @Test
    public void tripsAreSortedByTimeWithTheirStates() {
        // T0..T4 sit at +2 days, -2 days, +1 min, -1 min and +2 min. By time that is T1 [已过], T3
        // [今天已过], T2 [最近] (the nearest coming), T4 [今天] and T0 [以后].
        saveTrips(2 * DAY, -2 * DAY, 60_000, -60_000, 120_000);
        NotePlanView plans = plans();
        String[] states = {"[已过]", "[今天已过]", "[最近]", "[今天]", "[以后]"};
        String[] names = {"T1", "T3", "T2", "T4", "T0"};
        List<Cplan> saved = LitePal.findAll(Cplan.class);
        for (int i = 0; i < names.length; i++) {
            assertTrue(row(plans, RECYCLER, i).startsWith((i + 1) + ". " + states[i]));
            assertTrue(row(plans, RECYCLER, i).endsWith("\n" + names[i]));
            // Opening the list rewrote the stored rows in time order: saved.get(i) matches row i,
            // and planID was renumbered 1 to 5.
            assertEquals(names[i], saved.get(i).plantext);
            assertEquals(i + 1, saved.get(i).planID);
        }
    }

    @Test
    public void passedTripLeavesNoCountdown() throws Exception {
        menu(); // a cold start takes seconds; the trip's time counts from after it
        // Three seconds ahead, so the trip is still coming when the list opens.
        saveTrips(3_000);
        NotePlanView plans = plans();
        assertEquals("距最近行程(序号1)还有", text(plans, R.id.catalog_grid_text2));
        // Ticks until 600 ms past the trip's time, read back through planMillis, so the poller has
        // seen it pass.
        tick(LitePal.findAll(Cplan.class).get(0).planMillis() - System.currentTimeMillis() + 600);
        assertEquals("新建一个行程吧！", text(plans, R.id.catalog_grid_text2));
        assertEquals("没有需要出行的行程", text(plans, R.id.catalog_grid_text4));
    }

    @Test
    public void serviceRemindsOfEachComingTripInTurn() {
        saveTrips(120_000, 60_000, -60_000);
        // The service is started directly, without the list.
        Robolectric.buildService(MyPlanService.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // The service waits on the main looper's clock, so idleFor moves time without real
        // waiting. 61 s passes T1, which is 60 s ahead; the next 121 s passes T0 at 120 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("T1", shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals("T0", shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
