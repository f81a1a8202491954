/*
 * Loads the stored trip whose planID matches the one handed in, then shows its text and five
 * number fields for its time. save writes the fields back to that same row and returns the trip's
 * list index. The month is shown 1-based, while Cplan keeps it 0-based, so onCreate adds one and
 * save takes it off again.
 */
package com.example.administrator.PetSpriteNote.main;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.example.administrator.PetSpriteNote.master.Cplan;

import org.litepal.LitePal;

import java.util.Calendar;

/** Edits a trip's text and time; saves it by planID. The list index is planID - 1, as the trip list numbers them. */
public class NotePlanViewEdit extends NoteEditView {
    private Cplan plan;
    private EditText text;
    private EditText[] time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        plan = LitePal.where("planID = ?", Integer.toString(((Cplan) extraNote()).planID)).find(Cplan.class).get(0);
        text = field("行程", plan.plantext);
        // save reads time[i] against v[i], so the fields must stay in the order year, month, day,
        // hour, minute.
        time = new EditText[]{field("年", "" + plan.planyear), field("月", "" + (plan.planmonth + 1)),
                field("日", "" + plan.planday), field("时", "" + plan.planhour), field("分", "" + plan.planminute)};
        for (EditText t : time) {
            t.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    protected int save() {
        // These start as the stored values, so a field left blank, such as an empty 分, keeps the
        // trip's own minute.
        int[] v = {plan.planyear, plan.planmonth + 1, plan.planday, plan.planhour, plan.planminute};
        for (int i = 0; i < v.length; i++) {
            try {
                v[i] = Integer.parseInt(time[i].getText().toString().trim());
            } catch (NumberFormatException e) {
                // an empty or unreadable field keeps its value
            }
        }
        Calendar when = Calendar.getInstance();
        // Seconds are set to 0. A lenient Calendar rolls over out-of-range input: 月 13 becomes
        // January of the next year.
        when.set(v[0], v[1] - 1, v[2], v[3], v[4], 0);
        plan.setPlantime(when);
        plan.plantext = text.getText().toString();
        plan.save();
        // The list numbers trips from planID 1, so planID 5 is row 4.
        return plan.planID - 1;
    }
}
