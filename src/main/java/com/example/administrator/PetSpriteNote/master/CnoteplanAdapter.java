/*
 * Builds each trip-list row from a Cplan, and a tap marks that trip for editing.
 */
package com.example.administrator.PetSpriteNote.master;

import android.content.Context;

import java.util.List;

/** The trip list: state, time, weekday and text of each trip. */
public class CnoteplanAdapter extends RowAdapter<Cplan> {
    /**
     * Indexed by m_state in Cplan's order: 0 past, 1 nearest, 2 later, 3 today, 4 past today.
     */
    private static final String[] STATES = {"已过", "最近", "以后", "今天", "今天已过"};

    public CnoteplanAdapter(List<Cplan> list, Context context) {
        super(list);
    }

    @Override
    String text(Cplan p, int position) {
        // planmonth is 0-based, hence the +1. Time is zero-padded, so 9:05 shows as 09:05.
        return (position + 1) + ". [" + STATES[p.m_state] + "] " + p.planyear + "-" + (p.planmonth + 1) + "-" + p.planday
                + String.format(" %02d:%02d ", p.planhour, p.planminute) + p.weektext + "\n" + p.plantext;
    }

    @Override
    void open(Cplan p) {
        p.isedit = true;
    }
}
