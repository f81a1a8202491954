/*
 * One Handler on the main looper drives the reminders. schedule searches all stored Cplan rows for
 * the earliest trip whose planMillis is after a given time, keeps it in next and posts remind for
 * that moment. remind posts the notification for next and calls schedule again from that trip's
 * time, so the chain runs trip by trip until no later trip exists. Each start command restarts the
 * search from the current time.
 */
package com.example.administrator.PetSpriteNote;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.example.administrator.PetSpriteNote.master.Cplan;

import org.litepal.LitePal;

/**
 * Reads the saved trips and, when the nearest upcoming one's time comes, posts a notification
 * reminding of it; then waits for the next. NotePlanView restarts it after each edit.
 */
public class MyPlanService extends Service {
    private static final String CHANNEL = "plan";
    /**
     * Because this Handler uses the main looper, remind and onStartCommand both touch next on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable remind = new Runnable() {
        @Override
        public void run() {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Notification channels exist only from Android O onward; on older versions the
                // notification is posted without creating one.
                manager.createNotificationChannel(
                        new NotificationChannel(CHANNEL, "行程提醒", NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The id is always 1, so each reminder replaces the previous notification instead of
            // stacking.
            manager.notify(1, new NotificationCompat.Builder(MyPlanService.this, CHANNEL)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentTitle("行程提醒：" + next.weektext + String.format(" %02d:%02d", next.planhour, next.planminute))
                    .setContentText(next.plantext)
                    .build());
            // Searching from the later of now and this trip's time skips this trip, and also any
            // trip at the same millisecond, because schedule only takes times strictly after.
            schedule(Math.max(System.currentTimeMillis(), next.planMillis()));
        }
    };
    private Cplan next;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        schedule(System.currentTimeMillis());
        // START_STICKY lets the system recreate the service after it is killed, and the schedule
        // is then rebuilt from the current time.
        return START_STICKY;
    }

    /** Waits for the first trip after the given time. */
    private void schedule(long after) {
        // Dropping the pending post first keeps at most one reminder queued.
        handler.removeCallbacks(remind);
        next = null;
        for (Cplan plan : LitePal.findAll(Cplan.class)) {
            // Because the comparisons are strict, a trip exactly at after is skipped, and among
            // trips tied for earliest the first in list order wins.
            if (plan.planMillis() > after && (next == null || plan.planMillis() < next.planMillis())) {
                next = plan;
            }
        }
        if (next != null) {
            // A trip that is already due gives a zero or negative delay, which the Handler runs as
            // soon as it can.
            handler.postDelayed(remind, next.planMillis() - System.currentTimeMillis());
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(remind);
        super.onDestroy();
    }
}
