package com.example.administrator.PetSpriteNote.master;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A note: its text, its page count and the types of its six attachment pages (0 text, 1 photo,
 * 2 sound, 3 video). The creation time names the attachment files. isedit and isExitpag1..6 are
 * runtime state and are not stored.
 */
public class Cnote extends LitePalSupport implements Serializable {
    public int note_ID;
    public String note_text = "";
    public int page_num = 7;
    public int pag;
    public int pag1, pag2, pag3, pag4, pag5, pag6;
    public int timeCount1, timeCount2, timeCount3, timeCount4, timeCount5, timeCount6;
    public int imagenum, voisenum, videonum;
    public int note_year, note_month, note_day, note_hour, note_minute, note_second;
    public boolean isupdate;
    public transient boolean isedit;
    public transient boolean isExitpag1, isExitpag2, isExitpag3, isExitpag4, isExitpag5, isExitpag6;

    public Cnote(int id) {
        insertnotetop(id);
    }

    /** Makes this the note with the given id, created now. */
    public void insertnotetop(int id) {
        note_ID = id;
        Calendar now = Calendar.getInstance();
        note_year = now.get(Calendar.YEAR);
        note_month = now.get(Calendar.MONTH) + 1;
        note_day = now.get(Calendar.DAY_OF_MONTH);
        note_hour = now.get(Calendar.HOUR_OF_DAY);
        note_minute = now.get(Calendar.MINUTE);
        note_second = now.get(Calendar.SECOND);
    }

    public void setNote_text(String text) {
        note_text = text;
    }

    public void setPage_num(int num) {
        page_num = num;
    }

    /** Counts the photo, sound and video pages whose files exist. */
    public void calnum() {
        int[] types = {pag1, pag2, pag3, pag4, pag5, pag6};
        boolean[] exists = {isExitpag1, isExitpag2, isExitpag3, isExitpag4, isExitpag5, isExitpag6};
        imagenum = 0;
        voisenum = 0;
        videonum = 0;
        for (int i = 0; i < types.length; i++) {
            if (exists[i] && types[i] == 1) imagenum++;
            if (exists[i] && types[i] == 2) voisenum++;
            if (exists[i] && types[i] == 3) videonum++;
        }
    }
}
