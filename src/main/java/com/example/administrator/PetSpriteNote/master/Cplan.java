package com.example.administrator.PetSpriteNote.master;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A trip: its text and time (planmonth is 0-based, as Calendar has it), its creation time and
 * its state m_state (0 past, 1 nearest upcoming, 2 later, 3 upcoming today, 4 past today).
 * isedit is runtime state and is not stored.
 */
public class Cplan extends LitePalSupport implements Serializable {
    public int planID;
    public int planyear, planmonth, planday, planhour, planminute, plansecond;
    public int planweek;
    public int creatyear, creatmonth, creatday, creathour, creatminute, creatsecond;
    public int m_state;
    public String weektext = "";
    public String plantext = "";
    public boolean isupdate, isdel, isclear;
    public transient boolean isedit;

    public Cplan(int id) {
        insertplan(id);
    }

    public void clearplan() {
        plantext = "";
        m_state = 0;
        isdel = false;
        isclear = false;
    }

    /** Makes this the trip with the given id, created now and set for now. */
    public void insertplan(int id) {
        planID = id;
        setPlantime(Calendar.getInstance());
        creatyear = planyear;
        creatmonth = planmonth;
        creatday = planday;
        creathour = planhour;
        creatminute = planminute;
        creatsecond = plansecond;
    }

    public void setPlantime(Calendar time) {
        planyear = time.get(Calendar.YEAR);
        planmonth = time.get(Calendar.MONTH);
        planday = time.get(Calendar.DAY_OF_MONTH);
        planhour = time.get(Calendar.HOUR_OF_DAY);
        planminute = time.get(Calendar.MINUTE);
        plansecond = time.get(Calendar.SECOND);
        planweek = time.get(Calendar.DAY_OF_WEEK);
        weektext = "星期" + "日一二三四五六".charAt(planweek - 1);
    }

    /** The trip's time in milliseconds. */
    public long planMillis() {
        Calendar time = Calendar.getInstance();
        time.set(planyear, planmonth, planday, planhour, planminute, plansecond);
        time.set(Calendar.MILLISECOND, 0);
        return time.getTimeInMillis();
    }
}
